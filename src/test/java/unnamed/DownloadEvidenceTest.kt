/*
 * Tests EvidenceDownloader through RouteAndMediaWorker.downloadEvidence against a local
 * MockWebServer serving a 200,000-byte body. Setup points the dispatcher URL and token preferences
 * at the server and starts a collector, so every non-null progress value lands in seen. Each test
 * seeds a media row with an expected hash. It then checks the returned file, the temporary
 * .download file, the media and audit rows, the progress statuses and the request sent.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.OkHttpClient
import okio.Buffer
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.InetAddress
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class DownloadEvidenceTest : StoreFixture() {
    private val server = MockWebServer()
    private val bytes = ByteArray(200_000) { (it % 251).toByte() }
    /**
     * Lowercase hex SHA-256 of the body; asset stores it as the expected hash unless a test passes
     * another one.
     */
    private val sha = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
    private val dl = EvidenceDownloader(store, OkHttpClient())
    private val seen = mutableListOf<DownloadProgress>()
    /**
     * Unconfined collectors run in the emitting thread without a dispatch, so seen holds each
     * emission by the time download returns.
     */
    private val watcher = CoroutineScope(Dispatchers.Unconfined)
    private val target get() = File(projectDir(app, "p1"), "m1.jpg")

    @Before fun up() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        store.setPrefString("pref_dispatcher_base_url", server.url("/").toString())
        store.setPrefString("pref_dispatcher_api_token", "tok")
        watcher.launch { dl.progress.filterNotNull().collect { seen += it } }
    }

    @After fun down() { watcher.cancel(); server.close() }

    private fun serve() = server.enqueue(MockResponse.Builder().body(Buffer().write(bytes)).build())
    /**
     * serverObjectId obj1 marks the asset as uploaded, and that object id appears in the request
     * path.
     */
    private fun asset(hash: String = sha) = put(media(serverObjectId = "obj1", sha256 = hash, size = bytes.size.toLong()))
    private fun download(id: String = "m1") = runBlocking {
        RouteAndMediaWorker(SyncContext(watcher, MessageHost()), project("p1"), "", 0, "", emptyList(), "", "", ProjectViewModel(store)).downloadEvidence(dl, id)
    }
    private fun failure(id: String = "m1") = runCatching { download(id) }.exceptionOrNull()

    @Test fun downloadVerifiesRenamesAndRecordsThePath() {
        // An uppercase expected hash still verifies, so the hash comparison ignores case.
        asset(sha.uppercase())
        serve()
        // A pause request made before the download starts does not stop it.
        dl.pauseRequests += "m1"
        assertEquals(target, download())
        assertArrayEquals(bytes, target.readBytes())
        assertFalse(File("$target.download").exists())
        assertEquals(target.absolutePath, rows(DbTables.media).single().filePath)
        assertEquals("DOWNLOAD", rows(DbTables.evidenceAudit).single().eventType)
        assertEquals(listOf("DOWNLOADING", "VERIFYING", "SYNCED"), seen.map { it.status }.distinct())
        // The last DOWNLOADING progress has counted every byte of the body.
        assertEquals(bytes.size.toLong(), seen.last { it.status == "DOWNLOADING" }.downloaded)
        val req = server.takeRequest()
        assertEquals("Bearer tok", req.headers["Authorization"])
        assertEquals("/api/v1/field/media/objects/obj1", req.url.encodedPath)
    }

    @Test fun pauseDuringDownloadDropsPartialAndResetsStatus() {
        asset()
        serve()
        // Requests a pause as soon as progress reports DOWNLOADING, so the transfer is interrupted
        // midway.
        watcher.launch { dl.progress.filterNotNull().collect { if (it.status == "DOWNLOADING") dl.pauseRequests += "m1" } }
        assertTrue(failure() is DownloadPausedException)
        val row = rows(DbTables.media).single()
        // The row goes back to DOWNLOAD_NEEDED with the pause message, neither the partial nor the
        // final file remains, and the handled request is removed from pauseRequests.
        assertEquals(listOf("DOWNLOAD_NEEDED", "Download paused."), listOf(row.transferState, row.transferError))
        assertEquals("PAUSED", seen.last().status)
        assertFalse(File("$target.download").exists() || target.exists())
        assertTrue(dl.pauseRequests.isEmpty())
    }

    @Test fun hashMismatchFailsAndKeepsTheEarlierCopy() {
        asset("00")
        serve()
        // An earlier copy at the target path must survive a failed verification.
        target.writeText("old")
        assertEquals("Downloaded evidence failed integrity verification.", failure()?.message)
        // A failed verification marks the row FAILED and leaves it with an empty path.
        assertEquals(listOf("FAILED", ""), rows(DbTables.media).single().let { listOf(it.transferState, it.filePath) })
        assertEquals("old", target.readText())
        assertFalse(File("$target.download").exists())
    }

    @Test fun missingNotUploadedRejectedOrUnauthenticatedFail() {
        put(media("local"))
        assertEquals("Evidence record is missing.", failure("nope")?.message)
        assertEquals("Evidence has not been uploaded.", failure("local")?.message)
        // Both rejections happen before any HTTP request is made.
        assertEquals(0, server.requestCount)
        asset()
        server.enqueue(MockResponse.Builder().code(404).build())
        assertEquals("Unable to download the evidence (HTTP 404).", failure()?.message)
        store.clearDispatcherCredentials()
        // With the credentials cleared, the message names the base URL with its trailing slash
        // removed.
        assertEquals("Connect to the dispatcher at ${server.url("/").toString().trimEnd('/')} first.", failure()?.message)
    }
}
