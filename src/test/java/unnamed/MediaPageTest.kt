/*
 * Drives the media detail page end to end under Robolectric. Each test seeds rows for project p1
 * straight into the tables, launches MainActivity as a field worker with p1 active, opens the
 * Library, and opens one item through the Open button beside its file name. Assertions read both
 * what is rendered (texts, ImageView bitmaps, CheckBox states, started intents) and the rows
 * re-read through the media DAO. Transfer tests point the dispatcher preferences at a loopback
 * MockWebServer, which is closed after every test; its slow response lets a test hold a download
 * partway until a latch opens.
 */
package unnamed

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.ExifInterface
import android.view.KeyEvent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.ccisoftwaretoolkit.vdrscopepro.MainActivity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.*
import java.awt.image.BufferedImage
import java.io.File
import java.net.InetAddress
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockResponseBody
import mockwebserver3.MockWebServer
import okio.Buffer
import okio.BufferedSink
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaPageTest {
    /**
     * A getter rather than a stored value, so every use reads the database of the current Ui.app
     * instead of one captured when the test object was built.
     */
    private val db get() = Ui.app.container.database
    private val server = MockWebServer()
    private lateinit var a: MainActivity

    @After fun down() = server.close()

    /**
     * Writes a noise-filled JPEG into p1's project directory. Random(1) is seeded, so every run
     * writes the same pixels. The orientation tag is added afterwards by rewriting the file with
     * ExifInterface. Under the EXIF standard, orientation 6 is a quarter turn, so a 4x2 file
     * should show as 2x4.
     */
    private fun jpeg(name: String, orientation: Int = 1, width: Int = 4, height: Int = 2) = File(projectDir(Ui.app, "p1"), name).also { file ->
        val noise = java.util.Random(1)
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until width) for (y in 0 until height) setRGB(x, y, noise.nextInt()) }, "jpg", file)
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation"); saveAttributes() }
    }

    /**
     * Inserts an asset row for p1. Without a file, the path is empty and the size is 3. A server
     * object id and a DOWNLOAD_NEEDED state make the row a remote asset for the download test, and
     * a real digest can replace the "abc" default.
     */
    private fun media(id: String, file: File? = null, notes: String = "", server: String? = null, state: String = "LOCAL_ONLY", sha: String = "abc") =
        DbTables.media.insert(db.connection, MediaAssetEntity(id, "p1", null, "PHOTO", "$id.jpg", file?.path ?: "", "image/jpeg", file?.length() ?: 3, 1, 1, "me",
            null, null, sha, "", notes, 1, serverObjectId = server, transferState = state))

    /**
     * Fails the test with a NullPointerException if the row is gone, so callers can read fields
     * directly.
     */
    private fun row(id: String) = runBlocking { db.mediaDao().getById(id) }!!

    private fun launch(vararg prefs: Pair<String, String>) {
        // The project row goes in before launch because active_project_id points at it. Any extra
        // prefs are passed after the two defaults.
        DbTables.projects.insert(db.connection, ProjectEntity("p1", "Bridge", createdAt = 1, updatedAt = 1))
        a = Ui.launch("pref_user_role" to "FIELD_WORKER", "active_project_id" to "p1", *prefs)
        tap(a, "Library")
    }

    private fun open(id: String) {
        // Waits for the list to render the file name before tapping, then waits for the "Notes
        // for" heading, which marks the detail page as shown.
        Ui.awaitUntil { "$id.jpg" in Ui.texts(a) }
        tap(a, "Open", near = "$id.jpg")
        Ui.awaitUntil { "Notes for $id.jpg" in Ui.texts(a) }
    }

    /**
     * Null when no ImageView carries that content description or it has no drawable yet. A
     * drawable of another type makes the cast throw.
     */
    private fun picture(name: String) = (Ui.views(a).filterIsInstance<ImageView>().firstOrNull { it.contentDescription == name }?.drawable as BitmapDrawable?)?.bitmap

    private fun back() {
        // Sends a full press (down, then up), then idles so navigation has settled before the next
        // assertion.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) a.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        Ui.idle()
    }

    /** Ticks the box showing [text] and waits until the row and the shown asset hold [on]. */
    private fun toggle(text: String, on: Boolean, flag: (MediaAssetEntity) -> Boolean) {
        Ui.views(a).filterIsInstance<CheckBox>().first { it.text == text }.performClick()
        // ViewModelProvider.create(a) resolves to the activity's own MainViewModel, so
        // selectedAssetFlow is the asset the page is showing. The wait requires both the stored
        // row and that in-memory copy to agree.
        val vm = ViewModelProvider.create(a)[MainViewModel::class]
        Ui.awaitUntil { flag(row("m1")) == on && flag(vm.selectedAssetFlow.value as MediaAssetEntity) == on }
        Ui.idle()
        // The box is looked up again after idling rather than reusing the clicked view.
        assertEquals(on, Ui.views(a).filterIsInstance<CheckBox>().first { it.text == text }.isChecked)
    }

    /** A dispatcher answer that sends the first 512 of [bytes], then the rest once [release] opens. */
    private fun slow(bytes: ByteArray, release: CountDownLatch) = MockResponse.Builder().body(object : MockResponseBody {
        // The full length is announced up front, so the client expects the whole body even though
        // only 512 bytes arrive at first. The bytes must be longer than 512, or the first write
        // throws.
        override val contentLength = bytes.size.toLong()
        override fun writeTo(sink: BufferedSink) {
            sink.write(bytes, 0, 512).flush()
            // The wait is capped at 10 seconds, so a test that never opens the latch still lets
            // the response finish.
            release.await(10, TimeUnit.SECONDS)
            sink.write(bytes, 512, bytes.size - 512)
        }
    }).build()

    @Test fun eachOpenedItemShowsItsTurnedPictureAndNotesAndBackGoesBack() {
        // m1 uses orientation 6 and should display turned to 2x4. m2 keeps orientation 1 and stays
        // 4x2.
        media("m1", jpeg("m1.jpg", orientation = 6), notes = "North face")
        media("m2", jpeg("m2.jpg"), notes = "South face")
        // A row in project p2, which must never appear in p1's Library.
        DbTables.media.insert(db.connection, MediaAssetEntity("x", "p2", null, "PHOTO", "other.jpg", "", "image/jpeg", 3, 1, 1, "me", null, null, "abc", "", "", 1))
        launch()
        open("m1")
        Ui.awaitUntil { picture("m1.jpg") != null }
        assertEquals(listOf(2, 4), picture("m1.jpg")!!.let { listOf(it.width, it.height) })
        assertTrue("North face" in Ui.texts(a))
        back()
        Ui.awaitUntil { "m2.jpg" in Ui.texts(a) }
        assertFalse("other.jpg" in Ui.texts(a))
        open("m2")
        Ui.awaitUntil { picture("m2.jpg") != null }
        assertEquals(listOf(4, 2), picture("m2.jpg")!!.let { listOf(it.width, it.height) })
        assertTrue("South face" in Ui.texts(a) && "North face" !in Ui.texts(a))
        back()
        // Back steps out one level at a time: detail page, then Library, then Dashboard. Only the
        // last press finishes the activity.
        assertTrue("Library" in Ui.texts(a) && "Notes for m2.jpg" !in Ui.texts(a))
        back()
        assertTrue("Dashboard" in Ui.texts(a) && !a.isFinishing)
        back()
        assertTrue(a.isFinishing)
    }

    @Test fun notesSavedOnTheMediaPageAreInTheRow() {
        media("m1", notes = "old")
        launch()
        open("m1")
        // The notes field has no other handle, so it is found by its current text, "old".
        Ui.views(a).filterIsInstance<EditText>().first { it.text.toString() == "old" }.setText("Hail dent")
        tap(a, "Save")
        Ui.awaitUntil { row("m1").notes == "Hail dent" }
    }

    @Test fun openInAnotherAppViewsTheFileAndNothingStartsForAMissingFile() {
        media("m1", jpeg("m1.jpg"))
        // Points at a path that was never written, to model a missing file.
        media("m2", File(projectDir(Ui.app, "p1"), "gone.jpg"))
        launch()
        open("m2")
        tap(a, "Open in another app")
        Ui.idle()
        // nextStartedActivity consumes the recorded intent. Null means the missing file started
        // nothing.
        assertNull(shadowOf(Ui.app).nextStartedActivity)
        back()
        open("m1")
        tap(a, "Open in another app")
        // peekNextStartedActivity does not consume the intent, so the following
        // nextStartedActivity still returns it.
        Ui.awaitUntil { shadowOf(Ui.app).peekNextStartedActivity() != null }
        val intent = shadowOf(Ui.app).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "image/jpeg"), listOf(intent.action, intent.type))
        assertEquals("m1.jpg", intent.data!!.lastPathSegment)
    }

    @Test fun favouriteAndArchiveToggleAndFlagForReviewRecordsAnObservation() {
        media("m1")
        launch()
        open("m1")
        toggle("Favourite", true) { it.isFavorite }
        toggle("Favourite", false) { it.isFavorite }
        toggle("Archive", true) { it.isArchived }
        // Archiving leaves the favourite flag as the earlier toggle left it, which was off.
        assertFalse(row("m1").isFavorite)
        toggle("Archive", false) { it.isArchived }
        type(a, "Issue type", "Crack")
        type(a, "Detail", "Wide crack at the joint")
        tap(a, "Flag for review")
        Ui.awaitUntil { "Flagged for review." in Ui.texts(a) }
        // single() also checks that the flag created exactly one observation. The issue type
        // becomes its title and the detail becomes its description.
        val finding = DbTables.observations.list(db.connection, "SELECT * FROM observations").single()
        assertEquals(listOf("p1", "m1", "Crack", "Wide crack at the joint"), listOf(finding.projectId, finding.primaryMediaId, finding.title, finding.description))
    }

    @Test fun editSavesTheChosenPresetAsADerivedAssetInTheLineage() {
        media("m1", jpeg("m1.jpg"))
        launch()
        open("m1")
        Ui.awaitUntil { picture("m1.jpg") != null }
        tap(a, "Edit")
        Ui.awaitUntil { picture("Preview Mono") != null && picture("Preview Vivid") != null }
        // Mono is previewed first and Vivid is chosen after it. Only one derived row is expected,
        // so only the last choice is saved.
        tap(a, "Mono")
        Ui.awaitUntil { picture("Edited") != null }
        tap(a, "Vivid")
        tap(a, "Save edit")
        Ui.awaitUntil { "Saved m1-Vivid.jpg" in Ui.texts(a) }
        val derived = DbTables.media.list(db.connection, "SELECT * FROM media_assets WHERE id != 'm1'").single()
        assertEquals(listOf("m1", "m1-Vivid.jpg"), listOf(derived.parentMediaId, derived.fileName))
        assertTrue(File(derived.filePath).length() > 0)
        // The Lineage heading must come before the derived name, and some m1.jpg text must appear
        // after the heading.
        Ui.awaitUntil { Ui.texts(a).let { it.indexOf("Lineage") in 0 until it.indexOf("m1-Vivid.jpg") && it.lastIndexOf("m1.jpg") > it.indexOf("Lineage") } }
        back()
        // Turns the editing policy off by writing the preference directly, then checks that a
        // fresh open hides Edit.
        Ui.app.getSharedPreferences("vdr_scope_preferences", 0).edit().putBoolean("policy_allow_image_editing", false).commit()
        open("m1")
        Ui.awaitUntil { picture("m1.jpg") != null }
        assertFalse("Edit" in Ui.texts(a))
    }

    @Test fun deleteTrashesTheAssetAndGoesBackToTheLibrary() {
        media("m1"); media("m2")
        launch()
        open("m1")
        tap(a, "Delete")
        Ui.awaitUntil { "Library" in Ui.texts(a) && "m1.jpg" !in Ui.texts(a) && "m2.jpg" in Ui.texts(a) }
        // Delete leaves the row in place with trashedAt set, rather than removing it.
        assertNotNull(row("m1").trashedAt)
    }

    @Test fun downloadPausedFromTheTransferCardThenCompletedWithTheVerifiedFile() {
        val bytes = jpeg("source.jpg", width = 300, height = 200).readBytes()
        // Lowercase hex SHA-256 of the exact bytes served, stored as the asset's digest so the
        // downloaded file can be verified.
        val sha = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
        val release = CountDownLatch(1)
        // Two answers are queued: the slow one for the download that gets paused, and a plain full
        // body for the second attempt.
        server.enqueue(slow(bytes, release))
        server.enqueue(MockResponse.Builder().body(Buffer().write(bytes)).build())
        // Port 0 lets the server bind any free loopback port. server.url then supplies that port
        // to the app through the base-URL preference.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        media("r1", server = "obj1", state = "DOWNLOAD_NEEDED", sha = sha)
        launch("pref_dispatcher_base_url" to server.url("/").toString(), "pref_dispatcher_api_token" to "tok")
        open("r1")
        // No picture yet, because the row has no local file.
        assertNull(picture("r1.jpg"))
        tap(a, "Download")
        assertTrue("Downloading evidence…" in Ui.texts(a))
        back()
        Ui.awaitUntil { "Pause" in Ui.texts(a) }
        tap(a, "Pause")
        // The latch opens only after Pause, so the first response finishes after the transfer was
        // paused. The row must still go back to DOWNLOAD_NEEDED.
        release.countDown()
        Ui.awaitUntil { "1 transfer paused" in Ui.texts(a) }
        assertEquals("DOWNLOAD_NEEDED", row("r1").transferState)
        open("r1")
        tap(a, "Download")
        Ui.awaitUntil { picture("r1.jpg") != null }
        assertArrayEquals(bytes, File(row("r1").filePath).readBytes())
        assertEquals("SYNCED", row("r1").transferState)
        assertFalse("Download" in Ui.texts(a) || "1 transfer paused" in Ui.texts(a))
        // takeRequest returns the earliest recorded request, the paused one. Its path carries the
        // server object id.
        assertEquals("/api/v1/field/media/objects/obj1", server.takeRequest().url.encodedPath)
    }

    @Test fun refusedMediaEventFailsTheAssetAndRetryRequeuesIt() {
        // Only one answer is queued, and it refuses the media event with HTTP 400.
        server.enqueue(MockResponse.Builder().code(400).build())
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        media("m1", state = "QUEUED")
        // A pending outbox event tied to m1, so syncing sends it and its failure marks the asset
        // FAILED.
        DbTables.outbox.insert(db.connection, DispatcherOutboxEntity("e1", "media", "{}", 1, "m1", 1, state = "PENDING"))
        launch("pref_dispatcher_base_url" to server.url("/").toString(), "pref_dispatcher_api_token" to "tok")
        tap(a, "More"); tap(a, "Cloud Sync & Dispatch"); tap(a, "Sync 5 selected")
        Ui.awaitUntil { row("m1").transferState == "FAILED" }
        assertEquals("HTTP 400", row("m1").transferError)
        tap(a, "Library")
        Ui.awaitUntil { "Transfer failed" in Ui.texts(a) }
        tap(a, "Retry")
        Ui.awaitUntil { row("m1").transferState == "QUEUED" }
        // Retry puts the asset back to QUEUED and also resets its outbox event to PENDING.
        assertEquals("PENDING", runBlocking { db.dispatcherOutboxDao().getById("e1") }!!.state)
    }
}
