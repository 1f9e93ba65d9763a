/*
 * Checks DaoDispatchFunction, which picks an operation by an integer kind and applies it to one
 * argument, using the StoreFixture database. Query kinds take the connection and return rows in a
 * fixed order. Text kinds build CSV cells, a DOCX border element and a counter label. One kind
 * filters the PROCESS_TEXT activities found through the package manager.
 */
package unnamed

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ObservationEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ReportEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DaoDispatchFunctionTest : StoreFixture() {
    private fun run(kind: Int, arg: Any?) = DaoDispatchFunction(kind).invoke(arg)

    @Test fun queryKindsReturnRowsInTheirOrder() {
        val a = project("a", updatedAt = 1); val b = project("b", updatedAt = 3); val e = project("e", updatedAt = 2)
        val c = project("c", trashedAt = 5); val d = project("d", trashedAt = 9)
        put(a, c, b, d, e)
        // Kind 14 is expected to return untrashed projects by newest updatedAt first (3, 2, 1),
        // kind 13 the trashed ones by newest trashedAt first (9, 5), and kind 15 the trashed set
        // in any order.
        assertEquals(listOf(b, e, a), run(14, db.connection))
        assertEquals(listOf(d, c), run(13, db.connection))
        assertEquals(setOf(c, d), (run(15, db.connection) as List<*>).toSet())
        val o1 = ObservationEntity("o1", "p", "m", "T", "D", "SAFETY", "HIGH", "OPEN", "x", "me", "REMOTE", 7, 1, 1)
        val o2 = ObservationEntity("o2", "p", null, "T", "D", severity = "LOW", status = "OPEN", reportedBy = "me", createdAt = 1, updatedAt = 5)
        put(o1, o2)
        // Observations come back with o2, updated at 5, ahead of o1.
        assertEquals(listOf(o2, o1), run(1, db.connection))
        val r1 = ReportEntity("r1", "p", "R", "r.pdf", "/r.pdf", 3, "h", 1)
        val r2 = ReportEntity("r2", "p", "R2", "s.pdf", "/s.pdf", 1, "i", 2)
        put(r1, r2)
        assertEquals(listOf(r2, r1), run(23, db.connection))
    }

    @Test fun csvDocxAndLabelText() {
        // Every cell is quoted with its inner quotes doubled, a cell starting with '=' gets a
        // leading apostrophe, and an empty list gives an empty line.
        assertEquals("\"a\",\"'=SUM(A1)\",\"say \"\"hi\"\"\",\"\"", run(25, listOf("a", "=SUM(A1)", "say \"hi\"", "")))
        assertEquals("", run(25, emptyList<String>()))
        "=+-@\t\r".forEach { assertEquals("\"'${it}x\"", run(26, "${it}x")) }
        assertEquals("\"a=b\"", run(26, "a=b"))
        assertEquals("<w:top w:val=\"single\" w:sz=\"4\" w:color=\"CBD5E1\"/>", run(24, "top"))
        // The label is one more than the counter's value: 0 gives '1' and 11 gives '12'.
        assertEquals(listOf("1", "12"), listOf(run(27, Counter(0)), run(27, Counter(11))))
    }

    @Test fun processTextActivitiesKeepOwnAndPermittedExported() {
        val intent = Intent("android.intent.action.PROCESS_TEXT").setType("text/plain")
        fun info(pkg: String, exported: Boolean, perm: String? = null) = ResolveInfo().apply {
            activityInfo = ActivityInfo().also { it.packageName = pkg; it.name = "$pkg.A"; it.exported = exported; it.permission = perm }
        }
        val pm = shadowOf(app.packageManager)
        // The five candidates are the app's own unexported activity, an exported one, an
        // unexported foreign one, one guarded by an ungranted permission and one guarded by a
        // granted permission. Only the first, second and last are expected to remain, in that
        // order.
        listOf(info(app.packageName, false), info("x.open", true), info("x.hidden", false), info("x.locked", true, "x.P"), info("x.granted", true, "y.P"))
            .forEach { pm.addResolveInfoForIntent(intent, it) }
        shadowOf(app).grantPermissions("y.P")
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(app.packageName, "x.open", "x.granted"), (run(10, app) as List<ResolveInfo>).map { it.activityInfo.packageName })
    }
}
