/*
 * Builds the content of each app page by turning a route string into calls on a UiComposer, which
 * records UI nodes and keeps per-slot state between passes. Each page builder reads MainViewModel
 * flows through StateFlows.observe, holds its own small state in remembered MutableValues, and
 * starts work on the view model's scope so the work outlives the page. Results come back as text
 * in a page-local MessageHost, which each page shows through SnackbarHosts. Remembered slots are
 * matched by call order, so every pass must make the same keep calls in the same order; parts that
 * appear and disappear sit inside replace groups.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.ccisoftwaretoolkit.vdrscopepro.data.local.DispatcherOutboxEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ObservationEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ProjectEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ReportEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.TripEntity
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.viewModelScope

/** The ScreenContentLambda pieces shown on each route's page. */
object ScreenContentPieces {
    /**
     * Routes that start with "media/" are matched first. Any other route must match exactly, and a
     * route with no match renders nothing. The settings route stacks four sections in a fixed
     * order.
     */
    fun show(route: String, vm: MainViewModel, onNavigate: RouteNavigator, composer: UiComposer) {
        // The rest of the media route is not read here; media() shows whichever asset the view
        // model has selected.
        if (route.startsWith("media/")) return media(vm, onNavigate, composer)
        when (route) {
            "dashboard" -> dashboard(vm, composer)
            "findings" -> findings(vm, composer)
            "trash" -> trash(vm, composer)
            "reports" -> reports(vm, composer)
            "settings" -> { settings(vm, composer); company(vm, composer); storage(vm, composer); edition(composer) }
            "cloud-sync" -> cloudSync(vm, composer)
            "help" -> help(vm, composer)
            "library" -> library(vm, composer)
            "about" -> about(vm, onNavigate, composer)
        }
    }

    /**
     * Reads the composer's current slot. If the slot still holds the EMPTY sentinel, init runs
     * once and its result is stored; otherwise the stored value is cast back. The cast is
     * unchecked, so a slot that meets a different type after a call-order change fails only when
     * the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> UiComposer.keep(init: () -> T): T = rememberedValue().let { if (it !== ComposerConstants.EMPTY) it as T else init().also(::updateRememberedValue) }
    /**
     * Starts false. Callers test it with == true or != true, so a null counts as off.
     */
    private fun UiComposer.flag() = keep { MutableValue<Any?>(false) }
    /**
     * Callers read .value on the result, so each use also subscribes the page to that flow.
     */
    private fun UiComposer.state(flow: Any?) = StateFlows.observe(flow, this)

    /** Project selector, overview summary and map-layer chips. */
    @Suppress("UNCHECKED_CAST")
    private fun dashboard(vm: MainViewModel, c: UiComposer) {
        // The same remembered flag is given to both the dropdown box and its content, so either
        // one can open or close the menu.
        val expanded = c.flag()
        DropdownMenus.box(expanded, ScreenContentLambda(c.state(vm.activeProjectFlow) as Any, c.state(vm.projectsFlow) as Any, expanded, vm, 5), c)
        // Kept so the mapped flow is built only once. It emits the first trip whose status is
        // "RECORDING", or null when none is. For example, trips with status DONE and RECORDING
        // yield the second trip.
        val trips = c.keep { (vm.projectTripsFlow as Flow<List<TripEntity>>).map { list -> list.firstOrNull { it.status == "RECORDING" } } }
        // Starts at null, so the summary renders without a trip until the flow first emits.
        val trip = observeFlow(trips, null, c)
        ScreenContentLambda(c.state(vm.projectSitesFlow) as Any, c.state(vm.projectMediaFlow) as Any, c.state(vm.projectObservationsFlow) as Any, trip as Any, 7).invoke(null, c, 0)
        // Four remembered switches: the first three start true and the last starts false. They
        // persist across passes because each one is kept.
        ScreenContentLambda(c.keep { MutableValue<Any?>(true) }, c.keep { MutableValue<Any?>(true) }, c.keep { MutableValue<Any?>(true) }, c.keep { MutableValue<Any?>(false) }, 4).invoke(null, c, 0)
    }

