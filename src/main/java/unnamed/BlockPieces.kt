/*
 * Builds each route's page on a UiComposer: show picks one private builder by route name, and each
 * builder reads MainViewModel state flows, keeps per-page state through the remember and state
 * helpers, and emits labels, fields, checkboxes and buttons. Button callbacks call the view model
 * or its prefs and report results through a remembered snackbar host that each page emits last.
 * Remembered slots are matched by call position, so every builder must make its remember and state
 * calls in the same order on each recomposition. Loops wrap each item in a replace group keyed by
 * the item's id, closed with end(false), so an item's slots stay with that item when lists change.
 */
package unnamed

import android.content.Context
import android.net.Uri
import com.ccisoftwaretoolkit.vdrscopepro.data.local.AssignmentEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ProjectEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ReportEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.SiteEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.TeamStatusEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.TripEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.VehicleProfileEntity
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.StateFlow

/** A trip that has gone this long without an update is paused when the operations page opens. */
private const val STALE_TRIP_MILLIS = 60 * 60_000L

/**
 * Wraps a coroutine context as a TaskScope so the identity and operations pages can hand the
 * composition's context to their save and delete callbacks.
 */
private class PieceScope(override val coroutineContext: CoroutineContext) : TaskScope

/**
 * Reads the next slot. On first composition it holds the EMPTY sentinel, so init runs once and its
 * result is stored. Later compositions return the stored value through an unchecked cast, so the
 * same call position must always hold the same type.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> UiComposer.remember(init: () -> T): T = rememberedValue().let { if (it === ComposerConstants.EMPTY) init().also { v -> updateRememberedValue(v) } else it as T }

/**
 * The initializer runs only on first composition. Later changes to what it reads, such as a site's
 * name at the sites loop, don't reset the value.
 */
private fun UiComposer.state(init: () -> Any?): MutableValue<Any?> = remember { StateFactory.mutable(init()) }

/**
 * Subscribes this composition to the flow so each new value recomposes the page. The element type
 * is not checked here; a wrong type fails only when an element is used.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> UiComposer.list(flow: StateFlow<*>): List<T> = StateFlows.observe(flow, this).value as List<T>

/**
 * The new text arrives in onChange as Any?, and each caller stores it into its own state, which
 * recomposes the field with that text.
 */
private fun UiComposer.field(label: String, text: String, onChange: (Any?) -> Any?) =
    emit(UiNode("field").apply { props["label"] = label; props["text"] = text; props["onValueChange"] = onChange })

