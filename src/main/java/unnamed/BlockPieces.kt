package unnamed

import android.content.Context
import com.ccisoftwaretoolkit.vdrscopepro.data.local.AssignmentEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.DailyRouteEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ProjectEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ReportEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.SiteEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.TeamStatusEntity
import java.util.Calendar
import kotlin.coroutines.CoroutineContext

private class PieceScope(override val coroutineContext: CoroutineContext) : TaskScope

@Suppress("UNCHECKED_CAST")
private fun <T> UiComposer.remember(init: () -> T): T = rememberedValue().let { if (it === ComposerConstants.EMPTY) init().also { v -> updateRememberedValue(v) } else it as T }

private fun UiComposer.state(init: () -> Any?): MutableValue<Any?> = remember { StateFactory.mutable(init()) }

@Suppress("UNCHECKED_CAST")
private fun <T> UiComposer.list(flow: d85<*>): List<T> = StateFlows.observe(flow, this).value as List<T>

private fun UiComposer.field(label: String, text: String, onChange: (Any?) -> Any?) =
    emit(UiNode("field").apply { props["label"] = label; props["text"] = text; props["onValueChange"] = onChange })

/** The composable blocks, chat and CompositeInvokable's app kinds shown on each route's page. */
object BlockPieces {
    fun show(route: String, vm: MainViewModel, onNavigate: RouteNavigator, composer: UiComposer) {
        val c = composer
        when (route) {
            "chat" -> ChatComposablesKt.ChatList(vm, ap4(0f, 0f, 0f, 0f), c as xh2, 0)
            "camera" -> camera(vm, c)
            "settings" -> identity(vm, c)
            "operations" -> operations(vm, c)
            "projects" -> projects(vm, c)
            "library" -> library(vm, onNavigate, c)
            "reports" -> reports(vm, c)
        }
    }

    /** The location (refreshed on opening), Notes and Tags; Capture takes a picture and stores it as evidence. */
    private fun camera(vm: MainViewModel, c: UiComposer) {
        val host = c.remember { SnackbarState() }
        val context = c.consume(AndroidLocals.localContext) as Context
        c.remember { vm.refreshLocation() }
        val fix = StateFlows.observe(vm.currentLocation, c).value as Pair<*, *>?
        c.label(fix?.let { "Location: ${it.first}, ${it.second}" } ?: "No location")
        val notes = c.state { "" }
        val tags = c.state { "" }
        c.field("Notes", notes.value as String) { notes.value = it }
        c.field("Tags", tags.value as String) { tags.value = it }
        Buttons.filled({
            val file = DeviceCamera.takePicture(context)
            val exif = "Orientation=" + ExifReader(file.path).readInt(1, "Orientation")
            vm.captureEvidence(file, vm.prefs.getOrCreateDeviceId(), exif, LocationHelper.lastKnown(context), "PHOTO", notes.value as String, tags.value as String, object : tf2 {
                override fun invoke(p1: Any?): Any? {
                    val error = Outcome.exceptionOf((p1 as Outcome).value)
                    if (error != null) file.delete()
                    return showMessage(ViewModelScopes.of(vm), host, error?.message ?: "Evidence captured: ${file.name}")
                }
            })
        }, composer = c, content = { c2, _ -> c2.label("Capture") })
        SnackbarHosts.host(host, composer = c)
    }

    /** The identity row; a click opens the form (its draft map), whose Save stores the identity. */
    private fun identity(vm: MainViewModel, c: UiComposer) {
        val host = c.remember { SnackbarState() }
        val scope = c.remember { PieceScope(c.composition!!.scope.coroutineContext) }
        val draft = c.state { null }
        val inspector = StateFlows.observe(vm.inspectorName, c).value as String
        val org = StateFlows.observe(vm.orgName, c).value as String
        ComposableBlocks("Inspector identity", "${inspector.ifBlank { "Not set" }} · $org", ButtonLabel("Edit"),
            object : NoArgFunction { override fun invoke(): Any? { draft.value = hashMapOf("inspector" to inspector, "org" to org); return Unit } }, 0, 16).invoke(c, 0)
        @Suppress("UNCHECKED_CAST") val form = draft.value as MutableMap<String, String>?
        if (form != null) {
            c.field("Inspector name", form["inspector"]!!, CompositeInvokable(23, form, "inspector"))
            c.field("Organization", form["org"]!!, CompositeInvokable(23, form, "org"))
            val save = ComposableBlocks(vm, scope, host, draft, 0, 15)
            Buttons.filled({ save.invoke(form["inspector"], form["org"]) }, composer = c, content = { c2, _ -> c2.label("Save identity") })
        }
        SnackbarHosts.host(host, composer = c)
    }