    /** Global-issues header with its refresh. */
    private fun findings(vm: MainViewModel, c: UiComposer) {
        // The host is remembered so messages survive recomposition. The same host goes to the
        // header on the next line and to SnackbarHosts below.
        val host = c.keep { MessageHost() }
        // The scope is created once per slot through keep, not on every pass.
        ScreenContentLambda(vm, c.flag(), c.keep { ScopeFactory.create(c) }, host, 3).invoke(null, c, 0)
        observations(vm, c)
        SnackbarHosts.host(host, composer = c)
    }

    /** The active project's observations, each with Close or Reopen. */
    @Suppress("UNCHECKED_CAST")
    private fun observations(vm: MainViewModel, c: UiComposer) {
        // One row per observation, each laid out with 8f spacing. The list cast is unchecked.
        for (o in c.state(vm.projectObservationsFlow).value as List<ObservationEntity>) c.layout(RowMeasurePolicy(8f)) {
            c.label("${o.title} · ${o.severity} · ${o.status}")
            // Only "CLOSED" counts as closed. Any other status, such as "IN_PROGRESS", gets Close
            // and becomes "CLOSED" when pressed.
            val closed = o.status == "CLOSED"
            // The update copies the observation with only its status changed. It runs on
            // viewModelScope so it finishes even if the page leaves.
            Buttons.outlined({ vm.viewModelScope.launch { vm.prefs.updateObservation(o.copy(status = if (closed) "OPEN" else "CLOSED")) } },
                composer = c, content = { c2, _ -> c2.label(if (closed) "Reopen" else "Close") })
        }
    }

    /** Trashed projects (kind 15), sites and evidence, each with Restore and Delete forever; Empty purges what is past 30 days. */
    @Suppress("UNCHECKED_CAST")
    private fun trash(vm: MainViewModel, c: UiComposer) {
        val store = vm.prefs
        val host = c.keep { MessageHost() }
        // Kept so the database flow is built only once.
        val bin = c.keep {
            // The flow emits again whenever projects, sites or media_assets change. On each
            // emission the trashed sites and media are queried again in map, so all three lists
            // stay in step.
            vm.container.database.createFlow(arrayOf("projects", "sites", "media_assets")) { DaoDispatchFunction(15).invoke(it) as List<ProjectEntity> }
                .map { Triple(it, store.siteDao.getTrashed(), store.mediaDao.getTrashed()) }
        }
        // Starts as three empty lists, so only the Empty button shows until the first emission.
        val (projects, sites, media) = observeFlow(bin, Triple(emptyList(), emptyList(), emptyList()), c).value
        // Wraps a suspend job whose returned string becomes the message that reportOutcome shows
        // on host.
        fun run(job: suspend () -> String) = reportOutcome(vm.viewModelScope, host) { job() }
        // The name and the trash time are stacked in a column with 4f spacing, with the two
        // buttons in a row beneath them.
        fun row(name: String, trashedAt: Long?, restore: suspend () -> Unit, delete: suspend () -> Unit) = c.layout(ColumnMeasurePolicy(4f)) {
            c.label(name)
            // A null trashedAt shows just "Trashed".
            c.label(trashedAt?.let { "Trashed " + formatDateTime(it) } ?: "Trashed")
            c.layout(RowMeasurePolicy(8f)) {
                // The message is built only after restore() returns, so a thrown failure goes to
                // reportOutcome instead of the success text.
                Buttons.outlined({ run { restore(); "Restored $name." } }, composer = c, content = { c2, _ -> c2.label("Restore") })
                Buttons.outlined({ run { delete(); "Deleted $name forever." } }, composer = c, content = { c2, _ -> c2.label("Delete forever") })
            }
        }
        // Projects come first, then sites, then media. Each row binds the store call that matches
        // its own type.
        for (p in projects) row(p.name, p.trashedAt, { store.restoreProject(p) }, { store.deleteProjectForever(p) })
        for (s in sites) row(s.name, s.trashedAt, { store.restoreSite(s) }, { store.deleteSiteForever(s) })
        for (m in media) row(m.fileName, m.trashedAt, { store.restoreMedia(m) }, { store.deleteMediaForever(m) })
        // purgeTrashed(30) returns the count of removed items, which is placed into the message.
        Buttons.filled({ run { "Emptied: ${store.purgeTrashed(30)} removed (trashed over 30 days ago)." } }, composer = c, content = { c2, _ -> c2.label("Empty Recycle Bin") })
        SnackbarHosts.host(host, composer = c)
    }

