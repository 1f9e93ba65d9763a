/*
 * Drives the operations page, which covers trips, daily routes and vehicle profiles. The page is
 * reached through More, Cloud Sync & Dispatch, then Open operations, with project p1 and site s1
 * active. Rows are seeded into the tables before the first open. Tests assert on the rendered
 * texts and read trips, route stops and vehicle profiles back from the tables.
 */
package unnamed

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.ccisoftwaretoolkit.vdrscopepro.MainActivity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OperationsPageTest {
    private val db get() = Ui.app.container.database
    private lateinit var a: MainActivity

    private fun seed(vararg sites: SiteEntity) {
        DbTables.projects.insert(db.connection, ProjectEntity("p1", "Bridge", createdAt = 1, updatedAt = 1))
        sites.forEach { DbTables.sites.insert(db.connection, it) }
    }

    private fun open() {
        // The activity is launched once, so a second open() navigates to the page again within the
        // same activity.
        if (!::a.isInitialized) a = Ui.launch("pref_user_role" to "FIELD_WORKER", "active_project_id" to "p1", "active_site_id" to "s1")
        tap(a, "More"); tap(a, "Cloud Sync & Dispatch"); tap(a, "Open operations")
    }

    private fun tick(name: String) { Ui.views(a).filterIsInstance<CheckBox>().first { it.text == name }.performClick(); Ui.idle() }
    /**
     * Waits until every text is shown at the same time, in any order.
     */
    private fun seen(vararg t: String) = Ui.awaitUntil { Ui.texts(a).containsAll(t.toList()) }
    private fun trips() = DbTables.trips.list(db.connection, "SELECT * FROM trips")

    /** The dashboard's Trip tile: its value shows just above its name. */
    private fun dashboardTrip(): String { tap(a, "Home"); return Ui.texts(a).let { it[it.indexOf("Trip") - 1] } }

    @Test fun tripStartsPausesResumesAndEnds() {
        seed(SiteEntity("s1", "p1", "Depot", "", null, null, createdAt = 1))
        open()
        type(a, "Route label", "North run")
        tap(a, "Start trip")
        seen("North run (RECORDING)")
        tap(a, "Pause"); seen("North run (PAUSED)")
        tap(a, "Resume"); seen("North run (RECORDING)")
        // A trip that is recording or has been resumed shows as Active on the dashboard.
        assertEquals("Active", dashboardTrip())
        // Reopening the page leaves a fresh trip recording.
        open(); seen("North run (RECORDING)")
        tap(a, "End trip")
        // The member row (its content block) shows the team status that ending the trip set.
        seen("Start trip", "Field staff", "AVAILABLE")
        val trip = trips().single()
        assertTrue(trip.status == "COMPLETED" && trip.endedAt != null && trip.routeLabel == "North run")
        // Once the trip has ended, the dashboard tile reads None.
        assertEquals("None", dashboardTrip())
    }

    @Test fun staleTripIsPausedWhenThePageOpens() {
        seed(SiteEntity("s1", "p1", "Depot", "", null, null, createdAt = 1))
        // A trip started two hours ago that expires a day after its start. The page pauses it on
        // open even though it has not expired.
        val old = System.currentTimeMillis() - 2 * 3_600_000L
        DbTables.trips.insert(db.connection, TripEntity("t1", "p1", "s1", "Old run", startedAt = old, expiresAt = old + 86_400_000L, updatedAt = old))
        open()
        seen("Old run (PAUSED)", "Resume")
        assertEquals("PAUSED", trips().single().status)
    }

    @Test fun newRouteKeepsTheTickedOrderAndOpensAStopInMaps() {
        seed(
            SiteEntity("s1", "p1", "Depot", "", null, null, createdAt = 1),
            SiteEntity("s2", "p1", "North yard", "", 51.5, -0.1, createdAt = 2),
            SiteEntity("s3", "p1", "South yard", "", 51.4, -0.2, createdAt = 3)
        )
        // A route in another project, which must not be listed for p1.
        DbTables.dailyRoutes.insert(db.connection, DailyRouteEntity("r9", "p2", 1, "Other project's run", createdAt = 1, updatedAt = 1))
        open()
        type(a, "Route title", "Monday loop")
        type(a, "Start label", "Depot gate")
        // Ticked in the order South, then North. Stops are stored in tick order after the active
        // site, so s1 gets 1, s3 gets 2 and s2 gets 3.
        tick("South yard"); tick("North yard")
        tap(a, "Create route")
        seen("Route created.", "Monday loop", "Delete route", "Open in Maps")
        val texts = Ui.texts(a)
        assertFalse("Other project's run" in texts)
        val order = listOf("Monday loop", "Depot gate", "South yard", "North yard").map { texts.indexOf(it) }
        assertEquals(order.sorted(), order)
        assertEquals(listOf(1 to "s1", 2 to "s3", 3 to "s2"), DbTables.dailyRouteStops.list(db.connection, "SELECT * FROM daily_route_stops ORDER BY sequence").map { it.sequence to it.siteId })
        // The stop's row in the route's box, not the form's tick box of the same name.
        val row = Ui.views(a).filterIsInstance<TextView>().first { it.text == "North yard" && it !is CheckBox }.parent as View
        // Picks the Open in Maps text whose chain of parents contains the North yard row, so it
        // belongs to that stop.
        var button: View? = Ui.views(a).filterIsInstance<TextView>().first { it.text == "Open in Maps" && generateSequence(it as View) { v -> v.parent as? View }.contains(row) }
        // Climbs from the text to the first ancestor that has a click listener, since the text
        // itself may not hold one.
        while (!button!!.hasOnClickListeners()) button = button.parent as View
        button.performClick()
        Ui.awaitUntil { shadowOf(Ui.app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        // The geo URI starts with North yard's stored coordinates.
        assertTrue(shadowOf(Ui.app).nextStartedActivity.data.toString().startsWith("geo:51.5,-0.1?q="))
    }

    @Test fun vehicleProfilesKeepOneDefaultAndRefuseATallVehicle() {
        seed()
        open()
        // Ticked once. The second save is made without touching the box again and still becomes
        // the default, leaving Van without the tag.
        tick("Default vehicle")
        type(a, "Vehicle name", "Van")
        type(a, "Height (m)", "3")
        tap(a, "Save vehicle")
        seen("Van (default)")
        type(a, "Vehicle name", "Truck")
        tap(a, "Save vehicle")
        seen("Truck (default)", "Van")
        assertFalse("Van (default)" in Ui.texts(a))
        type(a, "Height (m)", "12")
        tap(a, "Save vehicle")
        // A height of 12 is refused, and the stored count of p1 profiles stays at 2.
        seen("Vehicle height must be greater than 0 and at most 10 metres.")
        assertEquals(2, DbTables.vehicleProfiles.list(db.connection, "SELECT * FROM vehicle_profiles").count { it.projectId == "p1" })
    }
}
