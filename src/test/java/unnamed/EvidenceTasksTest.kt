/*
 * Unit-tests the evidence and routing operations of FieldDataStore and the task objects built on
 * it. StoreFixture creates an application-backed database, inserts entities and reads tables back
 * in insertion order. Each test calls a task, then inspects the media, project, audit, outbox and
 * tombstone tables. Restores pick a project for the asset, saves bump revisions and queue events
 * only once a dispatcher URL is set, deletes leave tombstones at the next revision, and route
 * creation writes its route and stops together.
 */
package unnamed

import android.os.Looper
import com.ccisoftwaretoolkit.vdrscopepro.data.local.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Shared setup for the store tests: each instance builds a database on the Robolectric application
 * with Main.immediate as its dispatcher and a FieldDataStore over it. It also supplies builders
 * for media and project rows with defaults that tests override.
 */
abstract class StoreFixture {
    val app = RuntimeEnvironment.getApplication()
    val db = AppDatabase_Impl(app, null, Dispatchers.Main.immediate)
    val store = FieldDataStore(app, db)

    /**
     * Ordering by rowid returns rows in insertion order, which the list comparisons in the tests
     * rely on.
     */
    fun <T : Any> rows(t: EntityTable<T>) = t.list(db.connection, "SELECT * FROM ${t.name} ORDER BY rowid")
    /**
     * DbTables.of picks the table from each entity's type; returning the last row lets a test
     * insert an entity and keep it in one step.
     */
    fun <T : Any> put(vararg r: T): T { r.forEach { DbTables.of(it).insert(db.connection, it) }; return r.last() }
    /**
     * A dispatcher base URL is what makes saves and deletes queue outbox events, as the
     * saveMediaAsset test shows.
     */
    fun dispatcherOn() = store.setPrefString("pref_dispatcher_base_url", "http://127.0.0.1:9")
    /**
     * By default a PHOTO asset in p1 at revision 1, with expected hash 'abc' and no server object.
     */
    fun media(id: String = "m1", projectId: String = "p1", revision: Long = 1, trashedAt: Long? = null, serverObjectId: String? = null, sha256: String = "abc", size: Long = 0) =
        MediaAssetEntity(id, projectId, null, "PHOTO", "scan.jpg", "", "image/jpeg", size, 1, 1, "me", null, null, sha256, "", "", 1,
            revision = revision, trashedAt = trashedAt, serverObjectId = serverObjectId)
    /**
     * isTrashed follows trashedAt, so a project is trashed exactly when trashedAt is given.
     */
    fun project(id: String, updatedAt: Long = 1, trashedAt: Long? = null) =
        ProjectEntity(id, "P $id", isTrashed = trashedAt != null, trashedAt = trashedAt, createdAt = 1, updatedAt = updatedAt)
}

@RunWith(RobolectricTestRunner::class)
class EvidenceTasksTest : StoreFixture() {
    private fun audits() = rows(DbTables.evidenceAudit)

    @Test fun persistFileSetsPathAndAuditsDownload() = runBlocking {
        val m = put(media())
        val f = File(app.filesDir, "d.jpg")
        // The DOWNLOAD audit records the asset's own sha256 as the verified hash.
        store.persistFile(m, f)
        assertEquals(f.absolutePath, rows(DbTables.media).single().filePath)
        val a = audits().single()
        assertEquals("DOWNLOAD", a.eventType)
        assertEquals("abc", JSONObject(a.detailJson).getString("verifiedSha256"))
    }

    @Test fun restoreGoesToOwnProjectOrNewRecoveryProject() = runBlocking {
        put(project("own"), project("bin", trashedAt = 5))
        // a's project exists, b's project 'gone' does not, and c's project 'bin' is trashed; only
        // a is expected to keep its project.
        val assets = listOf(media("a", "own", trashedAt = 5), media("b", "gone", trashedAt = 5), media("c", "bin", trashedAt = 5))
        assets.forEach { put(it); EvidenceSuspendTask(store, it).invoke() }
        val byId = rows(DbTables.media).associateBy { it.id }
        assertTrue(byId.values.all { it.trashedAt == null })
        assertEquals("own", byId.getValue("a").projectId)
        val rescued = rows(DbTables.projects).filter { it.name == "Recovered Evidence" }
        // b and c each get their own new 'Recovered Evidence' project, created in restore order.
        assertEquals(rescued.map { it.id }, listOf(byId.getValue("b").projectId, byId.getValue("c").projectId))
        assertTrue(rescued.all { it.status == "RECOVERED" && it.client == "Local recovery" && it.creatorMemberId == store.getOrCreateMemberId() && !it.isTrashed })
        assertEquals(List(3) { "RESTORED_FROM_TRASH" }, audits().map { it.eventType })
        // Each audit records the project the asset was restored into.
        assertEquals(assets.map { byId.getValue(it.id).projectId }, audits().map { JSONObject(it.detailJson).getString("projectId") })
    }

