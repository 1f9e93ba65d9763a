/*
 * Shared helpers for the UI tests. prefs commits string preferences synchronously, and launch
 * writes them before building and setting up MainActivity, then idles the main looper so the first
 * screen has been drawn. views walks the decor view tree depth-first, and texts, find and click
 * look up TextViews by their exact text. awaitUntil polls a condition, idling between checks.
 */
package unnamed

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ccisoftwaretoolkit.vdrscopepro.MainActivity
import com.ccisoftwaretoolkit.vdrscopepro.VdrScopeApplication
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Drives MainActivity as a user would: stored settings, launch, read texts, click, wait. */
object Ui {
    val app get() = RuntimeEnvironment.getApplication() as VdrScopeApplication

    fun prefs(vararg values: Pair<String, String>) {
        val edit = app.getSharedPreferences("vdr_scope_preferences", Context.MODE_PRIVATE).edit()
        values.forEach { (k, v) -> edit.putString(k, v) }
        // commit rather than apply, so the values are written before the activity reads them.
        edit.commit()
    }

    fun launch(vararg values: Pair<String, String>): MainActivity {
        prefs(*values)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun views(activity: MainActivity): List<View> = all(activity.window.decorView)

    /**
     * Pre-order: each view comes before its descendants, so find returns the outermost match
     * first.
     */
    private fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    fun texts(activity: MainActivity): List<String> = views(activity).filterIsInstance<TextView>().map { it.text.toString() }

    fun find(activity: MainActivity, text: String): TextView? = views(activity).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }

    /** Clicks the view showing [text], or its nearest clickable ancestor. */
    fun click(activity: MainActivity, text: String) {
        // A missing text fails with the list of every text on screen.
        var view: View? = find(activity, text) ?: error("No view shows \"$text\" in ${texts(activity)}")
        // Walks up the parents to the first clickable view; it becomes null if none is clickable.
        while (view != null && !view.isClickable) view = view.parent as? View
        checkNotNull(view) { "\"$text\" is not clickable" }.performClick()
        idle()
    }

    /** Idles the main looper until [condition] holds, for up to five seconds. */
    fun awaitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (true) {
            idle()
            if (condition()) return
            // The condition is checked after each idle, so it still gets one last check after the
            // five seconds are up.
            check(System.currentTimeMillis() < end) { "Condition not met in time" }
            Thread.sleep(10)
        }
    }
}
