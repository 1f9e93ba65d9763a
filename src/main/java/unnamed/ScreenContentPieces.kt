package unnamed

import android.content.Context
import android.net.Uri
import com.ccisoftwaretoolkit.vdrscopepro.data.local.DispatcherOutboxEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ProjectEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.TripEntity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/** The ScreenContentLambda pieces shown on each route's page. */
object ScreenContentPieces {
    fun show(route: String, vm: MainViewModel, onNavigate: RouteNavigator, composer: UiComposer) {
        when (route) {
            "dashboard" -> dashboard(vm, composer)
            "findings" -> findings(vm, composer)
            "reports" -> reports(vm, composer)
            "settings" -> settings(vm, composer)
            "library" -> library(vm, composer)
            "about" -> about(vm, onNavigate, composer)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> UiComposer.keep(init: () -> T): T = rememberedValue().let { if (it !== ComposerConstants.EMPTY) it as T else init().also(::updateRememberedValue) }
    private fun UiComposer.flag() = keep { MutableValue<Any?>(false) }
    private fun UiComposer.state(flow: Any?) = StateFlows.observe(flow, this)

    /** Project selector, overview summary and map-layer chips. */
    @Suppress("UNCHECKED_CAST")
    private fun dashboard(vm: MainViewModel, c: UiComposer) {
        val expanded = c.flag()
        DropdownMenus.box(expanded, ScreenContentLambda(c.state(vm.activeProjectFlow) as Any, c.state(vm.projectsFlow) as Any, expanded, vm, 5), c)
        val trips = c.keep { (vm.projectTripsFlow as Flow<List<TripEntity>>).map { list -> list.firstOrNull { it.status == "RECORDING" } } }
        val trip = observeFlow(trips, null, c)
        ScreenContentLambda(c.state(vm.projectSitesFlow) as Any, c.state(vm.projectMediaFlow) as Any, c.state(vm.projectObservationsFlow) as Any, trip as Any, 7).invoke(null, c, 0)
        ScreenContentLambda(c.keep { MutableValue<Any?>(true) }, c.keep { MutableValue<Any?>(true) }, c.keep { MutableValue<Any?>(true) }, c.keep { MutableValue<Any?>(false) }, 4).invoke(null, c, 0)
    }

    /** Global-issues header with its refresh. */
    private fun findings(vm: MainViewModel, c: UiComposer) {
        val host = c.keep { MessageHost() }
        ScreenContentLambda(vm, c.flag(), c.keep { ScopeFactory.create(c) }, host, 3).invoke(null, c, 0)
        SnackbarHosts.host(host, composer = c)
    }

    /** Report-style picker and the new-report dialog (case name, inspector, notes). */
    private fun reports(vm: MainViewModel, c: UiComposer) {
        val prefs = vm.prefs.prefs
        val chosen = ReportSettings.DEFAULT.selected(prefs)
        ScreenContentLambda(prefs, c.keep { MutableValue<Any?>(chosen.id) }, ReportSettings.DEFAULT, c.keep { MutableValue<Any?>(chosen.format) }, 9).invoke(null, c, 0)
        val project = c.state(vm.activeProjectFlow).value as ProjectEntity?
        val dialog = c.flag()
        val saving = c.flag()
        val texts = c.keep { List(3) { MutableValue<Any?>("") } }
        Buttons.filled({ dialog.value = true }, enabled = project != null, composer = c, content = { c2, _ -> c2.label("New report") })
        if (dialog.value != true || project == null) return
        c.pushNode(UiNode("dialog").apply { policy = ColumnMeasurePolicy(8f) })
        c.label("New report", Theme.typography(c).sectionTitle, bold = true)
        listOf("Case name", "Inspector", "Notes").forEachIndexed { i, name ->
            c.emit(UiNode("field").apply { props["text"] = texts[i].value; props["label"] = name; props["onValueChange"] = { v: Any? -> texts[i].value = v } })
        }
        Buttons.filled({
            saving.value = true
            ScreenContentLambda(vm, project, dialog, saving, 8).invoke(texts[0].value, texts[1].value, texts[2].value)
        }, enabled = saving.value != true, composer = c, content = { c2, _ -> c2.label("Save report") })
        Buttons.outlined({ dialog.value = false }, composer = c, content = { c2, _ -> c2.label("Cancel") })
        c.end(true)
    }

    /** Backup and restore, then the synchronization queue; both report through the snackbar. */
    private fun settings(vm: MainViewModel, c: UiComposer) {
        val context = c.consume(AndroidLocals.localContext) as Context
        val busy = c.flag()
        val message = c.keep { MutableValue<Any?>("") }
        val host = c.keep { MessageHost() }
        fun run(uri: Any?, restore: Boolean) {
            if (uri == null) return showMessage(ViewModelScopes.of(vm), host, "No backup found in Documents.")
            busy.value = true
            message.value = if (restore) "Restoring backup…" else "Writing backup…"
            ViewModelScopes.of(vm).launch {
                val db = vm.container.database
                val text = try {
                    if (restore) "Restored ${AppBackup.restore(context, db, uri as Uri)} records.".also { MainViewModel.refreshFromPreferences(vm) }
                    else "Backup saved: ${AppBackup.write(context, db, uri as Uri)} records."
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    "Backup failed: ${e.message}"
                }
                busy.value = false
                host.showSnackbar(text)
            }
        }
        val backup = ActivityResults.remember(DocumentContracts.create(context), { run(it, false) }, c)
        val restore = ActivityResults.remember(DocumentContracts.open(context), { run(it, true) }, c)
        ScreenContentLambda(backup, restore, busy, message, 11).invoke(null, c, 0)
        ScreenContentLambda(c.state(vm.outboxFlow), vm, c.keep { ScopeFactory.create(c) }, host, 12).invoke(null, c, 0)
        SnackbarHosts.host(host, composer = c)
    }

    /** A transfer card per evidence item not yet synced (or moving now), and the notes editor of the evidence being viewed. */
    @Suppress("UNCHECKED_CAST")
    private fun library(vm: MainViewModel, c: UiComposer) {
        val outbox = c.state(vm.outboxFlow).value as List<DispatcherOutboxEntity>
        val live = c.state(vm.container.evidenceDownloader.progress).value as DownloadProgress?
        for (asset in c.state(vm.evidenceFlow).value as List<MediaAssetEntity>) {
            val progress = live?.takeIf { it.mediaId == asset.id && it.status != "SYNCED" }?.let { TransferProgress(it.status, it.label, it.message, it.downloaded, it.total) }
            if (progress == null && asset.transferState in setOf("SYNCED", "LOCAL_ONLY")) continue
            c.startReplaceGroup(asset.id.hashCode())
            ScreenContentLambda(progress, asset, vm, outbox.firstOrNull { it.eventType == "media" && it.entityId == asset.id }, 6).invoke(null, c, 0)
            c.end(false)
        }
        val viewed = c.state(vm.selectedAssetFlow)
        val asset = viewed.value as MediaAssetEntity? ?: return
        c.startReplaceGroup(asset.id.hashCode())
        c.label("Notes for " + asset.fileName, Theme.typography(c).sectionTitle, bold = true)
        ScreenContentLambda(c.keep { EditorState(asset.notes) }, c.keep { MutableValue<Any?>(asset.notes) }, vm, viewed, 14).invoke(EditorScope(), c, 0)
        c.end(false)
    }

    /** A "System health" section holding the sync status row; it opens Cloud Sync. */
    @Suppress("UNCHECKED_CAST")
    private fun about(vm: MainViewModel, onNavigate: RouteNavigator, c: UiComposer) {
        val outbox = c.state(vm.outboxFlow).value as List<DispatcherOutboxEntity>
        val queued = outbox.count { it.state in setOf("PENDING", "RETRYING", "SENDING", "PAUSED") }
        val review = outbox.count { it.state == "BLOCKED" || it.state == "DEAD_LETTER" }
        val row = ScreenContentLambda(queued, SyncIcon.get(), "Cloud Sync & Dispatch", "$queued queued • $review need review", 10)
        ScreenContentLambda(
            object : Action { override fun invoke(p1: Any?, p2: Any?): Any? = "System health" }, null,
            object : ComposeFunction { override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = row.invoke(p1, p2, 0) },
            object : ActionCallback { override fun invoke(): Any? = onNavigate.invoke("cloud-sync") }
        ).invoke(SectionScope(), c, 0)
    }
}