    /** Report-style picker and the new-report dialog (case name, inspector, notes; with my location, if chosen). */
    private fun reports(vm: MainViewModel, c: UiComposer) {
        val prefs = vm.prefs.prefs
        // The saved style is read on every pass, but the remembered values on the next line take
        // it only on the first pass.
        val chosen = ReportSettings.DEFAULT.selected(prefs)
        ScreenContentLambda(prefs, c.keep { MutableValue<Any?>(chosen.id) }, ReportSettings.DEFAULT, c.keep { MutableValue<Any?>(chosen.format) }, 9).invoke(null, c, 0)
        val project = c.state(vm.activeProjectFlow).value as ProjectEntity?
        val dialog = c.flag()
        val saving = c.flag()
        val context = c.consume(AndroidLocals.localContext) as Context
        Buttons.filled({ dialog.value = true }, enabled = project != null, composer = c, content = { c2, _ -> c2.label("New report") })
        // Returns before the replace group, so the dialog's slots exist only while the dialog is
        // open and has a project.
        if (dialog.value != true || project == null) return
        // The fields' state is the dialog's: its group leaves with the dialog, so each New report starts empty.
        c.startReplaceGroup(1)
        // Three texts whose indices 0 to 2 match the labels below and the arguments passed on
        // save.
        val texts = c.keep { List(3) { MutableValue<Any?>("") } }
        val located = c.flag()
        // Paired with c.end(true) just before the group closes.
        c.pushNode(UiNode("dialog").apply { policy = ColumnMeasurePolicy(8f) })
        c.label("New report", Theme.typography(c).sectionTitle, bold = true)
        listOf("Case name", "Inspector", "Notes").forEachIndexed { i, name ->
            c.emit(UiNode("field").apply { props["text"] = texts[i].value; props["label"] = name; props["onValueChange"] = { v: Any? -> texts[i].value = v } })
        }
        // Flips the remembered flag on each click, whatever the checkbox reports.
        c.checkbox("Include my location", located.value == true) { located.value = located.value != true }
        Buttons.filled({
            // The saving flag disables Save while the report is written, and it goes to both save
            // paths.
            saving.value = true
            // With a location, the texts are sent as Strings through exportWithLocation. Without
            // one, the three raw values go to the project-bound lambda.
            if (located.value == true) exportWithLocation(vm, context, texts.map { it.value as String }, DialogCloseLambda(dialog, saving, 7))
            else ScreenContentLambda(vm, project, dialog, saving, 8).invoke(texts[0].value, texts[1].value, texts[2].value)
        }, enabled = saving.value != true, composer = c, content = { c2, _ -> c2.label("Save report") })
        Buttons.outlined({ dialog.value = false }, composer = c, content = { c2, _ -> c2.label("Cancel") })
        c.end(true)
        c.end(false)
    }

    /** Exports the report with the last known location; closes the dialog and shows the outcome. */
    private fun exportWithLocation(vm: MainViewModel, context: Context, texts: List<String>, close: DialogCloseLambda) {
        // May be null. The latitude and longitude then pass on as null.
        val place = LocationHelper.lastKnown(context)
        val format = ReportSettings.DEFAULT.selected(vm.prefs.prefs).format
        vm.startExportWithLocation(texts[0], texts[1], vm.orgName.value as String, texts[2], format, place?.latitude, place?.longitude, object : (Any?) -> Any? {
            override fun invoke(p1: Any?): Any? {
                close.invoke()
                // The Outcome holds either a ReportEntity or a failure. exceptionOf returns null
                // on success.
                val value = (p1 as Outcome).value
                val error = Outcome.exceptionOf(value)
                // The dialog closes before the result is shown. A failure with no message gets the
                // fixed fallback text.
                return vm.dialogEvents.show(if (error == null) DialogState("Report saved", (value as ReportEntity).fileName) else DialogState("Report failed", error.message ?: "The report could not be written."))
            }
        })
    }

