/*
 * Exercises MainViewModel and MultiTaskCoroutine bodies directly, with no activity. The view model
 * is built from the Robolectric application, and tests wait on its state through Ui.awaitUntil.
 * Dispatcher calls (help articles, logout) reach a loopback MockWebServer through the base-URL and
 * token preferences, and the server is closed after each test. Other tests run a
 * MultiTaskCoroutine through runBody inside runBlocking: they check that chat messages are marked
 * read, that images are turned by their EXIF orientation, and that a blocking body is interrupted
 * when its coroutine is cancelled.
 */
package unnamed

import android.Manifest
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.media.ExifInterface
import android.net.Uri
import android.os.Looper
import com.ccisoftwaretoolkit.vdrscopepro.VdrScopeApplication
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ChatMessageEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity
import java.io.File
import java.net.InetAddress
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class MultiTaskCoroutineTest {
    private val app = RuntimeEnvironment.getApplication() as VdrScopeApplication
    private val vm by lazy { MainViewModel(app) }
    private val server = MockWebServer()

    @After fun down() = server.close()

    private fun awaitUntil(cond: () -> Boolean) = Ui.awaitUntil(cond)

    private fun dispatcher(token: String) {
        // Port 0 picks a free port. The base URL comes from server.url("/"), so it includes that
        // port and a trailing slash.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        vm.prefs.setPrefString("pref_dispatcher_base_url", server.url("/").toString())
        vm.prefs.setPrefString("pref_dispatcher_api_token", token)
    }

    /**
     * Passes a plain function object as the callback and casts what it receives to wh5. Any other
     * argument fails the test with a ClassCastException. Returns that wh5's value once the
     * callback has run.
     */
    private fun helpArticle(slug: String): Any? {
        var got: wh5? = null
        vm.loadHelpArticle(slug, object : (Any?) -> Any? { override fun invoke(p1: Any?) = Unit.also { got = p1 as wh5 } })
        awaitUntil { got != null }
        return got!!.value
    }

    @Test fun pickedLogoIsCopiedAndBecomesTheProfileLogo() {
        val picked = File(app.cacheDir, "pick.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val before = vm.companyProfile.value as CompanyProfile
        vm.saveCompanyLogo(Uri.fromFile(picked))
        // The preference changing away from the old logo path is the signal that the copy has
        // finished.
        awaitUntil { vm.prefs.prefs.getString("pref_company_logo_path", "") != before.logoPath }
        val after = vm.companyProfile.value as CompanyProfile
        val logo = File(after.logoPath)
        // The picked file is copied into filesDir under a numbered name rather than referenced
        // where it was picked. The profile name is kept.
        assertEquals(app.filesDir, logo.parentFile)
        assertTrue(logo.name.matches(Regex("company_logo_\\d+\\.png")))
        assertArrayEquals(byteArrayOf(1, 2, 3), logo.readBytes())
        assertEquals(before.name, after.name)
        assertEquals(after.logoPath, vm.prefs.prefs.getString("pref_company_logo_path", null))
    }

    @Test fun refreshLocationPublishesTheNewestLastKnownFix() {
        vm.refreshLocation()
        // The first refresh runs without location permission, and idling the main looper lets it
        // finish. Its result must stay null.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(vm.currentLocation.value)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        manager.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 1.0; longitude = 2.0; time = 1000 })
        // The network fix has time 1000 and the GPS fix has time 2000. The newer GPS fix (51.5,
        // -0.12) is the one expected as a Pair.
        manager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.5; longitude = -0.12; time = 2000 })
        vm.refreshLocation()
        awaitUntil { vm.currentLocation.value != null }
        assertEquals(Pair(51.5, -0.12), vm.currentLocation.value)
    }

    @Test fun helpArticleIsFetchedFromTheDispatcher() {
        dispatcher("tok")
        server.enqueue(MockResponse.Builder().body("""{"article":{"slug":"gps-setup","title":"GPS","body":"Go","updatedAt":5}}""").build())
        val article = helpArticle("gps-setup") as Article
        // The summary and category are missing from the JSON and come back as empty strings.
        // cachedAt is set locally, not taken from the response.
        assertEquals(listOf("gps-setup", "GPS", "", "", "Go", 5L), with(article) { listOf(slug, title, summary, category, body, updatedAt) })
        assertTrue(article.cachedAt > 0)
        val request = server.takeRequest()
        assertEquals("/api/v1/field/help/articles/gps-setup", request.url.encodedPath)
        assertEquals("Bearer tok", request.headers["Authorization"])
        // A slug starting with "-" yields null without any request. That is why requestCount ends
        // at 2: the first fetch and the 404 one.
        assertNull(helpArticle("-gps"))
        server.enqueue(MockResponse.Builder().code(404).build())
        assertEquals("Unable to load the Help article (HTTP 404).", (helpArticle("gps-setup") as th5).exception.message)
        assertEquals(2, server.requestCount)
    }

    @Test fun logoutCallsTheDispatcherAndAlwaysClearsCredentials() {
        // The token is stored with spaces around it. The Authorization header later shows the
        // trimmed "Bearer tok".
        dispatcher(" tok ")
        vm.prefs.setPrefString("pref_user_role", "DISPATCH")
        // refreshFromPreferences makes dispatcherConfigured and the role reflect the preferences
        // just written.
        MainViewModel.refreshFromPreferences(vm)
        assertEquals(true, vm.dispatcherConfigured.value)
        // The server answers 500, yet the token must still be cleared and the role reset to UNSET.
        server.enqueue(MockResponse.Builder().code(500).build())
        vm.logoutDispatcher()
        awaitUntil { vm.dispatcherConfigured.value == false }
        val request = server.takeRequest()
        assertEquals("POST /api/v1/field/auth/logout", "${request.method} ${request.url.encodedPath}")
        assertEquals("Bearer tok", request.headers["Authorization"])
        assertEquals("{}", request.body?.utf8())
        assertEquals("", vm.prefs.getDispatcherApiToken())
        assertEquals(UserRole.UNSET, vm.userRole.value)
        vm.prefs.setPrefString("pref_user_role", "DISPATCH")
        // The token is already empty here, so no request is sent (the count stays 1), but the role
        // is still reset.
        vm.logoutDispatcher()
        awaitUntil { vm.prefs.getPrefString("pref_user_role", "") == "UNSET" }
        assertEquals(1, server.requestCount)
    }

    @Test fun unreadChatMessageIsMarkedReadOnTheViewModelScope() {
        val message = ChatMessageEntity("c1", "p1", "s", "Sam", "FIELD", null, "hi", 1)
        runBlocking { vm.prefs.chatDao.insert(message) }
        runBlocking { runBody(MultiTaskCoroutine(message, vm, null, 6), this) }
        // Polled, because the read mark is written asynchronously after runBody returns.
        awaitUntil { runBlocking { vm.prefs.chatDao.getForProject("p1").first().single().isRead } }
    }

    @Test fun mediaImageIsTurnedByItsExifOrientation() {
        fun load(orientation: Int): Bitmap? {
            val file = File(app.cacheDir, "m$orientation.jpg")
            // A 4x2 image per orientation. Orientations 6 and 8 are quarter turns under EXIF and
            // should load as 2x4. Orientation 1 stays 4x2.
            ImageIO.write(BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "jpg", file)
            ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation"); saveAttributes() }
            val asset = MediaAssetEntity("m1", "p1", null, "PHOTO", file.name, file.path, "image/jpeg", 0, 1, 1, "me", null, null, "abc", "", "", 1)
            // The loaded bitmap is delivered into this state holder, which is read back once
            // runBody returns.
            val state = MutableState<Any?>(null, null)
            runBlocking { runBody(MultiTaskCoroutine(asset, state, null, 29), this) }
            return state.value as Bitmap?
        }
        assertEquals(listOf(2, 4), load(6)!!.let { listOf(it.width, it.height) })
        assertEquals(listOf(2, 4), load(8)!!.let { listOf(it.width, it.height) })
        assertEquals(listOf(4, 2), load(1)!!.let { listOf(it.width, it.height) })
    }

    @Test fun blockingBodyReturnsItsValueAndIsInterruptedOnCancel() = runBlocking {
        // The body's result, 42, is returned directly.
        assertEquals(42, runBody(MultiTaskCoroutine({ 42 }, null, 16), this))
        val started = CountDownLatch(1)
        var failure: Throwable? = null
        val job = launch(Dispatchers.IO) {
            try {
                runBody(MultiTaskCoroutine({ started.countDown(); Thread.sleep(10_000) }, null, 16), this)
            } catch (e: Throwable) {
                failure = e
            }
        }
        // Cancelling only after the body has started makes sure the cancel lands while
        // Thread.sleep is blocking.
        started.await()
        job.cancelAndJoin()
        assertTrue(failure is CancellationException)
        // The cancellation wraps an InterruptedException, showing the blocked thread was
        // interrupted rather than left to sleep out its 10 seconds.
        assertTrue(failure!!.cause is InterruptedException)
    }
}