    @Test fun saveMediaAssetBumpsRevisionAuditsQueuesAndTouchesProject() = runBlocking {
        put(project("p1"))
        // Saved with no dispatcher URL: the revision goes from 4 to 5 and nothing is queued.
        store.saveMediaAsset(put(media(revision = 4)).copy(notes = "n"))
        assertTrue(rows(DbTables.outbox).isEmpty())
        dispatcherOn()
        // The second save, now with a dispatcher URL, takes revision 6, marks the row QUEUED and
        // queues one media event carrying revision 6.
        store.saveMediaAsset(rows(DbTables.media).single())
        val row = rows(DbTables.media).single()
        assertEquals(6L, row.revision)
        assertEquals("n", row.notes)
        assertEquals("QUEUED", row.transferState)
        assertEquals(listOf("METADATA_UPDATED", "METADATA_UPDATED"), audits().map { it.eventType })
        val ev = rows(DbTables.outbox).single()
        assertEquals(listOf("media", "m1", 6L), listOf(ev.eventType, ev.entityId, ev.revision))
        assertEquals(6L, JSONObject(ev.payloadJson).getLong("revision"))
        // Saving also moves the owning project's updatedAt forward.
        assertTrue(rows(DbTables.projects).single().updatedAt > 1)
    }

    @Test fun observationUpdateMovesUpdatedAtAndQueues() = runBlocking {
        dispatcherOn()
        val o = put(ObservationEntity("o1", "p1", null, "T", "D", severity = "LOW", status = "OPEN", reportedBy = "me", createdAt = 1, updatedAt = 1))
        // Kind 9 updates an observation; the new updatedAt is written to both the row and the
        // outbox payload.
        EvidenceSuspendTask(9, store, o.copy(title = "T2")).invoke()
        val row = rows(DbTables.observations).single()
        assertEquals("T2", row.title)
        assertTrue(row.updatedAt > 1)
        val ev = rows(DbTables.outbox).single()
        assertEquals(listOf("observation", "o1"), listOf(ev.eventType, ev.entityId))
        assertEquals(row.updatedAt, JSONObject(ev.payloadJson).getLong("updatedAt"))
    }

    @Test fun routingDefaultsAreSeededOnce() = runBlocking {
        // Seeding twice still leaves one default vehicle profile and one default route policy.
        EntityDeleteContinuation(store).invoke()
        EntityDeleteContinuation(store).invoke()
        val v = rows(DbTables.vehicleProfiles).single()
        assertEquals(listOf("Standard field vehicle", "CAR", true), listOf(v.name, v.vehicleType, v.isDefault))
        val r = rows(DbTables.routePolicies).single()
        assertEquals(listOf("Standard field route", true), listOf(r.name, r.isDefault))
    }

    @Test fun permanentMediaDeleteAuditsTombstonesQueuesAndRemoves() = runBlocking {
        dispatcherOn()
        val m = put(media(revision = 3))
        // Only the link pointing at m1 is removed with the asset; l2 belongs to m2.
        put(MediaLinkEntity("l1", "m1", "observation", "o1", 1), MediaLinkEntity("l2", "m2", "observation", "o1", 1))
        EntityDeleteContinuation(3, store, m).invoke()
        assertTrue(rows(DbTables.media).isEmpty())
        assertEquals(listOf("l2"), rows(DbTables.mediaLinks).map { it.id })
        assertEquals("PERMANENTLY_DELETED", audits().single().eventType)
        val t = rows(DbTables.tombstones).single()
        // The tombstone and the delete event both take the next revision, 3 + 1 = 4.
        assertEquals(listOf("media", "m1", 4L), listOf(t.entityType, t.entityId, t.revision))
        val ev = rows(DbTables.outbox).single()
        assertEquals(listOf("delete", "m1", 4L), listOf(ev.eventType, ev.entityId, ev.revision))
        assertEquals("p1", JSONObject(ev.payloadJson).getString("projectId"))
    }