    /** Backup and restore, then the synchronization queue; both report through the snackbar. */
    private fun settings(vm: MainViewModel, c: UiComposer) {
        val context = c.consume(AndroidLocals.localContext) as Context
        val busy = c.flag()
        val message = c.keep { MutableValue<Any?>("") }
        val host = c.keep { MessageHost() }
        // A null uri, which is what the pickers pass when nothing is chosen, shows the message and
        // leaves busy untouched.
        fun run(uri: Any?, restore: Boolean) {
            if (uri == null) return showMessage(vm.viewModelScope, host, "No backup found in Documents.")
            busy.value = true
            message.value = if (restore) "Restoring backup…" else "Writing backup…"
            vm.viewModelScope.launch {
                val db = vm.container.database
                val text = try {
                    // refreshFromPreferences runs only after restore returns its count, so a
                    // failed restore skips it.
                    if (restore) "Restored ${AppBackup.restore(context, db, uri as Uri)} records.".also { MainViewModel.refreshFromPreferences(vm) }
                    else "Backup saved: ${AppBackup.write(context, db, uri as Uri)} records."
                } catch (e: CancellationException) {
                    // Cancellation is re-thrown so the scope can stop, rather than being reported
                    // as a failed backup.
                    throw e
                } catch (e: Exception) {
                    "Backup failed: ${e.message}"
                }
                // Cleared after both success and failure, but not on cancellation.
                busy.value = false
                host.showSnackbar(text)
            }
        }
        // The launcher is remembered across passes. The create contract leads to a write, and the
        // open contract on the next line leads to a restore.
        val backup = ActivityResults.remember(DocumentContracts.create(context), { run(it, false) }, c)
        val restore = ActivityResults.remember(DocumentContracts.open(context), { run(it, true) }, c)
        // Backup controls receive the two launchers with the shared busy and message values.
        ScreenContentLambda(backup, restore, busy, message, 11).invoke(null, c, 0)
        // The queue section shares the settings host, so its messages use the same snackbar.
        ScreenContentLambda(c.state(vm.outboxFlow), vm, c.keep { ScopeFactory.create(c) }, host, 12).invoke(null, c, 0)
        SnackbarHosts.host(host, composer = c)
    }

    /** The company profile's fields with Save, and Choose logo (the newest image in Documents), whose copy's name is shown. */
    private fun company(vm: MainViewModel, c: UiComposer) {
        val profile = c.state(vm.companyProfile).value as CompanyProfile
        // Drafts are taken from the profile of the first pass only. Their order (name, subtitle,
        // phone, email, license, color) matches the labels below and the constructor on save.
        val drafts = c.keep { with(profile) { listOf(name, subtitle, phone, email, license, color) }.map { MutableValue<Any?>(it) } }
        val host = c.keep { MessageHost() }
        val context = c.consume(AndroidLocals.localContext) as Context
        val picker = ActivityResults.remember(DocumentContracts.open(context), {
            // A null result shows a message; otherwise the chosen uri is passed on to
            // saveCompanyLogo.
            if (it == null) showMessage(vm.viewModelScope, host, "No image found in Documents.") else vm.saveCompanyLogo(it as Uri)
        }, c)
        c.label("Company profile", Theme.typography(c).sectionTitle, bold = true)
        listOf("Company name", "Subtitle", "Phone", "Email", "Licence", "Colour").forEachIndexed { i, name ->
            c.emit(UiNode("field").apply { props["text"] = drafts[i].value; props["label"] = name; props["onValueChange"] = { v: Any? -> drafts[i].value = v } })
        }
        Buttons.filled({
            val d = drafts.map { it.value as String }
            // Only the text fields change; the current logoPath is carried over as it is.
            vm.updateCompanyProfile(CompanyProfile(d[0], d[1], d[2], d[3], d[4], d[5], profile.logoPath))
            // The message is shown right after the call returns.
            showMessage(vm.viewModelScope, host, "Company profile saved.")
        }, composer = c, content = { c2, _ -> c2.label("Save profile") })
        // A blank path shows "No logo"; otherwise only the file's last name part is shown, such as
        // "logo.png".
        c.label(if (profile.logoPath.isBlank()) "No logo" else "Logo: " + File(profile.logoPath).name)
        // The picker is limited to image types.
        Buttons.outlined({ picker.launch(arrayOf("image/*")) }, composer = c, content = { c2, _ -> c2.label("Choose logo") })
        SnackbarHosts.host(host, composer = c)
    }

