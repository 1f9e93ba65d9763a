/*
 * Checks individual screens of MainActivity, and a few composition pieces, under Robolectric.
 * Screen tests seed rows through the DAOs, launch as a field worker with chosen preferences and
 * click through a path of labels. They then compare the on-screen texts, the view model's flows,
 * preferences and the dispatcher outbox. The last tests build composition pieces by hand with a
 * RuntimeComposer or a Composition and inspect the result without an activity. Waits go through
 * until, which reports the visible texts when a condition is never met.
 */
package unnamed

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.ccisoftwaretoolkit.vdrscopepro.MainActivity
import com.ccisoftwaretoolkit.vdrscopepro.R
import com.ccisoftwaretoolkit.vdrscopepro.data.local.*
import java.io.File
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreenContentTest {
    private val db get() = Ui.app.container.database
    private lateinit var a: MainActivity
    /**
     * The subtitle of the settings entry, used as the label that opens settings.
     */
    private val SETTINGS = "Identity, capture, storage, backup, and edition-specific tools."
    /**
     * Looked up on each use, so it always belongs to the current activity a.
     */
    private val vm get() = ViewModelProvider.create(a)[MainViewModel::class]

    private fun open(vararg path: String, prefs: Array<Pair<String, String>> = emptyArray()) {
        a = Ui.launch("pref_user_role" to "FIELD_WORKER", *prefs)
        path.forEach { Ui.click(a, it) }
    }

    private fun texts() = Ui.texts(a)
    private fun until(cond: () -> Boolean) = try { Ui.awaitUntil(cond) } catch (e: IllegalStateException) { throw AssertionError(texts().toString(), e) }
    private fun seen(vararg t: String) = until { texts().containsAll(t.toList()) }
    private fun clickIcon(name: String) {
        // The view carrying the icon's description may not be clickable itself, so the loop climbs
        // parents until one is and clicks that one.
        var v: View? = Ui.views(a).first { it.contentDescription == name }
        while (!v!!.isClickable) v = v.parent as View
        v.performClick(); Ui.idle()
    }
    /**
     * Matches a field by its hint or by its current text, so a prefilled field can be found by its
     * value.
     */
    private fun type(hint: String, text: String) { Ui.views(a).filterIsInstance<EditText>().first { it.hint == hint || it.text.toString() == hint }.setText(text); Ui.idle() }
    private fun seedProject(id: String = "p", name: String = "Alpha") = runBlocking { db.projectDao().insert(ProjectEntity(id, name, createdAt = 1, updatedAt = 1)) }
    /**
     * Every media row is a photo in project p; the tests vary only the id, the transfer state and
     * the notes.
     */
    private fun media(id: String, state: String = "LOCAL_ONLY", notes: String = "") = MediaAssetEntity(
        id, "p", null, "PHOTO", "$id.jpg", "/x/$id.jpg", "image/jpeg", 10, 1, 1, "me", null, null, "abc", "", notes, 1, transferState = state, transferError = ""
    ).also { runBlocking { db.mediaDao().insert(it) } }
    /**
     * Outbox rows carry an empty JSON payload; type defaults to media, and the entity and HTTP
     * status are optional.
     */
    private fun event(id: String, state: String, type: String = "media", entity: String? = null, status: Int? = null, at: Long = 1) =
        runBlocking { db.dispatcherOutboxDao().insert(DispatcherOutboxEntity(id, type, "{}", at, entity, 1, state, httpStatus = status)) }
    private fun outbox(id: String) = runBlocking { db.dispatcherOutboxDao().getById(id) }

    @Test fun projectSelectorSelectsTheChosenProject() {
        seedProject(); seedProject("q", "Beta")
        open()
        Ui.click(a, "Select a project")
        Ui.click(a, "Beta")
        // Selection is confirmed in the view model and by the selector field, which now holds
        // Beta.
        until { (vm.activeProjectFlow.value as ProjectEntity?)?.id == "q" && Ui.find(a, "Beta") is EditText }
        assertEquals("q", Ui.app.getSharedPreferences("vdr_scope_preferences", 0).getString("active_project_id", null))
    }

    @Test fun overviewSummaryCountsTheActiveProject() {
        seedProject()
        runBlocking {
            db.siteDao().insert(SiteEntity("s1", "p", "North", "", null, null, createdAt = 1))
            db.siteDao().insert(SiteEntity("s2", "p", "South", "", null, null, createdAt = 1))
            db.observationDao().insert(ObservationEntity("o", "p", null, "Crack", "", severity = "HIGH", status = "OPEN", reportedBy = "me", createdAt = 1, updatedAt = 1))
            // expiresAt at Long.MAX_VALUE keeps the trip from expiring, so it counts as active.
            db.tripDao().insert(TripEntity("t", "p", "s1", "Route", startedAt = 1, expiresAt = Long.MAX_VALUE, updatedAt = 1))
        }
        media("m")
        open(prefs = arrayOf("active_project_id" to "p"))
        // Each count appears right before its label, in this order: 2 sites, 1 evidence item, 1
        // finding, then the active trip.
        until { java.util.Collections.indexOfSubList(texts(), listOf("2", "Sites", "1", "Evidence", "1", "Findings", "Active", "Trip")) >= 0 }
    }

    @Test fun layerChipsToggle() {
        open()
        fun chip(label: String) = Ui.views(a).filterIsInstance<CheckBox>().first { it.text == label }
        // Sites starts on and Access points off; one click on each flips both.
        assertTrue(chip("Sites").isChecked); assertFalse(chip("Access points").isChecked)
        chip("Sites").performClick(); chip("Access points").performClick(); Ui.idle()
        assertFalse(chip("Sites").isChecked); assertTrue(chip("Access points").isChecked)
    }

    @Test fun globalIssuesRefreshSyncsFindings() {
        // Binds the mock server to loopback on a free port, with a single 200 reply queued.
        val server = MockWebServer().apply { start(java.net.InetAddress.getByName("127.0.0.1"), 0) }
        server.enqueue(MockResponse.Builder().code(200).build())
        open("More", "Cloud Sync & Dispatch", "Findings", prefs = arrayOf("pref_dispatcher_base_url" to server.url("/").toString(), "pref_dispatcher_api_token" to "tok"))
        seen("Global issues", "Centralized view of all field findings.")
        // The observation event is queued after the page is open, so only the refresh can send it.
        event("e", "PENDING", "observation")
        clickIcon("Refresh")
        seen("Synced 1 change.")
        // A successful sync removes the event from the outbox.
        assertNull(outbox("e"))
        assertEquals("/api/v1/field/sync/events", server.takeRequest().url.encodedPath)
        server.close()
    }

    @Test fun reportStylePickerStoresTheStyle() {
        open("Reports")
        seen("Workspace report style", "Forensic report", "Evidence log")
        Ui.click(a, "Evidence log")
        // The chosen style is stored under ReportSettings.KEY.
        assertEquals("evidence_log", Ui.app.getSharedPreferences("vdr_scope_preferences", 0).getString(ReportSettings.KEY, null))
    }

    @Test fun reportDialogSavesTheReport() {
        seedProject(); media("m")
        open("Reports", "New report", prefs = arrayOf("active_project_id" to "p"))
        type("Case name", "Roof survey"); type("Inspector", "Kim"); type("Notes", "Hail damage")
        Ui.click(a, "Save report")
        until { texts().contains("Report saved") && (vm.allReportsFlow.value as List<*>).any() }
        val report = (vm.allReportsFlow.value as List<*>).single() as ReportEntity
        assertEquals("Roof survey", report.title)
        // The report is written as a .docx file that exists on disk and is listed by its file
        // name.
        assertTrue(File(report.filePath).exists() && report.fileName.endsWith(".docx") && texts().contains(report.fileName))
        // The dialog has closed once the report is saved.
        assertFalse(texts().contains("Save report"))
    }

    @Test fun backupAndRestoreRoundTrip() {
        seedProject()
        open("More", SETTINGS, prefs = arrayOf("pref_inspector" to "Kim"))
        Ui.click(a, "Backup")
        until { texts().any { it.startsWith("Backup saved: ") } }
        // The backup is the only file in the documents folder and holds the project name.
        val file = DocumentContracts.folder(Ui.app).listFiles()!!.single()
        assertTrue(file.readText().contains("\"Alpha\""))
        // Wipes the projects and changes the inspector, so the restore has something to bring
        // back.
        db.connection.exec("DELETE FROM projects")
        Ui.prefs("pref_inspector" to "Lee")
        Ui.click(a, "Restore")
        until { texts().any { it.startsWith("Restored ") } }
        assertEquals("Alpha", runBlocking { db.projectDao().getById("p") }!!.name)
        // Restore brings back preferences as well as rows.
        assertEquals("Kim", Ui.app.getSharedPreferences("vdr_scope_preferences", 0).getString("pref_inspector", null))
    }

    @Test fun syncQueueResumesResolvesAndRemoves() {
        // One pending row and three needing attention: a paused event, a 409 conflict on a site
        // report and a dead letter.
        event("paused", "PAUSED", at = 1); event("conflict", "BLOCKED", "site_report", status = 409, at = 2)
        event("dead", "DEAD_LETTER", "report", at = 3); event("new", "PENDING", at = 4)
        open("More", SETTINGS)
        seen("1 pending • 3 requiring attention", "media: PAUSED", "Conflict: the server has a newer site report version.", "report: DEAD_LETTER")
        Ui.click(a, "Resume")
        until { outbox("paused")!!.state == "PENDING" }
        // Keep mine requeues the conflicting row at revision 2.
        Ui.click(a, "Keep mine")
        until { outbox("conflict")!!.state == "PENDING" }
        assertEquals(2L, outbox("conflict")!!.revision)
        // Resume and Keep mine move two rows to pending, so 1 + 2 = 3 are pending and only the
        // dead letter still needs attention.
        seen("Your site report change will be sent as revision 2.", "3 pending • 1 requiring attention")
        Ui.click(a, "Remove")
        // Remove deletes the dead-letter row.
        until { outbox("dead") == null }
    }

    @Test fun transferCardRetriesAndPauses() {
        // The media item and its outbox event are both paused.
        seedProject(); media("m", "PAUSED"); event("e", "PAUSED", entity = "m")
        open("Library")
        seen("Transfer paused", "This evidence is stored safely on the phone and is waiting for synchronization.")
        Ui.click(a, "Retry")
        // Retry requeues the event, and the card switches to waiting.
        until { outbox("e")!!.state == "PENDING" && texts().contains("Waiting to upload") }
        // Progress of 50 out of 100 is shown as 50%.
        Ui.app.container.evidenceDownloader.emit(DownloadProgress("m", "m.jpg", 50, 100, "DOWNLOADING", "Downloading evidence…"))
        seen("Downloading evidence", "50% • Downloading evidence…")
        Ui.click(a, "Pause")
        // Pause records the media id as a pause request on the downloader.
        assertTrue(Ui.app.container.evidenceDownloader.pauseRequests.contains("m"))
    }

    @Test fun systemHealthSectionShowsTheQueueAndOpensCloudSync() {
        event("a", "PENDING"); event("b", "BLOCKED", at = 2)
        open("More", "About")
        // One pending and one blocked event give 1 queued and 1 that needs review.
        seen("System health", "Cloud Sync & Dispatch", "1 queued • 1 need review", "1")
        Ui.click(a, "System health")
        seen("Queued", "Attention")
    }

    @Test fun conversationListOffersTheOtherMembersAndTheProjectChat() {
        seedProject()
        // me is the member set in pref_member_id, so Dana is left out of the list and only Alex is
        // offered.
        runBlocking { for ((id, name) in listOf("me" to "Dana", "m2" to "Alex")) db.teamStatusDao().upsert(TeamStatusEntity(id, name, "ON_SITE", "p", null, null, null, null, "At gate", updatedAt = 1)) }
        open("More", "Cloud Sync & Dispatch", "Organization chat", prefs = arrayOf("active_project_id" to "p", "pref_member_id" to "me"))
        Ui.click(a, "Conversations")
        seen("Project chat", "Everyone on the project", "Alex", "ON_SITE • At gate")
        assertFalse(texts().contains("Dana"))
        Ui.click(a, "Alex")
        seen("Active now")
        Ui.click(a, "Conversations")
        Ui.click(a, "Project chat")
        seen("Shared channel")
        // Once the shared channel is open, the list and its Project chat entry are gone.
        assertFalse(texts().contains("Project chat"))
    }

    @Test fun labeledSectionRejectsABlankLabel() {
        val c = RuntimeComposer().apply { beginPass() }
        // A label supplier that returns a single space counts as blank.
        val blank = ScreenContentLambda(object : Action { override fun invoke(p1: Any?, p2: Any?) = " " }, null, object : ComposeFunction {
            override fun invoke(p1: Any?, p2: Any?, p3: Any?) = Unit
        }, object : ActionCallback { override fun invoke() = Unit })
        assertEquals("Label must not be blank", assertThrows(IllegalArgumentException::class.java) { blank.invoke(SectionScope(), c, 0) }.message)
    }

    @Test fun lazyLayoutBodyComposesItemsAndTagsItsScheduler() {
        val view = View(Ui.app)
        val prefetch = PrefetchState()
        val provider = object : LazyItemProvider {
            override val itemCount = 3
            override fun item(index: Int, composer: UiComposer) = TextElements.text("Item $index", composer = composer)
        }
        var root: UiNode? = null
        // The measure policy composes every index the scope reports, 0 through 2.
        val body = ScreenContentLambda(prefetch, BaseModifier.INSTANCE, ItemMeasurePolicy { s, _ -> (0 until s.itemCount).forEach(s::compose) }, MutableValue<Any?>({ provider }), 0)
        // Supplies a view as LOCAL_VIEW so the layout can tag it, and captures the root node once
        // it is composed.
        val comp = Composition(mapOf(AndroidLocals.LOCAL_VIEW to view), RuntimeComposer(), { body.invoke(object : SaveableStateHolder {}, it, 0) }) { root = it }
        comp.compose()
        assertEquals(listOf("Item 0", "Item 1", "Item 2"), root!!.children.single().children.map { it.text() })
        // While composed, the view carries the prefetch scheduler under its tag.
        assertSame(view.getTag(R.id.compose_prefetch_scheduler), prefetch.scheduler)
        comp.dispose()
        // Disposing the composition clears the scheduler.
        assertNull(prefetch.scheduler)
    }

    @Test fun cursorModifierDrawsOnlyACollapsedFocusedCaret() {
        val focus = object : TextFieldFocus { override fun hasFocus() = true }
        // Shifts every offset by one, so a caret at 2 is drawn at 3.
        val offsets = object : OffsetMap { override fun toTransformed(offset: Int) = offset + 1 }
        fun cursor(start: Int, end: Int, color: Long): Any? {
            var result: Any? = null
            // The selection packs start into the high 32 bits and end into the low bits, so (2, 2)
            // is a collapsed caret.
            val value = TextValue(StyledText("abc"), (start.toLong() shl 32) or end.toLong())
            Composition(emptyMap(), RuntimeComposer(), { result = ScreenContentLambda(SolidFill(color), focus, value, offsets, 13).invoke(BaseModifier.INSTANCE, it, 0) }) {}
                .apply { compose(); dispose() }
            return result
        }
        val draw = DrawScope()
        ((cursor(2, 2, 0xFF000000L) as Modifier).elements.single() as DrawElement).block.invoke(draw)
        // The content is drawn first, then the caret at transformed offset 3.
        assertEquals(listOf("content", "cursor@3"), draw.drawn)
        // A selection from 1 to 2 is not collapsed, so no cursor modifier is produced.
        assertSame(EmptyModifier.INSTANCE, cursor(1, 2, 0xFF000000L))
        // A color value of 16 gives no cursor either.
        assertSame(EmptyModifier.INSTANCE, cursor(2, 2, 16L))
    }
}