    @Test fun projectAndSiteDeletesLeaveRevisionOneTombstones() = runBlocking {
        dispatcherOn()
        val p = put(project("p1"))
        val s = put(SiteEntity("s1", "p1", "S", "A", null, null, createdAt = 1))
        EntityDeleteContinuation(4, store, p).invoke()
        EntityDeleteContinuation(5, store, s).invoke()
        assertTrue(rows(DbTables.projects).isEmpty() && rows(DbTables.sites).isEmpty())
        val t = rows(DbTables.tombstones)
        // The project and site each get a tombstone at revision 1, and their delete events carry
        // the same deletedAt and entity type.
        assertEquals(listOf("project:p1:1", "site:s1:1"), t.map { "${it.entityType}:${it.entityId}:${it.revision}" })
        val ev = rows(DbTables.outbox)
        assertEquals(listOf("delete:p1:1", "delete:s1:1"), ev.map { "${it.eventType}:${it.entityId}:${it.revision}" })
        assertEquals(t.map { it.deletedAt }, ev.map { JSONObject(it.payloadJson).getLong("deletedAt") })
        assertEquals(listOf("project", "site"), ev.map { JSONObject(it.payloadJson).getString("entityType") })
    }

    @Test fun flagToggleArchivesForKindZeroElseFavourites() = runBlocking {
        val vm = ProjectViewModel(store)
        // Kind 0 toggles isArchived; kind 2 toggles isFavorite and leaves the archive flag set.
        MediaAssetFlagToggle(vm, put(media()), 0).toggle()
        assertEquals(listOf(true, false), rows(DbTables.media).single().let { listOf(it.isArchived, it.isFavorite) })
        MediaAssetFlagToggle(vm, rows(DbTables.media).single(), 2).toggle()
        assertEquals(listOf(true, true), rows(DbTables.media).single().let { listOf(it.isArchived, it.isFavorite) })
    }

    @Test fun createRouteSelectsItOrShowsTheError() = runBlocking {
        val vm = ProjectViewModel(store)
        val host = MessageHost()
        val site = SiteEntity("s2", "p1", "Depot", "", 1.0, 2.0, createdAt = 1)
        fun create() = runBlocking {
            // The title ' Monday ' is trimmed. From the list mixing a site with the entry 'x',
            // only the site becomes a stop. s1 is stop 1 labelled 'Start', and s2 is stop 2
            // labelled with its name.
            RouteAndMediaWorker(SyncContext(CoroutineScope(Dispatchers.Main), host), project("p1"), " Monday ", 100, "s1", listOf(site, "x"), "Start", "", vm).createRoute()
            // Idling the main looper lets the result message posted on Dispatchers.Main reach the
            // host.
            shadowOf(Looper.getMainLooper()).idle()
        }
        create()
        assertEquals("Route created.", host.currentMessage.value)
        val route = rows(DbTables.dailyRoutes).single()
        assertEquals(listOf("p1", "Monday", 100L), listOf(route.projectId, route.title, route.routeDate))
        assertEquals(route.id, vm.routeSelection.selectedRouteId.value)
        assertEquals(listOf("s1:1:Start", "s2:2:Depot"), rows(DbTables.dailyRouteStops).map { "${it.siteId}:${it.sequence}:${it.label}" })
        // Dropping the stops table makes the next create fail partway through.
        db.sqlite.execSQL("DROP TABLE daily_route_stops")
        create()
        assertTrue(host.currentMessage.value!!.contains("no such table: daily_route_stops"))
        assertEquals(route.id, vm.routeSelection.selectedRouteId.value)
        // The failed create leaves no second route and keeps the earlier selection, so the route
        // and its stops are written together or not at all.
        assertEquals(1, rows(DbTables.dailyRoutes).size)
    }
}