    /** Check files lists the missing and changed media files; Relink files moves intact ones into their project folders. */
    private fun storage(vm: MainViewModel, c: UiComposer) {
        val lines = c.keep { MutableValue<Any?>(emptyList<String>()) }
        // The job runs on Dispatchers.IO, and its lines replace the shown list. A failure becomes
        // a single line and a cancellation is re-thrown.
        fun run(job: suspend () -> List<String>) = vm.viewModelScope.launch {
            lines.value = try { withContext(Dispatchers.IO) { job() } } catch (e: CancellationException) { throw e } catch (e: Exception) { listOf("Storage check failed: ${e.message}") }
        }
        c.label("Storage", Theme.typography(c).sectionTitle, bold = true)
        // An ok result gives one summary line with the total, such as "All 12 files are intact.";
        // otherwise the issue lines are shown.
        Buttons.outlined({ run { vm.prefs.verifyMediaFiles().let { if (it.ok) listOf("All ${it.totalAssets} files are intact.") else it.issues } } },
            composer = c, content = { c2, _ -> c2.label("Check files") })
        // Shows the count that relinkMediaFiles returns.
        Buttons.outlined({ run { listOf("Relinked ${vm.prefs.relinkMediaFiles()} files.") } }, composer = c, content = { c2, _ -> c2.label("Relink files") })
        // The lines come from the last finished Check or Relink and stay until the next one.
        @Suppress("UNCHECKED_CAST") for (line in lines.value as List<String>) c.label(line)
    }

    /** The purchased plan and the store's plans, each with Upgrade (the billing flow). */
    private fun edition(c: UiComposer) {
        val owner = c.consume(StoreOwnerLocals.localOwner) as StoreOwner
        // The billing view model is loaded for the current store owner using that owner's creation
        // arguments.
        val billing = ViewModelLoader.load(z40::class, owner, null, CreationArgsFactory.from(owner), c) as z40
        val plan = c.state(billing.plan).value
        // filterIsInstance below drops any value that is null or not a ProductDetails, so zero,
        // one or two rows show.
        val products = listOf(c.state(billing.f).value, c.state(billing.l).value)
        c.label("Edition", Theme.typography(c).sectionTitle, bold = true)
        // A null plan shows "none".
        c.label("Plan: " + (plan ?: "none"))
        for (product in products.filterIsInstance<ProductDetails>()) c.layout(RowMeasurePolicy(8f)) {
            c.label(product.productId)
            Buttons.outlined({ billing.client.launchBillingFlow(product) }, composer = c, content = { c2, _ -> c2.label("Upgrade") })
        }
    }

    /** The background sync switch, and Sign out while an organization is connected. */
    private fun cloudSync(vm: MainViewModel, c: UiComposer) {
        // The == true test counts a null value as off, here and on the next line.
        val background = c.state(vm.dispatcherBackgroundSync).value == true
        val connected = c.state(vm.dispatcherConfigured).value == true
        // The switch forwards the new checked value straight to the view model.
        c.emit(UiNode("switch").apply { props["text"] = "Background sync"; props["checked"] = background; props["onCheckedChange"] = { v: Any? -> vm.setBackgroundSyncEnabled(v as Boolean) } })
        if (connected) Buttons.outlined({ vm.logoutDispatcher() }, composer = c, content = { c2, _ -> c2.label("Sign out") })
    }