/** The composable blocks, chat and CompositeInvokable's app kinds shown on each route's page. */
object BlockPieces {
    // Any route not listed here emits nothing. The chat branch casts the composer to Composer, so
    // for that route the composer passed in must also be one.
    fun show(route: String, vm: MainViewModel, onNavigate: RouteNavigator, composer: UiComposer) {
        val c = composer
        when (route) {
            "chat" -> ChatComposablesKt.ChatList(vm, PaddingValues(0f, 0f, 0f, 0f), c as Composer, 0)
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
        // Used as a once-only side effect: the location refresh runs on the page's first
        // composition, not on every recomposition.
        c.remember { vm.refreshLocation() }
        // A null pair means no fix yet; otherwise first and second are printed as the coordinates.
        val fix = StateFlows.observe(vm.currentLocation, c).value as Pair<*, *>?
        c.label(fix?.let { "Location: ${it.first}, ${it.second}" } ?: "No location")
        // Notes and tags are read inside the click handler, so the capture always sends the text
        // as it is at the moment of the click.
        val notes = c.state { "" }
        val tags = c.state { "" }
        c.field("Notes", notes.value as String) { notes.value = it }
        c.field("Tags", tags.value as String) { tags.value = it }
        Buttons.filled({
            val file = DeviceCamera.takePicture(context)
            // The EXIF string is "Orientation=" followed by the integer that the reader returns
            // for that tag.
            val exif = "Orientation=" + ExifReader(file.path).readInt(1, "Orientation")
            // Arguments in order: the picture file, the device id (created on first use), the EXIF
            // string, the last known location, the media kind "PHOTO", the notes, the tags, and
            // the result callback.
            vm.captureEvidence(file, vm.prefs.getOrCreateDeviceId(), exif, LocationHelper.lastKnown(context), "PHOTO", notes.value as String, tags.value as String, object : (Any?) -> Any? {
                override fun invoke(p1: Any?): Any? {
                    val error = Outcome.exceptionOf((p1 as Outcome).value)
                    // On failure the picture file is removed so no file is left without its
                    // evidence record; on success it stays and its name is shown.
                    if (error != null) file.delete()
                    return showMessage(vm.viewModelScope, host, error?.message ?: "Evidence captured: ${file.name}")
                }
            })
        }, composer = c, content = { c2, _ -> c2.label("Capture") })
        SnackbarHosts.host(host, composer = c)
    }

    /** The identity row; a click opens the form (its draft map), whose Save stores the identity. */
    private fun identity(vm: MainViewModel, c: UiComposer) {
        val host = c.remember { SnackbarState() }
        // The !! throws if the composer has no composition attached.
        val scope = c.remember { PieceScope(c.composition!!.scope.coroutineContext) }
        // Null means the form is closed. Edit fills it with a new map copied from the current
        // flows, so typing changes only that map until Save runs.
        val draft = c.state { null }
        val inspector = StateFlows.observe(vm.inspectorName, c).value as String
        val org = StateFlows.observe(vm.orgName, c).value as String
        ComposableBlocks("Inspector identity", "${inspector.ifBlank { "Not set" }} · $org", ButtonLabel("Edit"),
            object : NoArgFunction { override fun invoke(): Any? { draft.value = hashMapOf("inspector" to inspector, "org" to org); return Unit } }, 0, 16).invoke(c, 0)
        @Suppress("UNCHECKED_CAST") val form = draft.value as MutableMap<String, String>?
        if (form != null) {
            // Both keys are put in the map when Edit is clicked, so the !! reads hold whenever the
            // form is open.
            c.field("Inspector name", form["inspector"]!!, CompositeInvokable(23, form, "inspector"))
            c.field("Organization", form["org"]!!, CompositeInvokable(23, form, "org"))
            val save = ComposableBlocks(vm, scope, host, draft, 0, 15)
            // Save receives the map's values as they are at click time, not at composition time.
            Buttons.filled({ save.invoke(form["inspector"], form["org"]) }, composer = c, content = { c2, _ -> c2.label("Save identity") })
        }
        SnackbarHosts.host(host, composer = c)
    }

    /**
     * Team members (each row's content with Assign, which opens the project's assignments to give them), the trip,
     * the daily routes (a box each: the stops with Open in Maps, then Delete) with the new-route form, and the vehicles.
     */
    private fun operations(vm: MainViewModel, c: UiComposer) {
        val host = c.remember { SnackbarState() }
        val scope = c.remember { PieceScope(c.composition!!.scope.coroutineContext) }
        // Remembered across recompositions; a route delete starts only while its currentJob is
        // null, so a second click during a running delete does nothing.
        val filter = c.remember { RouteFilter() }
        // Target, pending and open are shared with every member's Assign block. Once open becomes
        // true, the assignments panel below appears.
        val target = c.state { null }
        val pending = c.state { null }
        val open = c.state { false }
        val project = StateFlows.observe(vm.activeProjectFlow, c).value as ProjectEntity?
        val site = StateFlows.observe(vm.activeSiteFlow, c).value as SiteEntity?
        val run = { block: suspend () -> Any? -> reportOutcome(vm.viewModelScope, host) { block(); null } }
        for (member in c.list<TeamStatusEntity>(vm.teamStatusesFlow)) {
            // Keying the group by the member id keeps each row's remembered slots with that member
            // even when the list reorders.
            c.startReplaceGroup(member.memberId.hashCode())
            val assign = ComposableBlocks(member.memberId, pending, open, target, 0, 4)
            val actions = object : ItemActions { override fun invoke(p1: Any?, p2: Any?) = assign.invoke(p1, p2) }
            ComposableBlocks(object : NoArgFunction { override fun invoke(): Any? = Unit }, null, ItemState(member.displayName, member.status), actions, 0, 3).invoke(c, 0)
            c.end(false)
        }
        val assignments = c.list<AssignmentEntity>(vm.projectAssignmentsFlow)
        // Comparing with true treats both null and false as closed.
        if (open.value == true) {
            c.startReplaceGroup(1)
            // The chosen assignment and the current target go to the view model through
            // CompositeInvokable(14, vm, p1); the panel then closes by resetting open.
            val give = object : OneArgFunction { override fun invoke(p1: Any?): Any? { CompositeInvokable(14, vm, p1).invoke(target.value); open.value = false; return Unit } }
            ComposableBlocks(assignments, give, project, pending, 0, 0).invoke(c, 0)
            c.end(false)
        }
        trip(vm, project, site, run, c)
        // All stops are read once and filtered per route by routeId below.
        val stops = observeFlow(vm.prefs.dailyRouteStopsFlow, emptyList(), c).value
        // With no active project, project?.id is null, so only routes whose projectId equals null
        // are listed.
        for (route in observeFlow(vm.prefs.dailyRoutesFlow, emptyList(), c).value.filter { it.projectId == project?.id }) {
            c.startReplaceGroup(route.id.hashCode())
            val content = object : ContentLambda {
                override fun invoke(p1: Any?, p2: Any?): Any? {
                    val c2 = p1 as UiComposer
                    c2.label(route.title)
                    for (stop in stops.filter { it.routeId == route.id }) c2.layout(RowMeasurePolicy(8f)) {
                        c2.label(stop.label)
                        Buttons.outlined({ MainViewModel.openRouteStopInMaps(vm, stop, route.title, stop.label) }, composer = c2, content = { c3, _ -> c3.label("Open in Maps") })
                    }
                    return Unit
                }
            }
            val delete = ActionHost { done, c2, _ ->
                Buttons.outlined({ if (filter.currentJob == null) vm.deleteRoute(route, filter, CompositeInvokable(13, scope, host)); done() },
                    composer = c2, content = { c3, _ -> c3.label("Delete route") })
            }
            // The box's state holds what its callback modifier reports; its trailing action clears it.
            ComposableBlocks(BaseModifier.INSTANCE, content, delete, c.state { null }, 0, 1).invoke(c, 0)
            c.end(false)
        }
        newRoute(vm, project, site, host, c)
        vehicles(vm, project, run, c)
        SnackbarHosts.host(host, composer = c)
    }

    /** The project's active trip with Pause, Resume and End trip, or the route label and Start trip; opening the page pauses a stale trip. */
    private fun trip(vm: MainViewModel, project: ProjectEntity?, site: SiteEntity?, run: (suspend () -> Any?) -> Any?, c: UiComposer) {
        // Launched on the view model scope only on first composition, so the pause is not cut off
        // when the page leaves. 60 × 60,000 ms = 3,600,000 ms, one hour.
        c.remember { vm.viewModelScope.launch { vm.prefs.pauseStaleTrip(STALE_TRIP_MILLIS) } }
        val label = c.state { "" }
        // Only a RECORDING or PAUSED trip counts as active; if several match, the first in flow
        // order is shown.
        val trip = c.list<TripEntity>(vm.projectTripsFlow).firstOrNull { it.status == "RECORDING" || it.status == "PAUSED" }
        c.label("Trip", bold = true)
        if (trip == null) {
            c.field("Route label", label.value as String) { label.value = it }
            // The button is enabled only when both a project and a site are active, which is what
            // the !! reads inside the click rely on.
            Buttons.filled({ run { vm.prefs.createTrip(project!!.id, site!!.id, label.value as String) } }, enabled = project != null && site != null,
                composer = c, content = { c2, _ -> c2.label("Start trip") })
        } else c.layout(RowMeasurePolicy(8f)) {
            c.label("${trip.routeLabel} (${trip.status})")
            // Pause calls pauseStaleTrip with a zero threshold rather than a call for this trip's
            // id.
            if (trip.status == "RECORDING") Buttons.outlined({ run { vm.prefs.pauseStaleTrip(0L) } }, composer = c, content = { c2, _ -> c2.label("Pause") })
            else Buttons.outlined({ run { vm.prefs.resumeTrip(trip.id) } }, composer = c, content = { c2, _ -> c2.label("Resume") })
            // Ends the shown trip, passing false as the second argument.
            Buttons.outlined({ run { vm.prefs.endTrip(trip.id, false) } }, composer = c, content = { c2, _ -> c2.label("End trip") })
        }
    }

    /** Title, the active site as the start with its label, the project's sites ticked as stops in that order, notes; Create route. */
    @Suppress("UNCHECKED_CAST")
    private fun newRoute(vm: MainViewModel, project: ProjectEntity?, site: SiteEntity?, host: MessageHost, c: UiComposer) {
        // Index 0 is the route title, 1 the start label, 2 the notes.
        val texts = c.remember { List(3) { StateFactory.mutable("") } }
        // Ticking appends and unticking removes, so the list keeps tick order. Ticking B then A
        // gives [B, A], and that is the stop order sent to createRoute.
        val ticked = c.state { emptyList<SiteEntity>() }
        c.label("New route", bold = true)
        c.field("Route title", texts[0].value as String) { texts[0].value = it }
        c.label("Start: " + (site?.name ?: "no active site"))
        c.field("Start label", texts[1].value as String) { texts[1].value = it }
        for (stop in c.list<SiteEntity>(vm.projectSitesFlow)) c.emit(UiNode("checkbox").apply {
            props["text"] = stop.name
            // Membership uses equals, so a site is ticked if an equal SiteEntity is in the list.
            props["checked"] = stop in ticked.value as List<SiteEntity>
            props["onCheckedChange"] = { on: Any? -> ticked.value = (ticked.value as List<SiteEntity>).let { if (on == true) it + stop else it - stop } }
        })
        c.field("Notes", texts[2].value as String) { texts[2].value = it }
        Buttons.filled({
            vm.viewModelScope.launch {
                // The worker gets this coroutine plus the host, the current time in milliseconds,
                // the active site as start, the ticked stops, and the three texts read at click
                // time.
                RouteAndMediaWorker(SyncContext(this, host), project!!, texts[0].value as String, System.currentTimeMillis(), site!!.id,
                    ticked.value as List<SiteEntity>, texts[1].value as String, texts[2].value as String, ProjectViewModel(vm.prefs)).createRoute()
            }
        }, enabled = project != null && site != null, composer = c, content = { c2, _ -> c2.label("Create route") })
    }

    /** The project's vehicle profiles, and the form whose Save vehicle stores one (its refusal shown). */
    private fun vehicles(vm: MainViewModel, project: ProjectEntity?, run: (suspend () -> Any?) -> Any?, c: UiComposer) {
        c.label("Vehicle profiles", bold = true)
        for (profile in c.list<VehicleProfileEntity>(vm.vehicleProfilesFlow).filter { it.projectId == project?.id })
            c.label(if (profile.isDefault) profile.name + " (default)" else profile.name)
        // Field order matches the indexes used below: 0 name, 1 to 4 decimal measures, 5 speed.
        val names = listOf("Vehicle name", "Height (m)", "Width (m)", "Length (m)", "Weight (t)", "Speed (km/h)")
        val texts = c.remember { List(names.size) { StateFactory.mutable("") } }
        val isDefault = c.state { false }
        names.forEachIndexed { i, name -> c.field(name, texts[i].value as String) { texts[i].value = it } }
        c.emit(UiNode("checkbox").apply { props["text"] = "Default vehicle"; props["checked"] = isDefault.value; props["onCheckedChange"] = { on: Any? -> isDefault.value = on } })
        // Returns null for text that isn't a decimal number: "2.5" gives 2.5, while "2,5" or ""
        // gives null.
        fun number(i: Int) = (texts[i].value as String).toDoubleOrNull()
        Buttons.filled({
            // The first argument is null. Speed is parsed as an integer, so "80.5" gives null.
            // Comparing with true counts an unset checkbox as false.
            run { vm.prefs.saveVehicleProfile(null, texts[0].value as String, project!!.id, number(1), number(2), number(3), number(4), (texts[5].value as String).toIntOrNull(), isDefault.value == true) }
        }, enabled = project != null, composer = c, content = { c2, _ -> c2.label("Save vehicle") })
    }

    /**
     * Projects (Select, Delete project) and the new-project form; the site list, the pin list and the
     * active project's sites (each marker with Open in Maps and Delete site, its name/address form with
     * Save site); the new-site form and the CSV import. Outcomes show in the snackbar.
     */
    private fun projects(vm: MainViewModel, c: UiComposer) {
        val host = c.remember { SnackbarState() }
        val chosen = c.state { null }
        val menu = c.state { true }
        val chosenSite = c.state { null }
        val projectDraft = c.remember { List(3) { MutableValue<Any?>("") } }
        val siteDraft = c.remember { List(4) { MutableValue<Any?>("") } }
        val context = c.consume(AndroidLocals.localContext) as Context
        // Registers the document picker; its result, a Uri or null when nothing is picked, goes to
        // importCsv.
        val csv = ActivityResults.remember(DocumentContracts.open(context), { importCsv(vm, context, it as Uri?, host) }, c)
        // The job's returned string is the message that reportOutcome shows.
        fun act(job: suspend () -> String) = reportOutcome(vm.viewModelScope, host) { job() }
        for (p in c.list<ProjectEntity>(vm.allProjectsFlow)) {
            c.startReplaceGroup(p.id.hashCode())
            c.layout(RowMeasurePolicy(8f)) {
                // The row in bold is the one whose id matches the chosen value.
                c.label(p.name, bold = p.id == chosen.value)
                ComposableBlocks(vm, p, chosen, menu).invoke(c, 0)
                Buttons.outlined({ act { vm.prefs.deleteProject(p); "Project deleted." } }, composer = c, content = { c2, _ -> c2.label("Delete project") })
            }
            c.end(false)
        }
        listOf("Project name", "Client", "Code").forEachIndexed { i, label -> c.field(label, projectDraft[i].value as String) { projectDraft[i].value = it } }
        Buttons.filled({
            act {
                val created = vm.prefs.createProject(projectDraft[0].value as String, projectDraft[1].value as String, projectDraft[2].value as String)
                // A new project becomes both the view model's selection and the bold row.
                vm.selectProject(created); chosen.value = created.id
                "Project created."
            }
        }, composer = c, content = { c2, _ -> c2.label("Create project") })
        val sites = c.list<SiteEntity>(vm.projectSitesFlow)
        // Asset count per siteId: three assets on site "s1" give {"s1": 3}.
        val evidence = c.list<MediaAssetEntity>(vm.projectMediaFlow).groupingBy { it.siteId }.eachCount()
        val none = object : NoArgFunction { override fun invoke(): Any? = Unit }
        // An id that isn't among the project's sites is ignored.
        val select = SelectionCallback { id -> sites.find { it.id == id }?.let { vm.selectSite(it); chosenSite.value = it.id } }
        ComposableBlocks(c.list<SiteEntity>(vm.allSitesFlow), sites, evidence, none, 0, 12).invoke(c, 0)
        // Only sites with both a latitude and a longitude are passed to the pin list.
        ComposableBlocks(sites.filter { it.latitude != null && it.longitude != null }, chosenSite.value, none, select, 0, 7).invoke(c, 0)
        // Read again on every composition.
        val here = LocationHelper.lastKnown(context)
        for (s in sites) {
            c.startReplaceGroup(s.id.hashCode())
            // Name and address are seeded from the site once. The group is keyed by site id, so
            // these drafts stay with their site, and a later name change from the flow does not
            // overwrite what was typed.
            val name = c.state { s.name }
            val address = c.state { s.address }
            c.layout(RowMeasurePolicy(8f)) {
                ComposableBlocks(s, here, none, select, 0, 6).invoke(c, 0)
                ComposableBlocks(s, vm, context, chosenSite, 0, 8).invoke(c, 0)
                Buttons.outlined({ act { vm.prefs.deleteSite(s); "Site deleted." } }, composer = c, content = { c2, _ -> c2.label("Delete site") })
            }
            c.field("Site name", name.value as String) { name.value = it }
            c.field("Address", address.value as String) { address.value = it }
            // The site's save block gets the current drafts of name and address.
            ComposableBlocks(vm, s, address, name, 0, 11).invoke(c, 0)
            c.end(false)
        }
        val blank = object : TwoArgFunction { override fun invoke(p1: Any?, p2: Any?): Any? = Unit }
        listOf("New site name", "New site address", "Latitude", "Longitude").forEachIndexed { i, label ->
            ComposableBlocks(label, object : OneArgFunction { override fun invoke(p1: Any?): Any? { siteDraft[i].value = p1; return Unit } }, blank, null, 0, 9).invoke(c, 0)
        }
        Buttons.filled({
            // All four drafts are read at click time. Latitude and longitude are trimmed before
            // parsing, so " 51.5 " gives 51.5, while blank or non-numeric text gives null.
            val (n, a, lat, lng) = siteDraft.map { it.value as String }
            vm.createSite(n, a, lat.trim().toDoubleOrNull(), lng.trim().toDoubleOrNull(), outcome(vm, host) { "Site added: " + (it as SiteEntity).name })
        }, composer = c, content = { c2, _ -> c2.label("Add site") })
        // Launches the picker with a null input.
        Buttons.outlined({ csv.launch(null) }, composer = c, content = { c2, _ -> c2.label("Import sites (CSV)") })
        SnackbarHosts.host(host, composer = c)
    }

    /** Each CSV row (site id, name, address, latitude, longitude[, project id]) goes to createCsvSite; the count and any row's failure are shown. */
    private fun importCsv(vm: MainViewModel, context: Context, uri: Uri?, host: MessageHost) {
        val scope = vm.viewModelScope
        // A null uri shows the message and stops without reading anything.
        if (uri == null) return showMessage(scope, host, "No CSV found in Documents.")
        // Reads the whole file, drops blank lines and splits each line on every comma, trimming
        // cells. "s1, Depot ,1 Main St,51.5,-0.1" gives five cells. The !! throws if the resolver
        // returns no stream.
        val rows = context.contentResolver.openInputStream(uri)!!.bufferedReader().use { it.readLines() }.filter { it.isNotBlank() }.map { line -> line.split(',').map { it.trim() } }
        val failures = ArrayList<String>()
        var answered = 0
        rows.forEachIndexed { i, cells ->
            val cell = { k: Int -> cells.getOrElse(k) { "" } }
            vm.createCsvSite(cell(0), cell(1), cell(2), cell(3), cell(4), cell(5).ifBlank { null }, object : OneArgFunction {
                override fun invoke(p1: Any?): Any? {
                    Outcome.exceptionOf((p1 as Outcome).value)?.let { failures += "Row ${i + 1}: ${it.message}" }
                    // The summary is shown once, when the last callback arrives. With 5 rows and 2
                    // failures it reads "Imported 3 of 5 sites." followed by each failure in
                    // arrival order. An empty file sends no rows, so no summary is shown.
                    if (++answered == rows.size) showMessage(scope, host, (listOf("Imported ${rows.size - failures.size} of ${rows.size} sites.") + failures).joinToString(" "))
                    return Unit
                }
            })
        }
    }

    /** An onResult that shows [success] of the value, or the failure's message. */
    private fun outcome(vm: MainViewModel, host: MessageHost, success: (Any?) -> String) = object : OneArgFunction {
        // Shows the exception's message when there is one; otherwise it shows the text that
        // success builds from the value.
        override fun invoke(p1: Any?): Any? {
            val value = (p1 as Outcome).value
            showMessage(vm.viewModelScope, host, Outcome.exceptionOf(value)?.message ?: success(value))
            return Unit
        }
    }

    /** Tag toggles over the active project's media, and each shown asset with Open (to its media page). */
    private fun library(vm: MainViewModel, onNavigate: RouteNavigator, c: UiComposer) {
        val selectedTags = c.state { emptySet<String>() }
        val chosen = c.state { null }
        val media = c.list<MediaAssetEntity>(vm.projectMediaFlow)
        // Tags are split on commas, trimmed, stripped of blanks and deduplicated in first-seen
        // order: "a, b" and "b,c" give [a, b, c].
        val tags = media.flatMap { it.tags.split(',') }.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        for (tag in tags) c.emit(UiNode("checkbox").apply {
            props["text"] = tag
            props["checked"] = tag in selectedTags.value as Set<*>
            // Each toggle gets its tag, wrapped in TagOption, together with the shared selection
            // state.
            props["onCheckedChange"] = CompositeInvokable(27, TagOption(tag), selectedTags)
        })
        val wanted = selectedTags.value as Set<*>
        // An asset is shown only if it carries every selected tag. With no tag selected, all() is
        // true, so every asset is shown.
        for (asset in media.filter { a -> wanted.all { it in a.tags.split(',').map(String::trim) } }) c.layout(RowMeasurePolicy(8f)) {
            c.label(asset.fileName)
            // Open navigates to "media/" followed by the asset id.
            ComposableBlocks(vm, asset, object : NoArgFunction { override fun invoke(): Any? = onNavigate("media/${asset.id}") }, chosen, 5).invoke(c, 0)
        }
    }

    /** From and To dates (the last seven days at first) give the range that Apply filters the reports by; each shown report has Delete report. */
    private fun reports(vm: MainViewModel, c: UiComposer) {
        // From and range are written by the picker block below; until then both are null.
        val from = c.state { null }
        val range = c.state { null }
        val now = System.currentTimeMillis()
        // The first day of the current month at the current time of day, since only the day is
        // changed; it seeds the picker's month.
        val month = Calendar.getInstance().apply { timeInMillis = now; set(Calendar.DAY_OF_MONTH, 1) }.timeInMillis
        // A yyyy-MM-dd date's first millisecond (days 0) or last (days 1); null when it doesn't parse.
        fun dayStart(text: Any?, days: Long): Long? =
            runCatching { LocalDate.parse(text as String).plusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - days }.getOrNull()
        // Default text is seven days ago and today in yyyy-MM-dd form.
        val fromText = c.state { LocalDate.now().minusDays(7).toString() }
        val toText = c.state { LocalDate.now().toString() }
        // Built once from the default texts; after that only the From and To fields change it.
        val selection = c.state { SelectionState(dayStart(fromText.value, 0), dayStart(toText.value, 1)) }
        // A date that doesn't parse leaves its end of the range as it was.
        c.field("From", fromText.value as String) { fromText.value = it; dayStart(it, 0)?.let { d -> selection.value = (selection.value as SelectionState).copy(startMillis = d) } }
        // The end uses days 1, which gives the next day's start minus 1 ms, so the whole To day
        // falls inside the range.
        c.field("To", toText.value as String) { toText.value = it; dayStart(it, 1)?.let { d -> selection.value = (selection.value as SelectionState).copy(endMillis = d) } }
        // The picker receives the month, the current selection, and the two states it writes.
        ComposableBlocks(PickerState(month), selection.value, range, from, 0, 13).invoke(c, 0)
        // With no range yet, the upper bound is Long.MAX_VALUE, so there is no upper limit.
        val end = (range.value as SelectionState?)?.endMillis ?: Long.MAX_VALUE
        val drafts = c.state { null }
        // A null from gives a lower bound of 0. Both bounds are inclusive, so before Apply every
        // report is listed.
        for (report in c.list<ReportEntity>(vm.allReportsFlow).filter { it.createdAt >= (from.value as Long? ?: 0L) && it.createdAt <= end }) c.layout(RowMeasurePolicy(8f)) {
            c.label(report.title)
            // The same drafts state is passed in both of the block's state slots.
            ComposableBlocks(vm, report, drafts, drafts, 0, 14).invoke(c, 0)
        }
    }
}
