/*
 * Launches the main activity under Robolectric and checks what its screens show by walking the
 * real view tree. Each test stores preferences first, and sometimes database rows and a local mock
 * HTTP server as well, then launches. It finds views by their visible text, clicks the nearest
 * clickable ancestor, and waits for pending work with Ui.idle or polls with Ui.awaitUntil before
 * asserting. The banner test instead renders one composable into a bare activity. Teardown
 * destroys any launched activity and passes null to LocaleSettings.set, so a language picked in
 * one test does not carry into the next.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.ccisoftwaretoolkit.vdrscopepro.MainActivity
import com.ccisoftwaretoolkit.vdrscopepro.VdrScopeApplication
import com.ccisoftwaretoolkit.vdrscopepro.data.local.DispatcherOutboxEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ProjectEntity
import java.net.InetAddress
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication() as VdrScopeApplication
    /**
     * Mode 0 is the private mode. The name must match the file the app reads, or the values seeded
     * by launch are never seen.
     */
    private val prefs = app.getSharedPreferences("vdr_scope_preferences", 0)
    private var controller: ActivityController<MainActivity>? = null
    /**
     * Listed in bottom-bar order. The role test compares the last six texts on screen to this
     * list, so order matters.
     */
    private val tabs = listOf("Home", "Projects", "Camera", "Library", "Reports", "More")
    /**
     * Each access builds a provider over the current activity, so it returns that activity's
     * MainViewModel. It needs launch to have run first, or controller!! throws.
     */
    private val vm get() = ViewModelProvider.create(controller!!.get())[MainViewModel::class]

    @After fun down() {
        // The safe calls let tests that never launch an activity, such as the banner test, tear
        // down without error.
        controller?.pause()?.stop()?.destroy()
        LocaleSettings.set(null)
        idle()
    }

    private fun launch(vararg stored: Pair<String, String>) {
        // Uses commit, not apply, so the values are stored before the activity is created and
        // reads them.
        prefs.edit().apply { stored.forEach { putString(it.first, it.second) } }.commit()
        // setup takes the activity through create, start and resume, so the first screen is
        // composed before idle runs.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
    }

    private fun idle() = Ui.idle()

    /**
     * Lists views depth-first with each parent before its children, so text order follows layout
     * order from the content view down.
     */
    private fun views(v: View = controller!!.get().requireViewById<View>(android.R.id.content)): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * Blank texts are dropped so empty labels do not shift positional checks like takeLast(6) or
     * first().
     */
    private fun texts(root: View? = null) =
        (if (root == null) views() else views(root)).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }

    /** The texts of the scaffold's body (the column that takes the free height). */
    private fun body() = texts(views().first { (it.layoutParams as? LinearLayout.LayoutParams)?.run { weight > 0f && height == 0 } == true })

    /** Clicks the last view showing [text] that is clickable itself or through an ancestor. */
    private fun click(text: String) {
        // For each TextView with exactly this text, climbs through parents to the first view with
        // a click listener. When the same text is both a body heading and a bottom-bar tab, the
        // later one in tree order (the tab) is chosen. The error lists every visible text to help
        // diagnose.
        val target = views().filterIsInstance<TextView>().filter { it.text.toString() == text }
            .mapNotNull { generateSequence(it as View) { v -> v.parent as? View }.firstOrNull(View::hasOnClickListeners) }
            .lastOrNull() ?: error("no clickable '$text' in ${texts()}")
        // Idling after the click lets recomposition and posted work finish before the next read.
        target.performClick()
        idle()
    }

    /**
     * Used where work finishes off the main thread, such as network calls or database flows, so a
     * single idle is not enough.
     */
    private fun awaitUntil(cond: () -> Boolean) = Ui.awaitUntil(cond)

    /**
     * With no stored role the role chooser shows and no tab is visible. Picking "Field worker"
     * stores the enum name and updates the view model.
     */
    @Test fun roleSetupStoresTheChosenRoleAndShowsItsTabs() {
        launch()
        assertTrue(texts().containsAll(listOf("Choose your role", "Field worker", "Dispatch")))
        assertTrue(tabs.none { it in texts() })
        click("Field worker")
        assertEquals(tabs, texts().takeLast(6))
        assertEquals("FIELD_WORKER", prefs.getString("pref_user_role", null))
        assertEquals(UserRole.FIELD_WORKER, vm.role.value)
    }

    /**
     * Each tab's body starts with its heading. The media route has no tab, so it is opened by
     * invoking the route action directly, and that screen hides the bar.
     */
    @Test fun tabsSwitchRoutesAndMediaRoutesHideTheBottomBar() {
        launch("pref_user_role" to "DISPATCH")
        assertEquals("Dashboard", body().first())
        click("Projects")
        assertEquals("Projects", body().first())
        click("More")
        assertEquals("More utilities & support", body().first())
        // Navigation from the action is awaited rather than idled, so the test polls until the
        // Media heading shows.
        OpenRouteAction(vm, "media/m1").invoke()
        awaitUntil { body().first() == "Media" }
        assertTrue(tabs.none { it in texts() })
    }

    /**
     * Each More row opens a screen whose heading equals the row text. The only exception is "Cloud
     * Sync & Dispatch", whose heading drops the " & Dispatch" suffix; removeSuffix leaves the
     * other rows unchanged.
     */
    @Test fun moreRowsNavigateAndTheLanguageRowAppliesTheChoice() {
        launch("pref_user_role" to "FIELD_WORKER")
        click("More")
        for (row in listOf("Settings", "Recycle Bin", "Help & Training", "About", "Cloud Sync & Dispatch")) {
            click(row)
            assertEquals(row.removeSuffix(" & Dispatch"), body().first())
            click("More")
            assertEquals("More utilities & support", body().first())
        }
        // Before any choice, the language row shows the system default.
        assertTrue("System (System default)" in body())
        click("Select language")
        assertTrue(texts().containsAll(listOf("System default", "English (English)", "Deutsch (German)", "Cancel")))
        click("Deutsch (German)")
        // The first entry of the applied locale list must now be German. The picker closes and the
        // row text begins with the chosen label.
        assertEquals("de", LocaleSettings.current().get(0)!!.language)
        assertFalse("Cancel" in texts())
        assertTrue(body().any { it.startsWith("Deutsch (German) (") })
    }

    @Test fun cloudSyncCountsTogglesSectionsAndSyncsTheChosenOnes() {
        val server = MockWebServer()
        // Binding port 0 on loopback lets the OS pick a free port; the resulting URL is passed to
        // the app through preferences.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val db = app.container.database
        // Seeds six outbox rows: q1 to q4 in PENDING, RETRYING, PAUSED and PENDING states, and a1,
        // a2 in BLOCKED and DEAD_LETTER. The fourth argument takes 1 to 6 in list order.
        listOf("q1" to "site" to "PENDING", "q2" to "report" to "RETRYING", "q3" to "chat" to "PAUSED", "q4" to "media" to "PENDING",
            "a1" to "site" to "BLOCKED", "a2" to "report" to "DEAD_LETTER").forEachIndexed { i, (idType, state) ->
            DbTables.outbox.insert(db.connection, DispatcherOutboxEntity(idType.first, idType.second, "{}", i + 1L, idType.first, 1, state = state))
        }
        for (id in listOf("p1", "p2")) DbTables.projects.insert(db.connection, ProjectEntity(id, id, createdAt = 1, updatedAt = 1))
        DbTables.media.insert(db.connection, MediaAssetEntity("m1", "p1", null, "PHOTO", "m1.jpg", "", "image/jpeg", 3, 1, 1, "me", null, null, "abc", "", "", 1))
        // Responses are served in order: the first request gets 200, the second 500.
        server.enqueue(MockResponse.Builder().code(200).build())
        server.enqueue(MockResponse.Builder().code(500).build())
        launch("pref_user_role" to "FIELD_WORKER", "pref_dispatcher_base_url" to server.url("/").toString(), "pref_dispatcher_api_token" to "tok")
        click("More")
        click("Cloud Sync & Dispatch")
        // Reads the text just before each label, i.e. the number shown with it. Expected are 4
        // queued (q1 to q4), 2 needing attention (a1, a2), 2 projects and 1 media asset. If a
        // label is missing, indexOf gives -1 and getOrNull(-2) gives null, so polling continues
        // instead of throwing.
        awaitUntil { body().let { t -> listOf("Queued", "Attention", "Projects", "Evidence").map { t.getOrNull(t.indexOf(it) - 1) } } == listOf("4", "2", "2", "1") }
        // All five section checkboxes start checked, giving "Sync 5 selected".
        assertTrue("Sync 5 selected" in texts())
        val boxes = views().filterIsInstance<CheckBox>()
        assertEquals(listOf(true, true, true, true, true), boxes.map { it.isChecked })
        // Unchecking the second box lowers the button label to four.
        boxes[1].performClick()
        idle()
        assertTrue("Sync 4 selected" in texts())
        click("Sync 4 selected")
        awaitUntil { "1 change failed; they stay in the queue." in texts() }
        // takeRequest blocks until a request arrives. q1 received the 200 and q2 the 500; each
        // request carries its outbox id as the idempotency key.
        val sent = List(2) { server.takeRequest() }
        assertEquals(listOf("q1", "q2"), sent.map { it.headers["Idempotency-Key"] })
        assertEquals("/api/v1/field/$SYNC_EVENTS_PATH", sent[0].url.encodedPath)
        assertEquals("Bearer tok", sent[0].headers["Authorization"])
        // Exactly two requests were made. After the sync, q1 is gone, q2 records RETRYING with
        // status 500, and q4 is still PENDING.
        assertEquals(2, server.requestCount)
        val rows = DbTables.outbox.list(db.connection, "SELECT * FROM dispatcher_outbox").associateBy { it.id }
        assertNull(rows["q1"])
        assertEquals(listOf("RETRYING", 500), rows["q2"]!!.let { listOf(it.state, it.httpStatus) })
        assertEquals("PENDING", rows["q4"]!!.state)
        server.close()
    }

    @Test fun syncBannerShowsEachStateInPriorityOrder() {
        // A bare Activity plus a fresh ViewModelStore owner lets the banner render alone, without
        // MainActivity or its view model.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val owner = object : StoreOwner { override val viewModelStore = ViewModelStore() }
        fun title(online: Boolean = true, wifiOnly: Boolean = false, metered: Boolean = false, status: SyncState = SyncState.IDLE,
                  live: Boolean = false, conn: ConnectionState = ConnectionState.CONNECTED, pending: Int = 0, paused: Int = 0,
                  review: Int = 0, transfer: TransferProgress? = null): List<String> {
            // Each call renders the banner with the given inputs, collects its texts, then
            // disposes the composition so the next call starts on empty content.
            val composition = setContent(activity, owner, ScreenLifecycle()) { c ->
                TabScreens.SyncStatusBanner(online, wifiOnly, metered, status, "", 0L, live, conn, "retrying in 5 s", pending, paused, review,
                    transfer, object : NullaryFunction { override fun invoke(): Any? = Unit }, c, 0)
            }
            return texts(activity.requireViewById<View>(android.R.id.content)).also { composition.dispose() }
        }
        // Transfers have 1000 total bytes, so done maps to percent: 250 shows 25%, and 999 shows
        // 99%, so the value is truncated, not rounded.
        fun t(state: String, done: Long) = TransferProgress(state, "a.jpg", "", done, 1000)
        // Each row pairs a state with a lower-priority one also present. Offline beats pending;
        // Wi-Fi-only on a metered link beats an upload; a transfer beats AUTH_REQUIRED; SYNCING
        // and AUTH_REQUIRED beat review; review beats paused; paused beats ERROR; ERROR beats
        // pending. Reconnecting shows only when live, and with nothing pending the title is
        // "Synced".
        val rows = listOf(
            title(online = false, pending = 3) to "Offline",
            title(wifiOnly = true, metered = true, transfer = t("UPLOADING", 1)) to "Waiting for Wi-Fi",
            title(transfer = t("VERIFYING", 500)) to "Verifying evidence",
            title(transfer = t("DOWNLOADING", 999)) to "Downloading evidence 99%",
            title(transfer = t("UPLOADING", 250), status = SyncState.AUTH_REQUIRED) to "Uploading evidence 25%",
            title(status = SyncState.SYNCING, review = 1) to "Synchronizing",
            title(status = SyncState.AUTH_REQUIRED, review = 1) to "Sign-in required",
            title(review = 3, paused = 1) to "Sync needs attention",
            title(paused = 2, status = SyncState.ERROR) to "2 transfers paused",
            title(status = SyncState.ERROR, pending = 1) to "Sync failed",
            title(live = true, conn = ConnectionState.RECONNECTING, pending = 1) to "Reconnecting",
            title(pending = 1, live = false, conn = ConnectionState.RECONNECTING) to "1 change waiting",
            title(wifiOnly = true) to "Synced"
        )
        // The first text is the banner title; the second, checked below for three rows, is its
        // detail line.
        for ((shown, expected) in rows) assertEquals(expected, shown.first())
        assertEquals("a.jpg", rows[3].first[1])
        assertEquals("3 queued changes require review in Settings.", rows[7].first[1])
        assertEquals("Background/manual sync available • last sync when connection is tested", rows[12].first[1])
    }

    @Test fun statusDialogShowsAndOkDismissesIt() {
        launch("pref_user_role" to "FIELD_WORKER")
        // The dialog is raised through the view model's event channel, not through the UI.
        // Pressing OK must both hide the texts and clear dialogVisible.
        vm.dialogEvents.show(DialogState("Export finished", "The report was saved."))
        idle()
        assertTrue(texts().containsAll(listOf("Export finished", "The report was saved.", "OK")))
        click("OK")
        assertFalse("Export finished" in texts())
        assertFalse(vm.dialogVisible.value as Boolean)
    }
}