    /** An article name and Open (from the account's cache, else from the dispatcher into the cache), the opened article and the cached ones. */
    @Suppress("UNCHECKED_CAST")
    private fun help(vm: MainViewModel, c: UiComposer) {
        val cache = vm.container.articleCache.value as ArticleCache
        val slug = c.keep { MutableValue<Any?>("") }
        val opened = c.keep { MutableValue<Any?>(null) }
        val host = c.keep { MessageHost() }
        val scope = vm.viewModelScope
        val articles = (c.state(vm.articlesFlow).value as CacheState).articles
        // The cache file outlives the app: its articles are listed from the first visit on.
        c.keep { scope.launch { if ((cache.state.value as CacheState).articles.isEmpty()) cache.state.value = CacheState(withContext(Dispatchers.IO) { ArticleCache.readArticles(cache) } as List<Article>, cache.clock.nowMillis()) } }
        // A result that is not an Article shows its error message or the fixed text. Otherwise any
        // cached article with the same slug is dropped, the new one is appended and written back,
        // and it is opened. For example, a cache of [a, b] with a new b gives [a, b'].
        fun fetched(result: Any?): Any? {
            val value = (result as Outcome).value
            if (value !is Article) return showMessage(scope, host, Outcome.exceptionOf(value)?.message ?: "The Help article address is invalid.")
            val kept = ArrayList(ArticleCache.readArticles(cache).filter { (it as Article).slug != value.slug } + value)
            ArticleCache.writeArticles(cache, kept)
            cache.state.value = CacheState(kept as List<Article>, cache.clock.nowMillis())
            opened.value = value
            return Unit
        }
        // The cache loader runs first. A found Article opens at once, and a miss asks the
        // dispatcher, whose result goes through fetched.
        fun open(name: String) = scope.launch(block = BodyTask({ found ->
            val article = (found as Outcome).value
            if (article is Article) opened.value = article else vm.loadHelpArticle(name, object : (Any?) -> Any? { override fun invoke(p1: Any?) = fetched(p1) })
        }, MultiTaskCoroutine(HelpArticleLoader(cache), name, null, 4)))
        c.emit(UiNode("field").apply { props["text"] = slug.value; props["label"] = "Article name"; props["onValueChange"] = { v: Any? -> slug.value = v } })
        // Surrounding spaces are trimmed, so " faq " opens "faq".
        Buttons.filled({ open((slug.value as String).trim()) }, composer = c, content = { c2, _ -> c2.label("Open") })
        (opened.value as Article?)?.let { c.label(it.title, Theme.typography(c).sectionTitle, bold = true); c.label(it.summary); c.label(it.body) }
        if (articles.isNotEmpty()) c.label("Cached articles", Theme.typography(c).sectionTitle, bold = true)
        // A blank title falls back to the slug as the button text.
        for (article in articles) Buttons.outlined({ open(article.slug) }, composer = c, content = { c2, _ -> c2.label(article.title.ifBlank { article.slug }) })
        SnackbarHosts.host(host, composer = c)
    }

    /** A transfer card per evidence item not yet synced (or moving now). */
    @Suppress("UNCHECKED_CAST")
    private fun library(vm: MainViewModel, c: UiComposer) {
        val outbox = c.state(vm.outboxFlow).value as List<DispatcherOutboxEntity>
        val live = c.state(vm.container.evidenceDownloader.progress).value as DownloadProgress?
        for (asset in c.state(vm.evidenceFlow).value as List<MediaAssetEntity>) {
            // Live progress applies only to the asset it names, and only until its status is
            // SYNCED.
            val progress = live?.takeIf { it.mediaId == asset.id && it.status != "SYNCED" }?.let { TransferProgress(it.status, it.label, it.message, it.downloaded, it.total) }
            // Synced and local-only items are hidden unless a live transfer is showing for them.
            if (progress == null && asset.transferState in setOf("SYNCED", "LOCAL_ONLY")) continue
            // Keyed by the asset id's hash so each card's remembered state follows its asset when
            // the list order changes.
            c.startReplaceGroup(asset.id.hashCode())
            // Gets the first outbox entry of type "media" for this asset, or null.
            ScreenContentLambda(progress, asset, vm, outbox.firstOrNull { it.eventType == "media" && it.entityId == asset.id }, 6).invoke(null, c, 0)
            c.end(false)
        }
    }

