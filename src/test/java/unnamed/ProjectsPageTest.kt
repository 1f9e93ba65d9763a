/*
 * Drives the projects page of MainActivity under Robolectric and checks both the screen and the
 * stored rows. Each test seeds the database through DbTables, opens the Projects tab as a field
 * worker, works the page through its visible labels and waits until the expected texts appear. It
 * then reads back the projects, sites and outbox tables and the "vdr_scope_preferences" store. The
 * active project is also read from MainViewModel's activeProjectFlow, so selection is checked in
 * the view model as well as in preferences.
 */
package unnamed

import android.location.Location
import android.location.LocationManager
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.ccisoftwaretoolkit.vdrscopepro.MainActivity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.*
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProjectsPageTest {
    private val db get() = Ui.app.container.database
    private val prefs get() = Ui.app.getSharedPreferences("vdr_scope_preferences", 0)
    /**
     * Reads the active project from the MainViewModel held by the activity's own store, cast
     * because the flow value is untyped; null when no project is selected.
     */
    private fun active(a: MainActivity) = ViewModelProvider.create(a)[MainViewModel::class].activeProjectFlow.value as ProjectEntity?
    /** The texts shown, fields left out. */
    private fun labels(a: MainActivity) = Ui.views(a).filter { it is TextView && it !is EditText }.map { (it as TextView).text.toString() }
    /**
     * Only sites that are not trashed, so recycle-bin rows never count in the assertions.
     */
    private fun sites() = DbTables.sites.list(db.connection, "SELECT * FROM sites WHERE trashedAt IS NULL")
    /**
     * Every test starts with the field-worker role pair, adds any extra preference pairs to the
     * launch, and then taps Projects.
     */
    private fun open(vararg prefs: Pair<String, String>) = Ui.launch("pref_user_role" to "FIELD_WORKER", *prefs).also { tap(it, "Projects") }
    /**
     * Inserts straight into the projects table with fixed timestamps, without going through the
     * page.
     */
    private fun project(id: String, name: String) = DbTables.projects.insert(db.connection, ProjectEntity(id, name, createdAt = 1, updatedAt = 1))

    @Test fun newProjectTwiceListsBothAndMakesTheSecondActive() {
        val a = open("pref_dispatcher_base_url" to "http://127.0.0.1:9")
        // With the name still empty, creation is refused before any field is filled.
        tap(a, "Create project")
        Ui.awaitUntil { "Enter a project name." in Ui.texts(a) }
        type(a, "Project name", "Bridge"); type(a, "Client", "City"); type(a, "Code", "B-1")
        tap(a, "Create project")
        Ui.awaitUntil { "Project created." in Ui.texts(a) && "Bridge" in Ui.texts(a) }
        type(a, "Project name", "Tunnel")
        tap(a, "Create project")
        // The second project takes over as active, both in the view model and among the labels on
        // screen.
        Ui.awaitUntil { active(a)?.name == "Tunnel" && "Tunnel" in labels(a) }
        // Ordered by createdAt, so Bridge, which was created first, comes first.
        val rows = DbTables.projects.list(db.connection, "SELECT * FROM projects ORDER BY createdAt")
        assertEquals(listOf("Bridge", "Tunnel"), rows.map { it.name })
        // A project made on the page keeps the typed client and code, gets source LOCAL, and
        // records this device's member id as creator.
        assertEquals(listOf("City", "B-1", "LOCAL"), rows[0].let { listOf(it.client, it.code, it.source) })
        assertEquals(Ui.app.container.fieldDataStore.getOrCreateMemberId(), rows[0].creatorMemberId)
        // Each created project adds one project event, and both events remain in the outbox table.
        assertEquals(2, DbTables.outbox.list(db.connection, "SELECT * FROM dispatcher_outbox").count { it.eventType == "project" })
    }

    @Test fun newSiteNeedsAProjectAndShowsInTheListPinsAndMarkers() {
        project("p1", "Bridge")
        // This site belongs to another project, p2, which is why the counter later reads one of
        // two.
        DbTables.sites.insert(db.connection, SiteEntity("s9", "p2", "Depot", "", null, null, createdAt = 1))
        // The simulated fix is 0.01 degrees of longitude west of the site typed below. At latitude
        // 51.5 that is about 1113 m × cos 51.5°, roughly 694 m, which is the distance label
        // checked later.
        shadowOf(Ui.app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.5; longitude = -0.11; time = System.currentTimeMillis() })
        val a = open()
        type(a, "New site name", "North yard"); type(a, "New site address", "1 Quay St")
        type(a, "Latitude", "51.5"); type(a, "Longitude", "-0.1")
        // No project is active yet, so adding the site is refused.
        tap(a, "Add site")
        Ui.awaitUntil { "Select a project first." in Ui.texts(a) }
        tap(a, "Select", near = "Bridge")
        Ui.awaitUntil { active(a)?.id == "p1" }
        tap(a, "Add site")
        Ui.awaitUntil { "Site added: North yard" in Ui.texts(a) && "1 of 2 sites" in Ui.texts(a) }
        // The new site's name appears in several places and exactly one distance label is shown;
        // texts that neither name North nor end in metres are dropped.
        assertEquals(listOf("North yard: 0 inspections", "North yard", "North yard", "694 m", "Site added: North yard"), labels(a).filter { "North" in it || it.endsWith(" m") })
        // The stored coordinates are the typed ones, not the device fix.
        assertEquals(listOf(51.5, -0.1), sites().single { it.projectId == "p1" }.let { listOf(it.latitude, it.longitude) })
        // Tapping the distance label makes the new site the active one in preferences.
        tap(a, "694 m")
        Ui.awaitUntil { prefs.getString("active_site_id", null) == sites().single { it.projectId == "p1" }.id }
    }

    @Test fun csvImportAddsEachRowAndLeavesBadCoordinatesEmpty() {
        project("p1", "Bridge")
        // Row 1 has no project column, row 2 gives words for coordinates, and row 3 names p1 in a
        // sixth column.
        File(File(Ui.app.filesDir, "Documents").apply { mkdirs() }, "sites.csv").writeText(
            "s1,North yard,1 Quay St,51.5,-0.1\ns2,South yard,2 Quay St,north,west\ns3,East yard,3 Quay St,51.6,-0.3,p1\n")
        val a = open()
        tap(a, "Import sites (CSV)")
        // Without an active project only the row naming its project is imported.
        Ui.awaitUntil { "Imported 1 of 3 sites. Row 1: Select a project first. Row 2: Select a project first." in Ui.texts(a) }
        tap(a, "Select", near = "Bridge")
        tap(a, "Import sites (CSV)")
        // Importing again with Bridge active counts all three rows, s3 included, yet the ids stay
        // unique, so the repeat does not duplicate s3.
        Ui.awaitUntil { "Imported 3 of 3 sites." in Ui.texts(a) && "3 of 3 sites" in Ui.texts(a) }
        val byId = sites().associateBy { it.id }
        assertEquals(setOf("s1", "s2", "s3"), byId.keys)
        // Coordinates that don't parse are stored as null, and the row is still imported.
        assertNull(byId["s2"]!!.latitude); assertNull(byId["s2"]!!.longitude)
        assertEquals(51.6, byId["s3"]!!.latitude)
        // The pin list leaves out the site without coordinates; its marker still shows.
        assertEquals(1, labels(a).count { it == "South yard" })
        assertEquals(2, labels(a).count { it == "East yard" })
    }

    @Test fun deletingASiteAndAProjectDropsThemAndClearsTheActiveIds() {
        project("p1", "Bridge")
        project("p2", "Tunnel")
        DbTables.sites.insert(db.connection, SiteEntity("s1", "p1", "North yard", "", 1.0, 2.0, createdAt = 1))
        // Both active ids start set, so the test can see deletion clearing them.
        val a = open("active_project_id" to "p1", "active_site_id" to "s1")
        tap(a, "Delete site")
        Ui.awaitUntil { "Site deleted." in Ui.texts(a) && "North yard" !in labels(a) }
        // Deleting the active site clears its preference key as well as the row.
        assertNull(prefs.getString("active_site_id", null))
        assertTrue(sites().isEmpty())
        // The delete is aimed at the Bridge row; Tunnel has to stay listed afterwards.
        tap(a, "Delete project", near = "Bridge")
        Ui.awaitUntil { "Project deleted." in Ui.texts(a) && "Bridge" !in labels(a) }
        assertNull(prefs.getString("active_project_id", null))
        assertNull(active(a))
        assertTrue("Tunnel" in Ui.texts(a))
    }
}
