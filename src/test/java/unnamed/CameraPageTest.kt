/*
 * Drives the camera page end to end under Robolectric. openCamera grants location permissions, can
 * feed a GPS fix, seeds project p1 with site s1 at (10, 20) and then opens the page. capture types
 * the notes and tags, taps Capture and waits for both the new row and the confirmation text. The
 * tests then read media_assets and capture_sessions directly to check what each capture stored:
 * trimmed notes, file hash, coordinates and precision, and the notice and tag added when the fix
 * is far from the site.
 */
package unnamed

import android.Manifest
import android.location.Location
import android.location.LocationManager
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
class CameraPageTest {
    /**
     * Read through a getter, so every use picks up the container of the application running the
     * current test.
     */
    private val db get() = Ui.app.container.database
    private fun media() = DbTables.media.list(db.connection, "SELECT * FROM media_assets")

    /** The project p1 with the active site s1 at (10, 20); the page opened after the device's fix, if any. */
    private fun openCamera(fix: Pair<Double, Double>?, project: Boolean = true): MainActivity {
        shadowOf(Ui.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Only a non-null fix is simulated; with null the location manager never gets a fix, which
        // the no-location test relies on.
        if (fix != null) shadowOf(Ui.app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = fix.first; longitude = fix.second; time = System.currentTimeMillis(); accuracy = 5f
        })
        // Without a project no rows or active_* preferences are written, so the page opens with
        // nothing active.
        val prefs = if (!project) emptyArray() else {
            DbTables.projects.insert(db.connection, ProjectEntity("p1", "Bridge", createdAt = 1, updatedAt = 1))
            DbTables.sites.insert(db.connection, SiteEntity("s1", "p1", "North yard", "1 Quay St", 10.0, 20.0, createdAt = 1))
            arrayOf("active_project_id" to "p1", "active_site_id" to "s1")
        }
        val a = Ui.launch("pref_user_role" to "FIELD_WORKER", *prefs)
        tap(a, "Camera")
        val vm = ViewModelProvider.create(a)[MainViewModel::class]
        // Waiting for both active flows keeps a capture from running before the view model has
        // loaded the project and site; without a project they stay null, so the wait is skipped.
        if (project) Ui.awaitUntil { vm.activeProjectFlow.value != null && vm.activeSiteFlow.value != null }
        return a
    }

    private fun capture(a: MainActivity, notes: String, tags: String, count: Int) {
        type(a, "Notes", notes)
        type(a, "Tags", tags)
        tap(a, "Capture")
        // Waits on the row count and the confirmation together, so the second capture passes 2 and
        // does not return early on the first capture's text.
        Ui.awaitUntil { media().size == count && Ui.texts(a).any { it.startsWith("Evidence captured: ") } }
    }

    @Test fun captureWithoutProjectIsRefusedAndNothingIsStored() {
        val a = openCamera(10.0 to 20.0, project = false)
        tap(a, "Capture")
        Ui.awaitUntil { "Create or select a project before capturing evidence." in Ui.texts(a) }
        assertTrue(media().isEmpty())
        assertTrue(File(Ui.app.filesDir, "captures").list().isNullOrEmpty())
    }

    @Test fun twoCapturesAtTheSiteAreStoredInOneSessionAndListedInTheLibrary() {
        val a = openCamera(10.0 to 20.0)
        Ui.awaitUntil { "Location: 10.0, 20.0" in Ui.texts(a) }
        capture(a, "Crack in deck", "deck", 1)
        // Leading and trailing spaces in the notes are expected to be trimmed, as the 'Rusted
        // rail' assertion below checks.
        capture(a, " Rusted rail ", "rail, urgent", 2)
        val rows = media().sortedBy { it.notes }
        assertEquals(listOf("Crack in deck", "Rusted rail"), rows.map { it.notes })
        assertEquals(listOf("deck", "rail, urgent"), rows.map { it.tags })
        for (m in rows) {
            assertEquals(FileHashes.sha256(File(m.filePath)), m.sha256)
            assertEquals(listOf("p1", "s1", "PHOTO", 10.0, 20.0, "PRECISE", true), listOf(m.projectId, m.siteId, m.mediaType, m.latitude, m.longitude, m.locationPrecision, m.locationConfirmed))
        }
        // Both captures share a single session row.
        assertEquals(1, DbTables.sessions.list(db.connection, "SELECT * FROM capture_sessions").size)
        tap(a, "Library")
        Ui.awaitUntil { Ui.texts(a).containsAll(rows.map { it.fileName }) }
    }

    @Test fun captureBeyondTheArrivalRadiusGetsTheNoticeAndTheFlag() {
        // A fix 0.01 degree of latitude north of the site is about 1.1 km away, so the notice
        // regex expects a distance of 1100 to 1199 m against the 100 m radius.
        val a = openCamera(10.01 to 20.0)
        capture(a, "Loose bolt", "bolt", 1)
        val m = media().single()
        assertTrue(m.notes, m.notes.matches(Regex("Loose bolt\nLocation notice: captured 11\\d\\d m from the active site \\(configured radius 100 m\\).")))
        assertEquals("bolt,LOCATION_OUTSIDE_SITE_RADIUS", m.tags)
    }

    @Test fun captureWithoutAFixIsStoredWithoutALocation() {
        val a = openCamera(null)
        assertTrue("No location" in Ui.texts(a))
        capture(a, "Dark corner", "", 1)
        val m = media().single()
        // With no fix the coordinates stay null, precision is UNAVAILABLE, the location is
        // unconfirmed and the empty tags stay empty.
        assertEquals(listOf(null, null, "UNAVAILABLE", false, ""), listOf(m.latitude, m.longitude, m.locationPrecision, m.locationConfirmed, m.tags))
    }
}