    /**
     * The opened asset (the view model's selected one): its picture, notes editor, actions (open elsewhere,
     * favourite, archive, flag for review, delete, download), the image editor and the asset's lineage.
     */
    @Suppress("UNCHECKED_CAST")
    private fun media(vm: MainViewModel, onNavigate: RouteNavigator, c: UiComposer) {
        val viewed = c.state(vm.selectedAssetFlow)
        // With no selected asset nothing renders, and the function returns before the group opens.
        val asset = viewed.value as MediaAssetEntity? ?: return
        val scope = vm.viewModelScope
        val context = c.consume(AndroidLocals.localContext) as Context
        // Keyed by the asset so that choosing another asset gives new picture, progress and review
        // state.
        c.startReplaceGroup(asset.id.hashCode())
        val host = c.keep { MessageHost() }
        fun report(work: suspend CoroutineScope.() -> String?) = reportOutcome(scope, host, work)
        fun outcome(done: String) = object : (Any?) -> Any? {
            // If the callback's value carries an exception, it is thrown inside report so
            // reportOutcome shows the failure; otherwise the done text is shown.
            override fun invoke(p1: Any?): Any? = report { ((p1 as wh5).value as? th5)?.exception?.let { throw it }; done }
        }
        val picture = c.keep { MutableValue<Any?>(null) }
        val progress = c.keep { MutableValue<Any?>(false) }
        val local = File(asset.filePath).isFile
        // Download is offered only when the server has a copy, the transfer state is
        // DOWNLOAD_NEEDED or FAILED, and no local file exists.
        val remote = asset.serverObjectId != null && asset.transferState in setOf("DOWNLOAD_NEEDED", "FAILED") && !local
        fun effect(key: Any?, work: suspend () -> Unit) = Effects.launched(object : EffectBody() { override suspend fun run() = work() }, c, key)
        // Runs again when the id or the file path changes, and loads the picture only if the file
        // exists.
        effect(listOf(asset.id, asset.filePath)) { if (local) runBody(MultiTaskCoroutine(asset, picture, null, 29), scope) }
        // Keyed by the id alone; this effect runs the download task only when the asset is not
        // remote.
        effect(asset.id) { if (!remote) DownloadEvidenceTask(vm, asset, progress, 0).invoke() }
        (picture.value as Bitmap?)?.let { c.image(it, asset.fileName) }
        // The same task class as the effect above is used here, with its last argument set to 1.
        if (remote) Buttons.filled(DownloadEvidenceTask(vm, asset, progress, 1), composer = c, content = { c2, _ -> c2.label("Download") })
        (progress.value as? String)?.let { c.label(it) }
        c.label("Notes for " + asset.fileName, Theme.typography(c).sectionTitle, bold = true)
        // The editor and the notes value keep the notes from the first pass for this asset.
        ScreenContentLambda(c.keep { EditorState(asset.notes) }, c.keep { MutableValue<Any?>(asset.notes) }, vm, viewed, 14).invoke(EditorScope(), c, 0)
        Buttons.outlined({ MainViewModel.openMediaInExternalApp(vm, asset) }, composer = c, content = { c2, _ -> c2.label("Open in another app") })
        c.checkbox("Favourite", asset.isFavorite) { vm.flagAsset(asset) }
        // The Archive toggle runs on Dispatchers.IO through a ProjectViewModel built on the same
        // prefs.
        c.checkbox("Archive", asset.isArchived) { scope.launch(Dispatchers.IO) { MediaAssetFlagToggle(ProjectViewModel(vm.prefs), asset, 0).toggle() } }
        val review = c.keep { List(2) { MutableValue<Any?>("") } }
        listOf("Issue type", "Detail").forEachIndexed { i, name ->
            c.emit(UiNode("field").apply { props["text"] = review[i].value; props["label"] = name; props["onValueChange"] = { v: Any? -> review[i].value = v } })
        }
        // The two texts are passed in label order: issue type, then detail.
        Buttons.outlined({ vm.flagMediaReview(asset, review[0].value as String, review[1].value as String, outcome("Flagged for review.")) },
            composer = c, content = { c2, _ -> c2.label("Flag for review") })
        // The page navigates back once the delete callback fires.
        Buttons.outlined({ vm.deleteAssets(setOf(asset.id), object : (Any?) -> Any? { override fun invoke(p1: Any?): Any? = onNavigate.back() }) },
            composer = c, content = { c2, _ -> c2.label("Delete") })
        // The picture may still be null here; edit then stops right after its remembered slots.
        if (vm.isImageEditingAllowed()) edit(vm, asset, picture.value as Bitmap?, context, ::report, c)
        c.label("Lineage", Theme.typography(c).sectionTitle, bold = true)
        for (item in c.state(vm.selectedAssetLineageFlow).value as List<MediaAssetEntity>) c.label(item.fileName)
        SnackbarHosts.host(host, composer = c)
        c.end(false)
    }

