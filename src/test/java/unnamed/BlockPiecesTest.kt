package unnamed

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.ccisoftwaretoolkit.vdrscopepro.MainActivity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.*
import java.util.concurrent.CompletableFuture
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

/** Clicks the last view showing [text] (within the last row showing [near], if given) through its clickable ancestor. */
internal fun tap(a: MainActivity, text: String, near: String? = null) {
    fun target() = (if (near == null) Ui.views(a) else Ui.views(a).filterIsInstance<TextView>().lastOrNull { it.text.toString() == near }?.let { all(it.parent as View) }.orEmpty())
        .filterIsInstance<TextView>().lastOrNull { it.text.toString() == text }?.let { v -> generateSequence(v as View) { it.parent as? View }.first { it.hasOnClickListeners() } }
    // As a user does, wait for the control to show and take clicks (its data loads in the background).
    runCatching { Ui.awaitUntil { target()?.isEnabled == true } }
    (target() ?: error("No \"$text\" in ${Ui.texts(a)}")).performClick()
    Ui.idle()
}

internal fun type(a: MainActivity, hint: String, text: String) {
    Ui.views(a).filterIsInstance<EditText>().first { it.hint == hint }.setText(text)
    Ui.idle()
}

@RunWith(RobolectricTestRunner::class)
class BlockPiecesTest {
    private val db get() = Ui.app.container.database
    private fun vm(a: MainActivity) = ViewModelProvider.create(a)[MainViewModel::class]
    private fun launch(vararg prefs: Pair<String, String>) = Ui.launch("pref_user_role" to "FIELD_WORKER", *prefs)

    @Test fun identitySaveIsStoredAndReadBack() {
        val a = launch()
        tap(a, "More"); tap(a, "Settings")
        tap(a, "Inspector identity")
        type(a, "Inspector name", "Dana Reyes")
        type(a, "Organization", "Acme Survey")
        tap(a, "Save identity")
        Ui.awaitUntil { "Identity saved" in Ui.texts(a) }
        assertTrue("Dana Reyes · Acme Survey" in Ui.texts(a))
        assertFalse("Save identity" in Ui.texts(a))
        val vm = vm(a)
        vm._inspectorName.value = ""; vm._orgName.value = ""
        MainViewModel.refreshFromPreferences(vm)
        assertEquals(listOf("Dana Reyes", "Acme Survey"), listOf(vm.inspectorName.value, vm.orgName.value))
    }

    @Test fun assignGivesTheChosenAssignmentToTheMemberAndRouteDeletesReport() {
        DbTables.projects.insert(db.connection, ProjectEntity("p1", "Bridge", createdAt = 1, updatedAt = 1))
        DbTables.teamStatuses.insert(db.connection, TeamStatusEntity("m2", "Alex", "ON_SITE", "p1", null, null, null, null, "", updatedAt = 1))
        DbTables.assignments.insert(db.connection, AssignmentEntity("as1", "p1", "s1", "Survey deck", "", "me", "", null, 1, 1))
        for (r in listOf("Monday loop", "Tuesday loop")) DbTables.dailyRoutes.insert(db.connection, DailyRouteEntity(r, "p1", 1, r, createdAt = 1, updatedAt = 1))
        val a = launch("active_project_id" to "p1", "pref_dispatcher_base_url" to "http://127.0.0.1:9")
        tap(a, "More"); tap(a, "Cloud Sync & Dispatch"); tap(a, "Open operations")
        tap(a, "Assign")
        tap(a, "Survey deck")
        // The outbox event is written after the row, so the wait covers both.
        Ui.awaitUntil { DbTables.outbox.list(db.connection, "SELECT * FROM dispatcher_outbox").any { it.eventType == "assignment" } }
        assertEquals("m2", DbTables.assignments.list(db.connection, "SELECT * FROM assignments").single().assignedTo)
        assertFalse("Survey deck" in Ui.texts(a))
        tap(a, "Delete route", near = "Monday loop")
        Ui.awaitUntil { "Route deleted." in Ui.texts(a) && "Monday loop" !in Ui.texts(a) }
        // The finished job was cleared from the filter, so the next delete runs too.
        tap(a, "Delete route", near = "Tuesday loop")
        // The page shows the delete too, so no redraw is left to land in the next test.
        Ui.awaitUntil { DbTables.dailyRoutes.list(db.connection, "SELECT * FROM daily_routes").isEmpty() && "Tuesday loop" !in Ui.texts(a) }
    }

