/*
 * Drives MainViewModel directly against the Robolectric application, its shared preferences and
 * its database, with no activity. Tests seed preferences with set and rows with put, call
 * view-model methods, and read StateFlow values. Those flows update asynchronously, so checks poll
 * with awaitUntil. Callback-style methods go through call, which hands in a one-argument function,
 * waits until it is invoked and returns the wrapped value; err reads the message of a failed
 * result. Teardown cancels the view model's scope and closes the database.
 */
package unnamed

import android.content.Intent
import android.location.Location
import android.os.Looper
import com.ccisoftwaretoolkit.vdrscopepro.VdrScopeApplication
import com.ccisoftwaretoolkit.vdrscopepro.data.local.*
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile
import kotlinx.coroutines.flow.StateFlow

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {
    private val app = RuntimeEnvironment.getApplication() as VdrScopeApplication
    private val sp = app.getSharedPreferences("vdr_scope_preferences", 0)
    /**
     * Lazy, so preferences written by set at the start of a test are in place before the
     * constructor reads them.
     */
    private val vm by lazy { MainViewModel(app) }
    /**
     * Reaches the database through the chat DAO implementation, so tests read and write the same
     * database as the view model. First use also builds the view model.
     */
    private val db by lazy { (vm.prefs.chatDao as ChatMessageDaoImpl).database }
    private val p1 = ProjectEntity("p1", "P p1", createdAt = 1, updatedAt = 1)

    @After fun close() { vm.viewModelScope.cancel(); db.close() }

    /**
     * Booleans go through putBoolean and everything else is cast to String. A string "true" is
     * therefore stored as a string, not a boolean.
     */
    private fun set(vararg kv: Pair<String, Any>) = sp.edit().apply {
        kv.forEach { (k, v) -> if (v is Boolean) putBoolean(k, v) else putString(k, v as String) }
    }.commit()

    private fun awaitUntil(cond: () -> Boolean) = Ui.awaitUntil(cond)

    /**
     * The callback stores its argument cast to wh5. call polls until it arrives, then returns its
     * value.
     */
    private fun call(action: ((Any?) -> Any?) -> Unit): Any? {
        var got: wh5? = null
        action(object : (Any?) -> Any? { override fun invoke(p1: Any?): Any? { got = p1 as wh5; return Unit } })
        awaitUntil { got != null }
        return got!!.value
    }

    /**
     * Only valid for a failed result; casts to th5 and returns its exception message.
     */
    private fun err(result: Any?) = (result as th5).exception.message
    private fun v(flow: StateFlow<*>) = flow.value
    /**
     * Maps each row in a list flow to its key via DbTables.of, so flows of different entity types
     * compare as plain id sets.
     */
    private fun ids(flow: StateFlow<*>) = (v(flow) as List<*>).map { DbTables.of(it!!).keyOf(it) }.toSet()
    /**
     * DbTables.of picks the table by the entity's type, so mixed rows can be inserted in one call.
     */
    private fun put(vararg r: Any) = r.forEach { DbTables.of(it).insert(db.connection, it) }
    /**
     * Ordering by rowid returns rows in insertion order, which later assertions rely on.
     */
    private fun <T : Any> rows(t: EntityTable<T>) = t.list(db.connection, "SELECT * FROM ${t.name} ORDER BY rowid")
    /**
     * Defaults place a site in p1 at 45.0, -73.0; the capture and maps tests measure and build
     * URIs against these coordinates.
     */
    private fun site(id: String, p: String = "p1", lat: Double? = 45.0, lng: Double? = -73.0) = SiteEntity(id, p, "Site $id", "1 Main St", lat, lng, createdAt = 1)
    private fun media(id: String, p: String = "p1", site: String? = null, file: String = "", orig: String? = null, rev: Int = 1, notes: String = "", trashed: Long? = null) =
        MediaAssetEntity(id, p, site, "PHOTO", "$id.jpg", file, "image/jpeg", 3, 1, 1, "me", 1.0, 2.0, "abc", "", notes, 1,
            originalMediaId = orig, evidenceRevision = rev, trashedAt = trashed)

    /**
     * Waits for p1 to appear in allProjectsFlow before selecting it, then waits until
     * activeProjectFlow reflects the choice.
     */
    private fun selectP1() {
        put(p1)
        awaitUntil { p1 in v(vm.allProjectsFlow) as List<*> }
        vm.selectProject(p1)
        awaitUntil { v(vm.activeProjectFlow) == p1 }
    }

    /**
     * As with projects, the site must first appear in projectSitesFlow, and activeSiteFlow must
     * follow the selection.
     */
    private fun selectSite(s: SiteEntity) {
        awaitUntil { s in v(vm.projectSitesFlow) as List<*> }
        vm.selectSite(s)
        awaitUntil { v(vm.activeSiteFlow) == s }
    }

    /**
     * Values are read at construction. "ADMIN" yields UNSET, and a blank base URL falls back to
     * the default URL with dispatcherConfigured false.
     */
    @Test fun settingsAreReadAtConstructionAndOnRefresh() {
        set("pref_inspector" to "Ann", "pref_org" to "Acme", "pref_company_phone" to "555", "pref_user_role" to "ADMIN", "pref_dispatcher_base_url" to "  ")
        assertEquals(listOf("Ann", "Acme", UserRole.UNSET, "https://dispatch.example", false),
            listOf(v(vm.inspectorName), v(vm.orgName), v(vm.userRole), v(vm.dispatcherBaseUrl), v(vm.dispatcherConfigured)))
        val profile = v(vm.companyProfile) as CompanyProfile
        assertEquals(listOf("Acme", "Certified Technical Field Inspection & Forensic Report", "555", "#0F766E"),
            listOf(profile.name, profile.subtitle, profile.phone, profile.color))
        set("pref_dispatcher_api_token" to "tok", "pref_server_managed_identity" to "true", "pref_inspector" to "Bea", "pref_org" to "Beta", "pref_user_role" to "DISPATCH")
        // Changes are picked up only on refresh. After adding a token and the other values,
        // dispatcherConfigured becomes true.
        MainViewModel.refreshFromPreferences(vm)
        assertEquals(listOf("tok", true, true, "Bea", "Beta", UserRole.DISPATCH),
            listOf(vm._dispatcherToken.value, v(vm.dispatcherConfigured), v(vm.serverManagedIdentity), v(vm.inspectorName), v(vm.orgName), v(vm.userRole)))
        set("pref_user_role" to "nonsense")
        MainViewModel.refreshFromPreferences(vm)
        assertEquals(UserRole.UNSET, v(vm.userRole))
    }

    @Test fun settingWritersStoreAndShowTheirValues() {
        set("pref_has_seen_onboarding_billing" to "true")
        val profile = CompanyProfile("Co", "Sub", "1", "e@x", "L1", "#112233", "/logo.png")
        vm.updateCompanyProfile(profile)
        // The flow holds the same instance that was passed in, and each field is also stored under
        // pref_company_ plus its key.
        assertSame(profile, v(vm.companyProfile))
        assertEquals(listOf("Co", "Sub", "1", "e@x", "L1", "#112233", "/logo.png"),
            listOf("name", "subtitle", "phone", "email", "license", "color", "logo_path").map { sp.getString("pref_company_$it", null) })
        vm.setUserRole(UserRole.FIELD_WORKER)
        assertEquals(UserRole.FIELD_WORKER, v(vm.userRole))
        set("pref_server_managed_identity" to "true")
        MainViewModel.refreshFromPreferences(vm)
        vm.setUserRole(UserRole.DISPATCH)
        assertEquals(listOf(UserRole.FIELD_WORKER, "FIELD_WORKER"), listOf(v(vm.userRole), sp.getString("pref_user_role", null)))
        assertEquals(false, vm._onboardingNeededFlow.value)
        vm.requestOnboarding()
        assertEquals(true, vm._onboardingNeededFlow.value)
        vm.setBackgroundSyncEnabled(false)
        // The background-sync flow updates asynchronously. The pref is read with default true, so
        // false proves a write happened.
        awaitUntil { v(vm.dispatcherBackgroundSync) == false }
        assertFalse(sp.getBoolean("pref_dispatcher_background_sync", true))
    }

    @Test fun editingPoliciesFollowTheirPrefs() {
        // Both policies default to true. Each is read from preferences on every access, so a later
        // pref change shows without a refresh.
        assertTrue(vm.isImageEditingAllowed && vm.isRedactionAllowed)
        set("policy_allow_image_editing" to false)
        assertEquals(listOf(false, true), listOf(vm.isImageEditingAllowed, vm.isRedactionAllowed))
        set("policy_allow_redaction" to false)
        assertFalse(vm.isRedactionAllowed)
    }

    @Test fun selectionDrivesTheProjectFlows() {
        val p2 = ProjectEntity("p2", "P p2", createdAt = 1, updatedAt = 1)
        val s1 = site("s1")
        // Rows are split between p1 and p2 so each project flow can be checked to contain only
        // p1's rows.
        put(p2, s1, site("s1b"), site("s2", "p2"), media("m1", site = "s1"), media("m2", orig = "m1", rev = 2), media("m3", "p2"),
            ReportEntity("r1", "p1", "R", "r.csv", "", 1, "", 1), ReportEntity("r2", "p2", "R", "r.csv", "", 1, "", 1),
            TripEntity("t1", "p1", "s1", "Route", startedAt = 1, expiresAt = Long.MAX_VALUE, updatedAt = 1),
            ObservationEntity("o1", "p1", null, "T", "D", severity = "LOW", status = "OPEN", reportedBy = "me", createdAt = 1, updatedAt = 1),
            AssignmentEntity("a1", "p1", "s1", "Inspect roof", "me", "boss", "Check flashing", createdAt = 1, updatedAt = 1),
            AssignmentEntity("a2", "p2", "s2", "Other", "me", "boss", "", createdAt = 1, updatedAt = 1))
        // The chat insert runs in runBlocking and goes through the DAO instead of put.
        runBlocking { vm.prefs.chatDao.insert(ChatMessageEntity("c1", "p1", "u", "U", "FIELD_WORKER", null, "hi", 1)) }
        set("active_site_id" to "s1")
        selectP1()
        // A stored active_site_id is removed when a project is selected, and no site stays
        // selected.
        assertEquals(listOf("p1", false, null), listOf(sp.getString("active_project_id", null), sp.contains("active_site_id"), vm._selectedSiteId.value))
        val flows = listOf(vm.projectSitesFlow, vm.projectReportsFlow, vm.projectTripsFlow, vm.projectObservationsFlow, vm.projectAssignmentsFlow, vm.projectChatFlow)
        val expectedIds = listOf(setOf("s1", "s1b"), setOf("r1"), setOf("t1"), setOf("o1"), setOf("a1"), setOf("c1"))
        // m3 belongs to p2, so the media flow holds only m1 and m2. The chat count must reach one
        // with the other flows at their expected ids.
        awaitUntil { ids(vm.projectMediaFlow) == setOf("m1", "m2") && v(vm.chatMessageCountFlow) == 1 && flows.map { ids(it) } == expectedIds }
        assertEquals(expectedIds, flows.map { ids(it) })
        set("pref_offline_map_ready" to true, "pref_offline_map_ready_site_id" to "s1")
        selectSite(s1)
        assertTrue(sp.getBoolean("pref_offline_map_ready", false))
        selectSite(site("s1b"))
        assertFalse(sp.getBoolean("pref_offline_map_ready", true))
        selectSite(s1)
        assertEquals("s1", sp.getString("active_site_id", null))
        // m2 names m1 as its original, so the lineage flow lists m1 then m2.
        MainViewModel.openMediaAsset(vm, media("m2"))
        awaitUntil { (v(vm.selectedAssetLineageFlow) as List<*>).size == 2 }
        assertEquals("m2", (v(vm.selectedAssetFlow) as MediaAssetEntity).id)
        assertEquals(listOf("m1", "m2"), (v(vm.selectedAssetLineageFlow) as List<MediaAssetEntity>).map { it.id })
        // Built from assignment a1 and its site s1 in p1; the numeric fields are compared as they
        // stand.
        val expected = AssignmentState("a1", "Inspect roof", "Site s1", "Check flashing", AssignmentAction.SELECT_ASSIGNMENT, "Open assignments",
            "operations", true, false, false, 1, 1, 1, 0, 0)
        awaitUntil { v(vm.dispatcherContextFlow) == expected }
    }

    @Test fun sitesAreCreatedUpdatedAndImported() {
        // Both site-creation paths fail until a project is selected.
        assertEquals("Select a project first.", err(call { vm.createSite("S", "A", null, null, it) }))
        assertEquals("Select a project first.", err(call { vm.createCsvSite("", "S", "", "", "", null, it) }))
        set("pref_dispatcher_base_url" to "http://127.0.0.1:9")
        selectP1()
        // Name and address are trimmed, and each create or update adds one outbox row of type
        // "site" for that site.
        val s = call { vm.createSite(" North ", " 2 Rd ", 1.0, 2.0, it) } as SiteEntity
        assertEquals(listOf("p1", "North", "2 Rd", 1.0, 2.0), listOf(s.projectId, s.name, s.address, s.latitude, s.longitude))
        assertEquals(listOf(s), rows(DbTables.sites))
        assertEquals(listOf("site" to s.id), rows(DbTables.outbox).map { it.eventType to it.entityId })
        val u = call { vm.updateSite(s, " South ", "3 Rd", null, null, it) } as SiteEntity
        assertEquals(listOf(s.copy(name = "South", address = "3 Rd", latitude = null, longitude = null)), rows(DbTables.sites))
        assertEquals(listOf(s.id, s.id), rows(DbTables.outbox).map { it.entityId })
        // The CSV path trims and parses " 45.5 " to 45.5 and turns "abc" into null. The explicit
        // p2 overrides the active project.
        val csv = call { vm.createCsvSite("", "Csv", "4 Rd", " 45.5 ", "abc", "p2", it) } as SiteEntity
        assertEquals(listOf("p2", 45.5, null), listOf(csv.projectId, csv.latitude, csv.longitude))
        // Reusing u's id replaces that site, with a null project falling back to p1. A longitude
        // of -200 becomes null, leaving two sites in the table.
        val csv2 = call { vm.createCsvSite(u.id, "Again", "", "1", "-200", null, it) } as SiteEntity
        assertEquals(listOf(u.id, "p1", "Again", 1.0, null), listOf(csv2.id, csv2.projectId, csv2.name, csv2.latitude, csv2.longitude))
        assertEquals(setOf(csv, csv2), rows(DbTables.sites).toSet())
    }

    @Test fun captureFlagsFixesOutsideTheArrivalRadius() {
        set("pref_inspector" to "Ann")
        val f = File(app.filesDir, "cap.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        fun fix(lat: Double) = Location("gps").apply { latitude = lat; longitude = -73.0; time = System.currentTimeMillis(); accuracy = 5f }
        fun capture(lat: Double) = call { vm.captureEvidence(f, "dev", null, fix(lat), "PHOTO", " note ", "t1", it) } as MediaAssetEntity
        // Capture fails before any project is chosen.
        assertEquals("Create or select a project before capturing evidence.", err(call { vm.captureEvidence(f, "dev", null, null, "PHOTO", "", "", it) }))
        selectP1()
        put(site("s1"))
        selectSite(site("s1"))
        // 0.0003 degrees of latitude is about 33 m from the site, so no notice or extra tag is
        // added.
        val inside = capture(45.0003)
        assertEquals(listOf("p1", "s1", "note", "t1", "Ann", 45.0003, "PRECISE", true, FileHashes.sha256(f)),
            with(inside) { listOf(projectId, siteId, notes, tags, capturedBy, latitude, locationPrecision, locationConfirmed, sha256) })
        set("policy_arrival_radius_meters" to "5000")
        // Computes the distance with the same Android routine, so the expected notice text matches
        // exactly; 0.01 degrees is about 1.1 km. The notice reports a 1000 m radius even though
        // the pref holds 5000.
        val d = FloatArray(1).also { Location.distanceBetween(45.01, -73.0, 45.0, -73.0, it) }[0].toInt()
        val outside = capture(45.01)
        assertEquals("note\nLocation notice: captured $d m from the active site (configured radius 1000 m).", outside.notes)
        // The outside-radius tag is appended to the given tags with a comma.
        assertEquals("t1,LOCATION_OUTSIDE_SITE_RADIUS", outside.tags)
        assertEquals(listOf(inside, outside).map { it.id }, rows(DbTables.media).map { it.id })
        // Two captures at one project and site share a single session row.
        assertEquals(listOf("p1" to "s1"), rows(DbTables.sessions).map { it.projectId to it.siteId })
    }

    @Test fun exportsWriteCsvAndDocxReports() {
        selectP1()
        // m1's note starts with "=" and contains quotes to test CSV escaping. m2 is trashed and m3
        // is in p2, so both must be left out.
        put(media("m1", notes = "=SUM(A1) \"x\""), media("m2", trashed = 5), media("m3", "p2"))
        awaitUntil { (v(vm.projectMediaFlow) as List<*>).size == 1 }
        vm.startExport("Case 1", "Ann", "Acme", "n", "CSV")
        awaitUntil { (v(vm.projectReportsFlow) as List<*>).size == 1 }
        val csvReport = (v(vm.projectReportsFlow) as List<ReportEntity>).single()
        val csv = File(csvReport.filePath).readText()
        // Every field is double-quoted and lines end in CRLF. The note gains a leading apostrophe,
        // and its inner quotes are doubled.
        assertTrue(csv.startsWith("\"Project\",\"P p1\"\r\n\"Case\",\"Case 1\"\r\n"))
        assertTrue(csv.contains("\"m1.jpg\",\"PHOTO\",") && csv.contains(",\"abc\",\"'=SUM(A1) \"\"x\"\"\"\r\n"))
        assertFalse(csv.contains("m2.jpg") || csv.contains("m3.jpg"))
        assertEquals(listOf("Case 1", FileHashes.sha256(File(csvReport.filePath))), listOf(csvReport.title, csvReport.sha256))
        // A blank case title falls back to the project name, and the notes are XML-escaped in the
        // DOCX body.
        val docx = call { vm.startExportWithLocation(" ", "Ann", "Acme", "a<b", "DOCX", 1.5, 2.5, it) } as ReportEntity
        val xml = ZipFile(docx.filePath).use { z -> z.getInputStream(z.getEntry("word/document.xml")).reader().readText() }
        assertTrue(listOf("Project: P p1", "Notes: a&lt;b", "Export location: 1.5, 2.5", ">m1.jpg<").all { it in xml })
        assertFalse("m3.jpg" in xml)
        assertEquals("P p1", docx.title)
        assertEquals("Unsupported export format: PDF", err(call { vm.startExportWithLocation("c", "", "", "", "PDF", null, null, it) }))
        assertEquals(setOf(csvReport, docx), rows(DbTables.reports).toSet())
        // The pending-export count returns to zero once both exports and the rejected PDF finish.
        assertEquals(0, vm._pendingExports.value)
    }

    @Test fun assetsAreTrashedFavouritedAndFlaggedForReview() {
        set("pref_inspector" to "Ann")
        put(p1, media("m1"), media("m2"), media("m3"))
        // deleteAssets returns how many assets it moved to the recycle bin, marking each with
        // trashedAt.
        assertEquals(2, call { vm.deleteAssets(setOf("m1", "m2"), it) })
        assertEquals(listOf("m1", "m2"), rows(DbTables.media).filter { it.trashedAt != null }.map { it.id })
        vm.flagAsset(media("m3"))
        // m3 was inserted last, so the last row by rowid is the one flagAsset should mark as
        // favourite.
        awaitUntil { rows(DbTables.media).last().isFavorite }
        // A review observation defaults to MEDIUM severity and OPEN status, with the reporter
        // taken from pref_inspector.
        val o = call { vm.flagMediaReview(media("m3"), "Crack", "Wide", it) } as ObservationEntity
        assertEquals(listOf("p1", "m3", "Crack", "Wide", "MEDIUM", "OPEN", "Ann"),
            with(o) { listOf(projectId, primaryMediaId, title, description, severity, status, reportedBy) })
        assertEquals(listOf(o), rows(DbTables.observations))
    }

    @Test fun mapsAndMediaOpenInOtherApps() {
        // Polls until an activity start is recorded, then pops it so the next call sees only newer
        // starts.
        fun started(): Intent { awaitUntil { shadowOf(app).peekNextStartedActivity() != null }; return shadowOf(app).nextStartedActivity }
        MainViewModel.openSiteInMaps(vm, site("s1"))
        val chooser = started()
        assertEquals(listOf(Intent.ACTION_CHOOSER, "Google Maps or compatible app"), listOf(chooser.action, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)))
        // With coordinates, a chooser wraps a geo URI whose label is URL-encoded ("Site s1"
        // becomes Site%20s1).
        assertEquals("geo:45.0,-73.0?q=45.0,-73.0(Site%20s1)", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.dataString)
        MainViewModel.openSiteInMaps(vm, site("s2", lat = null))
        // Without latitude, the URI is geo:0,0 with the encoded address as the query.
        assertEquals("geo:0,0?q=1%20Main%20St", started().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.dataString)
        MainViewModel.openRouteStopInMaps(vm, DailyRouteStopEntity("st", "r", "s1", 1, "Depot", 1.5, 2.5), "Stop 1", "")
        // A route stop opens directly with ACTION_VIEW, not through a chooser.
        assertEquals(listOf(Intent.ACTION_VIEW, "geo:1.5,2.5?q=1.5,2.5(Stop%201)"), started().let { listOf(it.action, it.dataString) })
        val f = File(projectDir(app, "p1"), "m1.jpg").apply { writeText("x") }
        MainViewModel.openMediaInExternalApp(vm, media("m1", file = f.path))
        val view = started()
        // A file under the project directory is shared as a content URI under projects/p1, with
        // its MIME type and a read grant.
        assertEquals(listOf(Intent.ACTION_VIEW, "content://com.ccisoftwaretoolkit.vdrscopepro.files/projects/p1/m1.jpg", "image/jpeg"),
            listOf(view.action, view.dataString, view.type))
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        MainViewModel.openMediaInExternalApp(vm, media("m2", file = File(f.parent, "gone.jpg").path))
        // For a missing file, the main looper is idled first so any posted start would already be
        // recorded; none is.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /**
     * Records every value written; reading returns the most recent one, or null before any write.
     */
    private class Progress : ObservableValue<Any?> {
        val seen = mutableListOf<Any?>()
        override var value: Any?
            get() = seen.lastOrNull()
            set(x) { seen += x }
    }

    @Test fun downloadEvidenceTaskOpensOrDownloads() {
        val progress = Progress()
        val local = media("m9", file = "/x/m9.jpg")
        // An asset with a local file path is opened at once: _viewingAsset becomes m9 and progress
        // is only set to false.
        DownloadEvidenceTask(vm, local, progress, 0).invoke()
        assertEquals(listOf("m9", listOf(false), "/x/m9.jpg"), listOf(vm._viewingAsset.value, progress.seen, local.filePath))
        MockWebServer().use { server ->
            val bytes = ByteArray(100_000) { (it % 251).toByte() }
            val sha = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
            // The latch holds the response until the test has checked that the caller returned;
            // the 3 second timeout keeps a stuck test from hanging.
            val release = CountDownLatch(1)
            var asked = false
            var served = false
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    asked = true
                    release.await(3, TimeUnit.SECONDS)
                    served = true
                    return MockResponse.Builder().body(Buffer().write(bytes)).build()
                }
            }
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            set("pref_dispatcher_base_url" to server.url("/").toString(), "pref_dispatcher_api_token" to "tok")
            // Only the stored row carries serverObjectId, the hash and the size; the task is
            // passed a copy without them.
            put(p1, media("m1").copy(serverObjectId = "obj1", sha256 = sha, sizeBytes = bytes.size.toLong()))
            progress.seen.clear()
            DownloadEvidenceTask(vm, media("m1"), progress, 1).invoke()
            assertEquals("Downloading evidence…", progress.seen.first())
            awaitUntil { asked }
            // served must still be false here: the server is blocked on the latch, so the task
            // returned while the download was pending.
            assertFalse("the download blocked the main thread", served)
            release.countDown()
            awaitUntil { progress.value == false }
            // The last two progress values are the success message and then false; the bytes land
            // in the project directory as m1.jpg.
            assertEquals(listOf("Downloaded evidence verified.", false), progress.seen.takeLast(2))
            assertArrayEquals(bytes, File(projectDir(app, "p1"), "m1.jpg").readBytes())
            assertEquals("/api/v1/field/media/objects/obj1", server.takeRequest().url.encodedPath)
        }
    }

    @Test fun articleCacheRoundTripsPerAccount() {
        val cache = vm.container.articleCache.value as ArticleCache
        val a = Article("roof", "Roofs", "S", "Guides", "Body", 2, 3)
        // The entry with a blank slug is dropped on read, leaving only a.
        ArticleCache.writeArticles(cache, arrayListOf(a, a.copy(slug = " ")))
        assertEquals(listOf(a), ArticleCache.readArticles(cache))
        set("pref_org" to "Other")
        // After pref_org changes, the same cache returns nothing, so stored articles are kept
        // apart by that value.
        assertEquals(emptyList<Article>(), ArticleCache.readArticles(cache))
    }
}
