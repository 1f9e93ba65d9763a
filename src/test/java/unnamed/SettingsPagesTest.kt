/*
 * Drives MainActivity's settings-related pages under Robolectric the way a user would. Each test
 * seeds database rows, files or shared preferences, then launches the activity through open with a
 * field-worker role and a dispatcher base URL that points at a local MockWebServer. It moves
 * between pages by tapping visible texts and asserts on shown texts, stored preferences, database
 * rows and files. until idles the main looper until a condition holds, and on timeout it raises an
 * AssertionError that lists every text on screen, so a failure shows what the screen displayed.
 * The server starts on a loopback port when the test instance is created and is closed after each
 * test.
 */
package unnamed

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.widget.CompoundButton
import android.widget.EditText
import com.android.billingclient.api.Purchase
import com.ccisoftwaretoolkit.vdrscopepro.MainActivity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.*
import java.io.File
import java.net.InetAddress
import java.time.LocalDate
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsPagesTest {
    /**
     * A getter rather than a stored value, so each access reads the database of the application's
     * current container.
     */
    private val db get() = Ui.app.container.database
    /**
     * Port 0 lets the system pick a free port; server.url("/") later reports the real one for the
     * base URL preference.
     */
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    /**
     * Reassigned by every open call, so the helpers below always read the most recently launched
     * activity.
     */
    private lateinit var a: MainActivity
    /**
     * Subtitle text that the tests tap under More to reach the settings page.
     */
    private val SETTINGS = "Identity, capture, storage, backup, and edition-specific tools."

    @After fun down() = server.close()

    /**
     * The role and base URL go first in the vararg and the caller's pairs after them, so a caller
     * pair with the same key overrides the default because it is put later in the same edit. Every
     * call launches a fresh activity, which lets tests check that saved values survive a relaunch.
     */
    private fun open(vararg path: String, prefs: Array<Pair<String, String>> = emptyArray()) {
        a = Ui.launch("pref_user_role" to "FIELD_WORKER", "pref_dispatcher_base_url" to server.url("/").toString(), *prefs)
        path.forEach { tap(a, it) }
    }
    private fun texts() = Ui.texts(a)
    /**
     * Ui.awaitUntil signals its five-second timeout through check, which throws
     * IllegalStateException; rethrowing it as an AssertionError with the current texts makes the
     * failure message show the screen.
     */
    private fun until(cond: () -> Boolean) = try { Ui.awaitUntil(cond) } catch (e: IllegalStateException) { throw AssertionError(texts().toString(), e) }
    /**
     * Reads the first EditText whose hint matches; first throws NoSuchElementException if no field
     * has that hint.
     */
    private fun field(hint: String) = Ui.views(a).filterIsInstance<EditText>().first { it.hint == hint }.text.toString()
    /**
     * Idles after the click so the click's effects run, and returns the button so callers can read
     * isChecked.
     */
    private fun toggle(text: String) = Ui.views(a).filterIsInstance<CompoundButton>().first { it.text == text }.also { it.performClick(); Ui.idle() }
    /**
     * The same preferences file that Ui.prefs writes; mode 0 is Context.MODE_PRIVATE.
     */
    private fun prefs() = Ui.app.getSharedPreferences("vdr_scope_preferences", 0)

    @Test fun reportsFilterByTheTypedRangeAndExportWithLocation() {
        DbTables.projects.insert(db.connection, ProjectEntity("p1", "Bridge", createdAt = 1, updatedAt = 1))
        val now = System.currentTimeMillis()
        for ((title, days) in listOf("Old" to 30, "Middle" to 10, "Recent" to 0))
            // Each report is timestamped days before now, less one more second. For example,
            // Middle is 10 days and 1 s old, which lies inside the From/To range of 12 to 8 days
            // ago set below; Old (30 days) falls before it and Recent (about now) after it.
            DbTables.reports.insert(db.connection, ReportEntity(title, "p1", title, "$title.csv", "", 1, "x", now - days * 86_400_000L - 1000))
        open("Reports", prefs = arrayOf("active_project_id" to "p1", "pref_report_style" to "evidence_log"))
        type(a, "From", LocalDate.now().minusDays(12).toString())
        type(a, "To", LocalDate.now().minusDays(8).toString())
        tap(a, "Apply")
        // filter keeps screen order, so this requires exactly one visible title, Middle.
        until { texts().filter { it in setOf("Old", "Middle", "Recent") } == listOf("Middle") }
        // An impossible date, month 13 and day 45; after Apply the list is checked at once and
        // must still show only Middle.
        type(a, "From", "2024-13-45")
        tap(a, "Apply")
        assertEquals(listOf("Middle"), texts().filter { it in setOf("Old", "Middle", "Recent") })
        // Grants fine location and feeds the shadow LocationManager a GPS fix, so a location is
        // available when the report is saved with the location toggle on.
        shadowOf(Ui.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(Ui.app.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.5; longitude = -0.12; time = 1 })
        tap(a, "New report")
        type(a, "Case name", "Roof")
        toggle("Include my location")
        tap(a, "Save report")
        until { "Report saved" in texts() }
        // single fails if no report, or more than one, is titled Roof.
        val report = DbTables.reports.list(db.connection, "SELECT * FROM reports").single { it.title == "Roof" }
        assertTrue(report.fileName in texts())
        // The report file must hold the simulated fix written as "51.5, -0.12"; the file text is
        // used as the assertion message.
        File(report.filePath).readText().let { assertTrue(it, it.contains("51.5, -0.12")) }
        tap(a, "New report")
        // A second "New report" must show an empty case name and the location toggle unchecked.
        assertEquals(listOf("", false), listOf(field("Case name"), Ui.views(a).filterIsInstance<CompoundButton>().first { it.text == "Include my location" }.isChecked))
    }

    @Test fun companyProfileIsSavedAndReadBackAndALogoIsCopied() {
        open("More", SETTINGS)
        type(a, "Company name", "Acme Inspections")
        type(a, "Phone", "555 0100")
        tap(a, "Save profile")
        until { "Company profile saved." in texts() }
        // Relaunching shows that the values come back from storage, not from the form left on
        // screen.
        open("More", SETTINGS)
        assertEquals(listOf("Acme Inspections", "555 0100"), listOf(field("Company name"), field("Phone")))
        // Places a three-byte logo.png in DocumentContracts.folder; its bytes must reappear in the
        // copied logo checked below.
        File(DocumentContracts.folder(Ui.app), "logo.png").writeBytes(byteArrayOf(7, 8, 9))
        tap(a, "Choose logo")
        // Waits for both the on-screen label and the stored path, since either can appear first.
        until { texts().any { it.startsWith("Logo: company_logo_") } && prefs().getString("pref_company_logo_path", "") != "" }
        // The text after "Logo: " is taken as a file name inside filesDir.
        val logo = File(Ui.app.filesDir, texts().first { it.startsWith("Logo: ") }.removePrefix("Logo: "))
        assertArrayEquals(byteArrayOf(7, 8, 9), logo.readBytes())
        assertEquals(logo.absolutePath, prefs().getString("pref_company_logo_path", null))
        assertEquals("Acme Inspections", prefs().getString("pref_company_name", null))
    }

    @Test fun checkFilesListsMissingAndChangedAndRelinkMovesTheIntactOne() {
        val dir = File(Ui.app.filesDir, "old").apply { mkdirs() }
        val changed = File(dir, "m2.jpg").apply { writeText("edited") }
        val intact = File(dir, "m3.jpg").apply { writeText("photo") }
        // m1's file is never created (missing), m2 exists but its stored hash "abc" does not match
        // its contents (changed), and m3's stored hash is computed from its real contents
        // (intact).
        for ((id, file, sha) in listOf(Triple("m1", File(dir, "m1.jpg"), "abc"), Triple("m2", changed, "abc"), Triple("m3", intact, FileHashes.sha256(intact))))
            DbTables.media.insert(db.connection, MediaAssetEntity(id, "p1", null, "PHOTO", "$id.jpg", file.path, "image/jpeg", 5, 1, 1, "me", null, null, sha, "", "", 1))
        open("More", SETTINGS)
        tap(a, "Check files")
        until { "Missing: m1.jpg in project p1" in texts() }
        // Only m1 and m2 are reported; the intact m3 must not appear in any text.
        assertTrue("Hash Mismatch: m2.jpg" in texts() && texts().none { it.contains("m3.jpg") })
        tap(a, "Relink files")
        until { "Relinked 1 files." in texts() }
        val moved = File(DbTables.media.list(db.connection, "SELECT * FROM media_assets").single { it.id == "m3" }.filePath)
        // Only the intact file is moved, into the project's media folder, with its contents kept;
        // the old copy is gone and the changed file is left in place.
        assertEquals(listOf(File(projectDir(Ui.app, "p1"), "media"), "photo", false, true), listOf(moved.parentFile, moved.readText(), intact.exists(), changed.exists()))
    }

    @Test fun editionGrantsAPlanOnlyForADeliveredPurchase() {
        open("More", SETTINGS)
        // Before any purchase the page shows no plan and lists both product ids.
        assertTrue(texts().containsAll(listOf("Plan: none", "vdrscope_team_yearly", "vdrscope_pro_lifetime")))
        tap(a, "Upgrade", near = "vdrscope_team_yearly")
        // Tapping Upgrade beside each product leaves the plan at none.
        tap(a, "Upgrade", near = "vdrscope_pro_lifetime")
        assertTrue("Plan: none" in texts())
        // A backup whose prefs entry sets pref_billing_plan to LIFETIME. Restoring it writes the
        // preference (checked below), yet after a relaunch the page still shows Plan: none.
        File(DocumentContracts.folder(Ui.app), "backup.json").writeText("""{"tables":{},"prefs":{"s":{"pref_billing_plan":"LIFETIME"}}}""")
        tap(a, "Restore")
        until { "Restored 0 records." in texts() }
        assertEquals("LIFETIME", prefs().getString("pref_billing_plan", null))
        open("More", SETTINGS)
        assertTrue("Plan: none" in texts())
        // The plan only changes once a purchase of the lifetime product arrives through the
        // container's billing client.
        Ui.app.container.billingClient.deliverPurchases(b50(0), listOf(Purchase("""{"productId":"vdrscope_pro_lifetime","purchaseState":1}""", "")))
        until { "Plan: LIFETIME" in texts() }
    }

    @Test fun backgroundSyncSwitchIsStoredAndSignOutClearsTheOrganization() {
        val cloud = arrayOf("More", "Cloud Sync & Dispatch")
        // A stored token makes the page show a connected organization with the sync switch and
        // Sign out.
        open(*cloud, prefs = arrayOf("pref_dispatcher_api_token" to "tok"))
        // The switch starts on, and one click turns it off.
        assertTrue(toggle("Background sync").let { !it.isChecked })
        // A default of true means the wait holds only once false has actually been stored.
        until { !prefs().getBoolean("pref_dispatcher_background_sync", true) }
        open(*cloud)
        assertFalse(Ui.views(a).filterIsInstance<CompoundButton>().first { it.text == "Background sync" }.isChecked)
        // One 200 response is queued for the logout call that Sign out makes.
        server.enqueue(MockResponse.Builder().code(200).build())
        tap(a, "Sign out")
        until { "Choose your role" in texts() }
        val request = server.takeRequest()
        // Logout goes to the field auth logout path and carries the stored token as a Bearer
        // header.
        assertEquals(listOf("/api/v1/field/auth/logout", "Bearer tok"), listOf(request.url.encodedPath, request.headers["Authorization"]))
        tap(a, "Field worker")
        cloud.forEach { tap(a, it) }
        // After signing out and choosing the role again, the cloud page shows no organization and
        // offers no Sign out.
        until { "No organization connected" in texts() }
        assertFalse("Sign out" in texts())
    }

    @Test fun helpArticleIsFetchedCachedAndListedWithTheDispatcherGone() {
        // The only queued response, an article JSON for the slug gps-setup.
        server.enqueue(MockResponse.Builder().body("""{"article":{"slug":"gps-setup","title":"GPS setup","summary":"Fix first","body":"Wait for a fix."}}""").build())
        open("More", "Help & Training", prefs = arrayOf("pref_dispatcher_api_token" to "tok"))
        type(a, "Article name", "gps-setup")
        tap(a, "Open")
        until { texts().containsAll(listOf("GPS setup", "Fix first", "Wait for a fix.", "Cached articles")) }
        // The slug is placed in the article path.
        assertEquals("/api/v1/field/help/articles/gps-setup", server.takeRequest().url.encodedPath)
        // Closing the server means any later fetch cannot succeed; the final requestCount check
        // proves none was made.
        server.close()
        // A new process starts with nothing in memory: the list comes from the cache file.
        (Ui.app.container.articleCache.value as ArticleCache).state.value = CacheState()
        open("More", "Help & Training")
        until { "GPS setup" in texts() }
        // Opening the cached title shows its body without a network call.
        tap(a, "GPS setup")
        until { "Wait for a fix." in texts() }
        // A slug starting with a hyphen is rejected as an invalid address before any request is
        // sent.
        type(a, "Article name", "-gps")
        tap(a, "Open")
        until { "The Help article address is invalid." in texts() }
        assertEquals(1, server.requestCount)
    }
}