    @Test fun projectSelectSiteMapsAndSiteSave() {
        for (p in listOf("p1", "p2")) DbTables.projects.insert(db.connection, ProjectEntity(p, "Project $p", createdAt = 1, updatedAt = 1))
        DbTables.sites.insert(db.connection, SiteEntity("s1", "p2", "North yard", "1 Quay St", 1.0, 2.0, createdAt = 1))
        val a = launch()
        tap(a, "Projects")
        tap(a, "Select", near = "Project p2")
        Ui.awaitUntil { (vm(a).activeProjectFlow.value as ProjectEntity?)?.id == "p2" && "North yard" in Ui.texts(a) }
        tap(a, "Open in Maps")
        Ui.awaitUntil { shadowOf(Ui.app).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        assertEquals("s1", Ui.app.getSharedPreferences("vdr_scope_preferences", 0).getString("active_site_id", null))
        type(a, "Site name", "South yard")
        tap(a, "Save site")
        Ui.awaitUntil { DbTables.sites.list(db.connection, "SELECT * FROM sites").single().name == "South yard" }
    }

    @Test fun tagToggleFiltersMediaAndOpenShowsTheAsset() {
        for ((id, tag) in listOf("m1" to "roof", "m2" to "wall"))
            DbTables.media.insert(db.connection, MediaAssetEntity(id, "p1", null, "PHOTO", "$id.jpg", "", "image/jpeg", 3, 1, 1, "me", null, null, "abc", tag, "", 1))
        DbTables.projects.insert(db.connection, ProjectEntity("p1", "Bridge", createdAt = 1, updatedAt = 1))
        val a = launch("active_project_id" to "p1")
        tap(a, "Library")
        Ui.awaitUntil { Ui.texts(a).containsAll(listOf("m1.jpg", "m2.jpg")) }
        Ui.views(a).filterIsInstance<CheckBox>().first { it.text == "roof" }.performClick()
        Ui.idle()
        assertTrue(Ui.views(a).filterIsInstance<CheckBox>().first { it.text == "roof" }.isChecked)
        assertFalse("m2.jpg" in Ui.texts(a))
        tap(a, "Open", near = "m1.jpg")
        Ui.awaitUntil { "Media" in Ui.texts(a) }
        assertEquals("m1", vm(a)._viewingAsset.value)
    }

    @Test fun applyFiltersReportsByTheRangeAndDeleteRemovesOne() {
        val now = System.currentTimeMillis()
        DbTables.reports.insert(db.connection, ReportEntity("r1", "p1", "Old report", "a.pdf", "", 1, "x", now - 30 * 86_400_000L))
        DbTables.reports.insert(db.connection, ReportEntity("r2", "p1", "New report", "b.pdf", "", 1, "y", now - 1000))
        val a = launch()
        tap(a, "Reports")
        Ui.awaitUntil { Ui.texts(a).containsAll(listOf("Old report", "New report")) }
        tap(a, "Apply")
        assertFalse("Old report" in Ui.texts(a))
        tap(a, "Delete report", near = "New report")
        Ui.awaitUntil { DbTables.reports.list(db.connection, "SELECT * FROM reports").map { it.id } == listOf("r1") }
    }

    @Test fun libraryKindsOfCompositeInvokable() {
        val upper = object : ItemMapper { override fun invoke(p1: Any?) = (p1 as String).uppercase() }
        assertEquals("B", CompositeInvokable(0, upper, listOf("a", "b")).invoke(1))
        assertEquals("1:b", CompositeInvokable(24, object : IndexedItemMapper { override fun invoke(p1: Any?, p2: Any?) = "$p1:$p2" }, listOf("a", "b")).invoke(1))
        var ran = 0
        val pressed = MutableValue<Any?>(true)
        val enter = CompositeInvokable(object : NullaryFunction { override fun invoke(): Any? = ran++ }, false, pressed)
        assertEquals(false, enter.invoke(KeyInput(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))))
        enter.invoke(KeyInput(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)))
        assertEquals(1 to false, ran to pressed.value)
        var cleared = false
        val selecting = object : InteractionController() { override fun currentMode() = InteractionMode.Selection }
        assertEquals(true, CompositeInvokable(3, selecting, SelectionHandler { cleared = it == null }).invoke(KeyInput(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))))
        assertTrue(cleared)
        val ids = (1..2).map { (CompositeInvokable(6, null, null).invoke(ScopeHandle()) as RegisteredObserver).id }
        assertEquals(ids[0] + 1, ids[1])
        val registry = WaiterRegistry().apply { waiters.add(Waiter()) }
        CompositeInvokable(9, registry, registry.waiters[0]).invoke(null)
        assertTrue(registry.waiters.isEmpty())
        var reason = 0
        val future = object : CompletableFuture<Any?>(), CancellableFuture {}
        CompositeInvokable(99, StopTarget { reason = it }, future).invoke(StopException(7))
        assertTrue(reason == 7 && future.isCancelled)
    }

    @Test fun scheduleIconIsBuiltOnce() {
        val icon = ChatComposablesKt.getScheduleIcon()
        assertSame(icon, ChatComposablesKt.getScheduleIcon())
        assertEquals("Outlined.Schedule", icon.name)
        assertTrue((icon as PathIcon).paths.single().nodes.size > 10)
    }
}