    /** Team members (each with Assign, which opens the project's assignments to give them) and the daily routes (Delete). */
    private fun operations(vm: MainViewModel, c: UiComposer) {
        val host = c.remember { SnackbarState() }
        val scope = c.remember { PieceScope(c.composition!!.scope.coroutineContext) }
        val filter = c.remember { RouteFilter() }
        val target = c.state { null }
        val pending = c.state { null }
        val open = c.state { false }
        for (member in c.list<TeamStatusEntity>(vm.teamStatusesFlow)) c.layout(RowMeasurePolicy(8f)) {
            c.label("${member.displayName} (${member.status})")
            ComposableBlocks(member.memberId, pending, open, target, 0, 4).invoke(c, 0)
        }
        if (open.value == true) for (assignment in c.list<AssignmentEntity>(vm.projectAssignmentsFlow)) {
            Buttons.outlined({ pending.value = assignment; CompositeInvokable(14, vm, assignment).invoke(target.value); open.value = false },
                composer = c, content = { c2, _ -> c2.label("${assignment.title} → ${assignment.assignedTo}") })
        }
        for (route in observeFlow(vm.prefs.dailyRoutesFlow, emptyList(), c).value) c.layout(RowMeasurePolicy(8f)) {
            c.label(route.title)
            Buttons.outlined({ if (filter.currentJob == null) vm.deleteRoute(route, filter, CompositeInvokable(13, scope, host)) },
                composer = c, content = { c2, _ -> c2.label("Delete route") })
        }
        SnackbarHosts.host(host, composer = c)
    }

    /** Projects (Select) and the active project's sites (Open in Maps, and the name/address form with Save site). */
    private fun projects(vm: MainViewModel, c: UiComposer) {
        val chosen = c.state { null }
        val menu = c.state { true }
        for (project in c.list<ProjectEntity>(vm.allProjectsFlow)) c.layout(RowMeasurePolicy(8f)) {
            c.label(project.name, bold = project.id == chosen.value)
            ComposableBlocks(vm, project, chosen, menu).invoke(c, 0)
        }
        val context = c.consume(AndroidLocals.localContext) as Context
        val chosenSite = c.state { null }
        for (site in c.list<SiteEntity>(vm.projectSitesFlow)) {
            c.startReplaceGroup(site.id.hashCode())
            val name = c.state { site.name }
            val address = c.state { site.address }
            c.label(site.name, bold = site.id == chosenSite.value)
            ComposableBlocks(site, vm, context, chosenSite, 0, 8).invoke(c, 0)
            c.field("Site name", name.value as String) { name.value = it }
            c.field("Address", address.value as String) { address.value = it }
            ComposableBlocks(vm, site, address, name, 0, 11).invoke(c, 0)
            c.end(false)
        }
    }

    /** Tag toggles over the media, and each shown asset with Open (to its media page). */
    private fun library(vm: MainViewModel, onNavigate: RouteNavigator, c: UiComposer) {
        val selectedTags = c.state { emptySet<String>() }
        val chosen = c.state { null }
        val media = c.list<MediaAssetEntity>(vm.allMediaFlow)
        val tags = media.flatMap { it.tags.split(',') }.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        for (tag in tags) c.emit(UiNode("checkbox").apply {
            props["text"] = tag
            props["checked"] = tag in selectedTags.value as Set<*>
            props["onCheckedChange"] = CompositeInvokable(27, TagOption(tag), selectedTags)
        })
        val wanted = selectedTags.value as Set<*>
        for (asset in media.filter { a -> wanted.all { it in a.tags.split(',').map(String::trim) } }) c.layout(RowMeasurePolicy(8f)) {
            c.label(asset.fileName)
            ComposableBlocks(vm, asset, object : NoArgFunction { override fun invoke(): Any? = onNavigate("media/${asset.id}") }, chosen, 5).invoke(c, 0)
        }
    }

    /** Apply (the last seven days) filters the reports; each shown report has Delete report. */
    private fun reports(vm: MainViewModel, c: UiComposer) {
        val from = c.state { null }
        val range = c.state { null }
        val now = System.currentTimeMillis()
        val month = Calendar.getInstance().apply { timeInMillis = now; set(Calendar.DAY_OF_MONTH, 1) }.timeInMillis
        ComposableBlocks(PickerState(month), SelectionState(now - 7 * 86_400_000L, now), range, from, 0, 13).invoke(c, 0)
        val end = (range.value as SelectionState?)?.endMillis ?: Long.MAX_VALUE
        val drafts = c.state { null }
        for (report in c.list<ReportEntity>(vm.allReportsFlow).filter { it.createdAt >= (from.value as Long? ?: 0L) && it.createdAt <= end }) c.layout(RowMeasurePolicy(8f)) {
            c.label(report.title)
            ComposableBlocks(vm, report, drafts, drafts, 0, 14).invoke(c, 0)
        }
    }
}
