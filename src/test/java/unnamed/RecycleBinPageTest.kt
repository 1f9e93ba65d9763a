/*
 * Exercises the recycle bin, the findings list and first-start seeding through MainActivity under
 * Robolectric. Rows are inserted straight into their tables with put. The activity is then
 * launched as a field worker with a dispatcher URL and any extra preferences, and a path of labels
 * is tapped to reach the page. Trash state is modelled by trashedAt times counted in days back
 * from now. Each test checks both the texts on screen and the rows read back in insertion order.
 */
package unnamed

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.ccisoftwaretoolkit.vdrscopepro.MainActivity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.*
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class RecycleBinPageTest {
    private val db get() = Ui.app.container.database
    private lateinit var a: MainActivity
    /**
     * Captured once per test instance; every trash time is set relative to it.
     */
    private val now = System.currentTimeMillis()
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private val day = 86_400_000L

    /**
     * Launches first, then taps each label of path in order to reach the page under test.
     */
    private fun open(vararg path: String, prefs: Array<Pair<String, String>> = emptyArray()) {
        a = Ui.launch("pref_user_role" to "FIELD_WORKER", "pref_dispatcher_base_url" to "http://127.0.0.1:9", *prefs)
        path.forEach { tap(a, it) }
    }
    private fun texts() = Ui.texts(a)
    /**
     * Turns an IllegalStateException from the wait into an AssertionError whose message lists the
     * texts on screen, so a failed wait shows what was visible.
     */
    private fun until(cond: () -> Boolean) = try { Ui.awaitUntil(cond) } catch (e: IllegalStateException) { throw AssertionError(texts().toString(), e) }
    private fun seen(vararg t: String) = until { texts().containsAll(t.toList()) }
    /**
     * rowid order follows insertion order here, which the destructuring and list comparisons below
     * rely on.
     */
    private fun <T : Any> rows(t: EntityTable<T>) = t.list(db.connection, "SELECT * FROM ${t.name} ORDER BY rowid")
    /**
     * DbTables.of picks the table from each entity's type, so mixed entities can be seeded in one
     * call.
     */
    private fun put(vararg r: Any) = r.forEach { DbTables.of(it).insert(db.connection, it) }
    /**
     * isTrashed follows trashedAt: a non-null time marks the project as trashed.
     */
    private fun project(id: String, trashedAt: Long? = null) =
        ProjectEntity(id, "Project $id", isTrashed = trashedAt != null, trashedAt = trashedAt, createdAt = 1, updatedAt = 1)
    private fun site(id: String, projectId: String, trashedAt: Long?) = SiteEntity(id, projectId, "Site $id", "", null, null, createdAt = 1, trashedAt = trashedAt)
    private fun media(id: String, projectId: String, trashedAt: Long? = null) =
        MediaAssetEntity(id, projectId, null, "PHOTO", "$id.jpg", "/x/$id.jpg", "image/jpeg", 10, 1, 1, "me", null, null, "abc", "", "", 1, trashedAt = trashedAt)

    @Test fun trashedEvidenceIsRestoredToItsProjectOrToRecoveredEvidence() {
        // kept lives in a live project, while orphan sits in project gone, which was itself
        // trashed a day ago.
        put(project("p"), project("gone", now - day), media("kept", "p"), media("orphan", "gone", now - day))
        open(prefs = arrayOf("active_project_id" to "p"))
        // kept is trashed through the view model with a callback that does nothing; the wait below
        // confirms that its trashedAt was set.
        ViewModelProvider.create(a)[MainViewModel::class].deleteAssets(setOf("kept"), object : (Any?) -> Any? { override fun invoke(p1: Any?): Any? = Unit })
        until { rows(DbTables.media).first().trashedAt != null }
        tap(a, "More"); tap(a, "Recycle Bin")
        // The trashed project and both items are listed, along with the formatted trash time.
        seen("Project gone", "kept.jpg", "orphan.jpg", "Trashed " + formatDateTime(now - day))
        tap(a, "Restore", near = "kept.jpg")
        seen("Restored kept.jpg.")
        // orphan's project is still trashed, so this restore cannot put it back there.
        tap(a, "Restore", near = "orphan.jpg")
        until { "Restored orphan.jpg." in texts() && "orphan.jpg" !in texts() && "kept.jpg" !in texts() }
        // The rows come back in insertion order, so kept is first.
        val (kept, orphan) = rows(DbTables.media)
        assertEquals(listOf("p", null), listOf(kept.projectId, kept.trashedAt))
        // orphan is moved to a new project named Recovered Evidence, with status RECOVERED and not
        // trashed.
        val rescue = rows(DbTables.projects).single { it.id == orphan.projectId }
        assertEquals(listOf("Recovered Evidence", "RECOVERED", false), listOf(rescue.name, rescue.status, rescue.isTrashed))
        assertNull(orphan.trashedAt)
        // The move is audited exactly once for orphan.
        assertEquals(listOf("RESTORED_FROM_TRASH"), rows(DbTables.evidenceAudit).filter { it.mediaId == "orphan" }.map { it.eventType })
        tap(a, "Library")
        seen("kept.jpg")
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text takes its real width
    @Test fun deleteForeverRemovesEvidenceAndSiteWithTombstoneAndOutboxEvent() {
        val file = File(Ui.app.filesDir, "m.jpg").apply { writeText("photo") }
        // Both the site and the media item are trashed, and the media points at a real file so its
        // removal can be checked.
        put(project("p"), site("s", "p", now - day), media("m", "p", now - day).copy(filePath = file.path))
        open("More", "Recycle Bin")
        seen("Site s", "m.jpg")
        // Each item's buttons lie inside the window, on a row of their own.
        val buttons = Ui.views(a).filterIsInstance<TextView>().filter { it.text.toString() in setOf("Restore", "Delete forever") }
        // Two items with two buttons each.
        assertEquals(4, buttons.size)
        // Each button needs a positive width, and its left and right edges must lie within the
        // decor view's width.
        for (b in buttons) IntArray(2).also(b::getLocationInWindow).let { assertTrue(b.text.toString(), b.width > 0 && it[0] >= 0 && it[0] + b.width <= a.window.decorView.width) }
        tap(a, "Delete forever", near = "m.jpg")
        seen("Deleted m.jpg forever.")
        tap(a, "Delete forever", near = "Site s")
        until { "Site s" !in texts() && "m.jpg" !in texts() }
        // Deleting forever removes the rows and the file on disk.
        assertTrue(rows(DbTables.media).isEmpty() && rows(DbTables.sites).isEmpty() && !file.exists())
        // Each permanent delete leaves a tombstone and an outbox delete event, both in the order
        // the items were deleted.
        assertEquals(listOf("media" to "m", "site" to "s"), rows(DbTables.tombstones).map { it.entityType to it.entityId })
        val deletes = rows(DbTables.outbox).filter { it.eventType == "delete" }.map { JSONObject(it.payloadJson) }
        assertEquals(listOf("media" to "m", "site" to "s"), deletes.map { it.getString("entityType") to it.getString("entityId") })
    }

    @Test fun siteWaitsForItsProjectAndEmptyPurgesOnlyPastRetention() {
        // Ages against the 30-day retention: p and s are at 1 day, recent at 2 days, and old and
        // stale at 40 days.
        put(project("p", now - day), site("s", "p", now - day), project("old", now - 40 * day), media("stale", "p", now - 40 * day),
            site("recent", "p", now - 2 * day))
        open("More", "Recycle Bin")
        seen("Project p", "Site s")
        // A site inside a trashed project cannot be restored until its project is.
        tap(a, "Restore", near = "Site s")
        seen("Restore the project before restoring this site.")
        tap(a, "Restore", near = "Project p")
        until { "Project p" !in texts() }
        tap(a, "Restore", near = "Site s")
        until { "Site s" !in texts() }
        assertEquals(listOf(null, false), listOf(rows(DbTables.sites).single { it.id == "s" }.trashedAt, rows(DbTables.projects).single { it.id == "p" }.isTrashed))
        tap(a, "Empty Recycle Bin")
        // Only old and stale are past 30 days, so 2 are removed and recent stays listed.
        seen("Emptied: 2 removed (trashed over 30 days ago).", "Site recent")
        until { "Project old" !in texts() && "stale.jpg" !in texts() }
        // p was restored earlier, so only old is missing from projects.
        assertEquals(listOf("p"), rows(DbTables.projects).map { it.id })
        // Of the two purged items, only the project leaves a tombstone here.
        assertEquals(listOf("project" to "old"), rows(DbTables.tombstones).map { it.entityType to it.entityId })
    }

    @Test fun findingsCloseAndReopenAnObservation() {
        fun finding(id: String, title: String, severity: String) =
            ObservationEntity(id, "p", null, title, "", severity = severity, status = "OPEN", reportedBy = "me", createdAt = 1, updatedAt = 1)
        put(project("p"), finding("o1", "Cracked weld", "HIGH"), finding("o2", "Loose rail", "MEDIUM"))
        open("More", "Cloud Sync & Dispatch", "Findings", prefs = arrayOf("active_project_id" to "p"))
        // Each finding shows its title, severity and status joined by middle dots.
        seen("Cracked weld · HIGH · OPEN", "Loose rail · MEDIUM · OPEN")
        tap(a, "Close", near = "Cracked weld · HIGH · OPEN")
        seen("Cracked weld · HIGH · CLOSED", "Loose rail · MEDIUM · OPEN")
        // Closing queues one observation event whose payload carries the new status.
        until { rows(DbTables.outbox).isNotEmpty() }
        val event = rows(DbTables.outbox).single()
        assertEquals(listOf("observation", "o1", "CLOSED"), listOf(event.eventType, event.entityId, JSONObject(event.payloadJson).getString("status")))
        tap(a, "Reopen", near = "Cracked weld · HIGH · CLOSED")
        seen("Cracked weld · HIGH · OPEN")
        // Reopen puts o1 back to OPEN in the table too.
        assertEquals(listOf("OPEN", "OPEN"), rows(DbTables.observations).map { it.status })
    }

    @Test fun firstStartSeedsRoutingDefaultsOnce() {
        open()
        // Waits for the app container's routingDefaults job, then builds a second container and
        // waits for its job too. A single vehicle profile and a single route policy after both
        // shows the seed is not repeated.
        runBlocking { Ui.app.container.routingDefaults.join() }
        runBlocking { AppContainer(Ui.app).routingDefaults.join() }
        assertEquals(listOf("Standard field vehicle"), rows(DbTables.vehicleProfiles).map { it.name })
        assertEquals(listOf("Standard field route"), rows(DbTables.routePolicies).map { it.name })
    }
}