    /** Edit: the presets' previews, the chosen preset's rendering and Save edit, which stores it as an asset derived from [asset]. */
    private fun edit(vm: MainViewModel, asset: MediaAssetEntity, source: Bitmap?, context: Context, report: (suspend CoroutineScope.() -> String?) -> Any, c: UiComposer) {
        // The three keep calls come before the null check, so the slot order stays the same
        // whether or not a picture is loaded.
        val previews = c.keep { MutableValue<Any?>(null) }
        val chosen = c.keep { MutableValue<Any?>(BitmapRenderer.PRESETS[0]) }
        val rendered = c.keep { MutableValue<Any?>(null) }
        if (source == null) return
        // One preview is built per preset. The block returns null instead of a message.
        Buttons.outlined({ report { previews.value = runBody(MultiTaskCoroutine(source, ArrayList(BitmapRenderer.PRESETS), null, 14), this); null } },
            composer = c, content = { c2, _ -> c2.label("Edit") })
        (previews.value as List<*>?)?.forEachIndexed { i, preview ->
            val preset = BitmapRenderer.PRESETS[i]
            c.image(preview as Bitmap, "Preview " + preset.name)
            // The chosen value is set before rendering, and the render reads that same remembered
            // value.
            Buttons.outlined({ chosen.value = preset; report { rendered.value = runBody(MultiTaskCoroutine(source, chosen, null, 13), this); null } },
                composer = c, content = { c2, _ -> c2.label(preset.name) })
        }
        // Nothing more shows until a preset has been rendered.
        val edited = rendered.value as Bitmap? ?: return
        c.image(edited, "Edited")
        Buttons.filled({
            report {
                // The source name loses its last extension and gains the preset name, so
                // "IMG_01.png" with preset "Warm" becomes "IMG_01-Warm.jpg" in the project folder.
                val file = File(projectDir(context, asset.projectId), asset.fileName.substringBeforeLast('.') + "-" + (chosen.value as RouteStyle).name + ".jpg")
                withContext(Dispatchers.IO) {
                    // Written as JPEG at quality 90.
                    file.outputStream().use { edited.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                    // The new asset copies the source's project, site, location, tags and notes,
                    // and records the source id as its parent.
                    vm.prefs.insertMediaAsset(asset.projectId, asset.siteId, file, asset.mediaType, asset.capturedBy, asset.latitude, asset.longitude,
                        parentMediaId = asset.id, tags = asset.tags, notes = asset.notes, mimeType = "image/jpeg")
                }
                "Saved " + file.name
            }
        }, composer = c, content = { c2, _ -> c2.label("Save edit") })
    }

    private fun UiComposer.image(bitmap: Bitmap, name: String) = emit(UiNode("image").apply { props["bitmap"] = bitmap; props["name"] = name })

    /**
     * The value from the UI is ignored; onChange decides the new state.
     */
    private fun UiComposer.checkbox(text: String, checked: Boolean, onChange: () -> Any?) =
        emit(UiNode("checkbox").apply { props["text"] = text; props["checked"] = checked; props["onCheckedChange"] = { _: Any? -> onChange() } })

    /** A "System health" section holding the sync status row; it opens Cloud Sync. */
    @Suppress("UNCHECKED_CAST")
    private fun about(vm: MainViewModel, onNavigate: RouteNavigator, c: UiComposer) {
        val outbox = c.state(vm.outboxFlow).value as List<DispatcherOutboxEntity>
        // Counts entries that are still in the queue. For example, PENDING, SENDING, BLOCKED and
        // DONE give 2 queued and 1 needing review; DONE counts in neither.
        val queued = outbox.count { it.state in setOf("PENDING", "RETRYING", "SENDING", "PAUSED") }
        val review = outbox.count { it.state == "BLOCKED" || it.state == "DEAD_LETTER" }
        // The row shows the queued count with both counts in its subtitle.
        val row = ScreenContentLambda(queued, SyncIcon.get(), "Cloud Sync & Dispatch", "$queued queued • $review need review", 10)
        // The section's title is "System health", its content draws the row, and a click opens the
        // cloud-sync route.
        ScreenContentLambda(
            object : Action { override fun invoke(p1: Any?, p2: Any?): Any? = "System health" }, null,
            object : ComposeFunction { override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = row.invoke(p1, p2, 0) },
            object : ActionCallback { override fun invoke(): Any? = onNavigate.invoke("cloud-sync") }
        ).invoke(SectionScope(), c, 0)
    }
}
