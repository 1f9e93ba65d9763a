/*
 * Exercises MainViewModel.syncNow against a local MockWebServer. Each test inserts
 * dispatcher_outbox rows straight into the database, queues HTTP status codes in the order
 * requests will be made, then calls sync with the chosen sections. It checks the message that sync
 * returns, the requests the server saw, the rows left in the outbox and the view model's status
 * flows. Setup stores the server URL and the token tok before creating the view model.
 */
package unnamed

import com.ccisoftwaretoolkit.vdrscopepro.VdrScopeApplication
import com.ccisoftwaretoolkit.vdrscopepro.data.local.DispatcherOutboxEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private val app = RuntimeEnvironment.getApplication() as VdrScopeApplication
    private val db get() = app.container.database
    private val server = MockWebServer()
    private lateinit var vm: MainViewModel

    /**
     * The server must be started before server.url can be read, and both preferences are stored
     * before MainViewModel is built.
     */
    @Before fun up() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        app.container.fieldDataStore.setPrefString("pref_dispatcher_base_url", server.url("/").toString())
        app.container.fieldDataStore.setPrefString("pref_dispatcher_api_token", "tok")
        vm = MainViewModel(app)
    }

    @After fun down() = server.close()

    /**
     * The payload is {"id":...}. The fifth argument repeats the id, and the tests expect it back
     * as the Idempotency-Key header.
     */
    private fun event(id: String, type: String, created: Long, state: String = "PENDING", retryAt: Long = 0) =
        DbTables.outbox.insert(db.connection, DispatcherOutboxEntity(id, type, """{"id":"$id"}""", created, id, 1, state = state, nextRetryAt = retryAt))

    /**
     * Rows are keyed by id for lookup; the ordering only affects which row wins on duplicate ids,
     * and ids here are unique.
     */
    private fun outbox() = DbTables.outbox.list(db.connection, "SELECT * FROM dispatcher_outbox ORDER BY createdAt").associateBy { it.id }
    private fun answer(vararg codes: Int) = codes.forEach { server.enqueue(MockResponse.Builder().code(it).build()) }

    /**
     * Passes a callback that stores what it receives, waits up to five seconds for it to be
     * called, and returns that object's value.
     */
    private fun sync(vararg sections: String): Any? {
        var got: wh5? = null
        vm.syncNow(setOf(*sections), object : (Any?) -> Any? { override fun invoke(p1: Any?): Any? { got = p1 as wh5; return Unit } })
        await { got != null }
        return got!!.value
    }

    private fun await(cond: () -> Boolean) = Ui.awaitUntil(cond)

    @Test fun dueEventsOfChosenSectionsArePostedAndAnsweredPerCode() {
        DbTables.media.insert(db.connection, MediaAssetEntity("m1", "p1", null, "PHOTO", "m1.jpg", "", "image/jpeg", 3, 1, 1, "me", null, null, "abc", "", "", 1))
        event("m1", "media", 1)
        event("s1", "site", 2)
        event("d1", "delete", 3, "RETRYING")
        event("o1", "observation", 4)
        // RETRYING but due only at Long.MAX_VALUE, so never due during this test.
        event("s2", "site", 5, "RETRYING", Long.MAX_VALUE)
        event("s3", "site", 6, "BLOCKED")
        // One response per request, in order, for m1, s1 and d1.
        answer(200, 500, 401)
        assertEquals("Sign-in required: the dispatcher refused the token.", sync("projects", "library"))
        // Only three requests are made: o1, s2 and s3 are not sent.
        assertEquals(3, server.requestCount)
        val first = server.takeRequest()
        assertEquals("POST", first.method)
        assertEquals("/api/v1/field/$SYNC_EVENTS_PATH", first.url.encodedPath)
        assertEquals("Bearer tok", first.headers["Authorization"])
        assertEquals("m1", first.headers["Idempotency-Key"])
        assertEquals("""{"id":"m1"}""", first.body!!.utf8())
        // Requests follow createdAt order.
        assertEquals(listOf("s1", "d1"), listOf(server.takeRequest(), server.takeRequest()).map { it.headers["Idempotency-Key"] })
        val rows = outbox()
        // A 200 deletes m1's row and marks its media asset SYNCED.
        assertNull(rows["m1"])
        assertEquals("SYNCED", DbTables.media.list(db.connection, "SELECT * FROM media_assets").single().transferState)
        // A 500 keeps s1 for retry with the status recorded and one attempt counted.
        assertEquals(listOf("RETRYING", 500, 1), rows["s1"]!!.let { listOf(it.state, it.httpStatus, it.attempts) })
        // A 401 blocks d1, and the whole sync reports that sign-in is required.
        assertEquals(listOf("BLOCKED", 401), rows["d1"]!!.let { listOf(it.state, it.httpStatus) })
        assertEquals(listOf("PENDING", "RETRYING", "BLOCKED"), listOf("o1", "s2", "s3").map { rows[it]!!.state })
        assertEquals(SyncPhase.AUTH_REQUIRED, (vm.connectionFlow.value as SyncStatus).phase)
        assertFalse(vm.syncing.value as Boolean)
        // The counts are awaited because they can settle after sync has returned.
        await { vm.pendingChangesCount.value == 3 && vm.errorLogsCount.value == 2 }
    }

    @Test fun cleanSyncRecordsItsTimeAndAnUnreachableServerRetriesWithoutCode() {
        event("r1", "report", 1)
        answer(204)
        // A 204 also counts as success.
        assertEquals("Synced 1 change.", sync("reports"))
        val status = vm.connectionFlow.value as SyncStatus
        assertTrue(status.phase == SyncPhase.IDLE && status.lastSyncAt > 0)
        // The time of the last clean sync is also stored in preferences under
        // OutboxSync.LAST_SYNC_KEY.
        assertEquals(status.lastSyncAt, app.container.fieldDataStore.prefs.getLong(OutboxSync.LAST_SYNC_KEY, 0))
        // With the queue empty, a second sync sends nothing.
        assertEquals("Nothing to sync.", sync("reports"))
        event("c1", "chat", 2)
        server.close()
        // With the server closed the request fails without any HTTP status; the row stays for
        // retry with httpStatus null and the phase becomes ERROR.
        assertEquals("1 change failed; they stay in the queue.", sync("chat"))
        assertEquals(listOf("RETRYING", null), outbox()["c1"]!!.let { listOf(it.state, it.httpStatus) })
        assertEquals(SyncPhase.ERROR, (vm.connectionFlow.value as SyncStatus).phase)
    }
}
