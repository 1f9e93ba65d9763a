/*
 * Exercises FieldDataStore end to end under Robolectric against an AppDatabase_Impl, and checks
 * outcomes through raw SQL on db.sqlite rather than only through the store's own getters. setUp
 * builds a fresh application, database and store before every test. The private helpers seed files
 * in filesDir, media assets, outbox events, sites and projects. Tests read every column back as
 * text, so numbers are compared as decimal strings and SQL NULL as null. Calling online() sets a
 * dispatcher base URL, and the tests show that only after that do new media, observations and team
 * statuses get dispatcher_outbox rows.
 */
package unnamed

import android.app.Application
import com.ccisoftwaretoolkit.vdrscopepro.data.local.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class FieldDataStoreTest {
    private lateinit var app: Application
    private lateinit var db: AppDatabase_Impl
    private lateinit var s: FieldDataStore
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. It is used for retention ages and
     * trip expiry spans.
     */
    private val day = 86_400_000L

    @Before fun setUp() {
        app = RuntimeEnvironment.getApplication()
        db = AppDatabase_Impl(app, null, Dispatchers.Main.immediate)
        s = FieldDataStore(app, db)
    }

    /**
     * Runs a raw query with string bind arguments and reads every cell with getString, so integers
     * arrive as decimal text and NULL as null. The cursor starts before the first row, so each
     * list element calls moveToNext once before reading, and use closes the cursor afterwards.
     */
    private fun rows(sql: String, vararg a: String): List<List<String?>> = db.sqlite.rawQuery(sql, arrayOf(*a)).use { c ->
        List(c.count) { c.moveToNext(); List(c.columnCount) { c.getString(it) } }
    }
    /**
     * Expects exactly one row with exactly one column; single() throws on zero or several, which
     * turns an unexpected result shape into a test failure.
     */
    private fun one(sql: String, vararg a: String) = rows(sql, *a).single().single()
    /**
     * The table name is pasted into the SQL unescaped, so callers can append a WHERE clause, as
     * the team-status test does.
     */
    private fun count(table: String) = one("SELECT COUNT(*) FROM $table")!!.toInt()
    /**
     * Lowercase hex of the SHA-256 digest of the text's UTF-8 bytes, two digits per byte and so 64
     * characters. It is compared with the sha256 and eventHash columns.
     */
    private fun sha(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    /**
     * In these tests, a non-empty dispatcher base URL is what makes the store queue outbox events.
     */
    private fun online() = s.setPrefString("pref_dispatcher_base_url", "http://127.0.0.1:1")
    /**
     * Creates parent folders first so nested names such as r/report.pdf work. The default content
     * x is what sha("x") is compared against.
     */
    private fun file(name: String, text: String = "x") = File(app.filesDir, name).apply { parentFile!!.mkdirs(); writeText(text) }
    private suspend fun media(name: String, project: String = "p", f: File = file(name)) =
        s.insertMediaAsset(project, "s", f, "PHOTO", "me", null, null, tags = "", notes = "")
    /**
     * Seeds an outbox row that is already BLOCKED, with lastError old and HTTP status 401, so
     * retry tests can see every field being reset or overwritten. The caller chooses attempts.
     */
    private suspend fun event(type: String, entityId: String?, attempts: Int = 0) =
        DispatcherOutboxEntity(IdFactory.newId(), type, "{}", 0, entityId, 1, "BLOCKED", attempts, "old", 5, 9, 401)
            .also { db.dispatcherOutboxDao().insert(it) }
    private fun site(id: String, trashedAt: Long? = null) = SiteEntity(id, "p", id, "", null, null, createdAt = 0, trashedAt = trashedAt)
    /**
     * isTrashed is derived from trashedAt so both columns agree in seeded rows.
     */
    private fun project(id: String, trashedAt: Long? = null) =
        ProjectEntity(id, id, isTrashed = trashedAt != null, trashedAt = trashedAt, createdAt = 0, updatedAt = 0)

    @Test fun importMediaHashesAuditsAndQueuesOnlyWithDispatcher() = runBlocking {
        val m = media("a.jpg")
        val row = s.mediaDao.getById(m.id)!!
        // A freshly imported file stores its absolute path, the SHA-256 of its content and
        // LOCAL_ONLY. With no dispatcher URL set, no outbox row is created.
        assertEquals(listOf(sha("x"), File(app.filesDir, "a.jpg").absolutePath, "LOCAL_ONLY"), listOf(row.sha256, row.filePath, row.transferState))
        assertEquals(0, count("dispatcher_outbox"))
        s.enqueueMediaSync(row)
        val audit = rows("SELECT eventType, previousEventHash, eventHash, eventAt, actorMemberId, deviceId, detailJson FROM evidence_audit WHERE mediaId = ? ORDER BY rowid", m.id)
        val (a, b) = audit
        // The audit rows form a chain: the first LOCAL event has a null previousEventHash, and the
        // QUEUED event written by enqueueMediaSync points at the first event's hash. The actor is
        // the store's member id.
        assertEquals(listOf("LOCAL", null, "QUEUED", a[2], s.getOrCreateMemberId()), listOf(a[0], a[1], b[0], b[1], a[4]))
        // The event hash is SHA-256 over mediaId, eventType, eventAt, actorMemberId, deviceId, the
        // previous hash (empty for the first event) and detailJson, joined with |. subList(3, 6)
        // picks the three middle audit columns.
        assertEquals(sha((listOf(m.id, "LOCAL") + a.subList(3, 6) + listOf("", a[6])).joinToString("|")), a[2])
        // Once a base URL exists, importing alone queues one media event keyed by the asset id and
        // marks the asset QUEUED.
        online()
        val q = media("b.jpg")
        assertEquals(listOf("media", q.id), rows("SELECT eventType, entityId FROM dispatcher_outbox").single())
        assertEquals("QUEUED", s.mediaDao.getById(q.id)!!.transferState)
    }

    @Test fun captureSessionIsReusedForSameSiteAndEndedForAnother() = runBlocking {
        val a = s.getOrCreateCaptureSession("p", "A")
        // Asking again for the same project and site returns an equal session. Asking for a
        // different site ends the open session by stamping endedAt and leaves the new one open.
        assertEquals(a, s.getOrCreateCaptureSession("p", "A"))
        val b = s.getOrCreateCaptureSession("p", "B")
        assertNotNull(one("SELECT endedAt FROM capture_sessions WHERE id = ?", a.id))
        assertNull(one("SELECT endedAt FROM capture_sessions WHERE id = ?", b.id))
    }

    @Test fun retryRequeuesMediaEventAndLocalOnlyDropsIt() = runBlocking {
        val m = media("a.jpg")
        val e = event("media", m.id, 3)
        s.retryOutboxEntry(e.id)
        // Retrying resets the entry to PENDING with zero attempts, an empty error, nextRetryAt 0
        // and no HTTP status, and marks the linked media QUEUED again.
        assertEquals(listOf("PENDING", "0", "", "0", null), rows("SELECT state, attempts, lastError, nextRetryAt, httpStatus FROM dispatcher_outbox").single())
        assertEquals("QUEUED", s.mediaDao.getById(m.id)!!.transferState)
        // markMediaLocalOnly takes the outbox id, deletes that entry and sets the linked asset
        // back to LOCAL_ONLY with an explanatory error.
        s.markMediaLocalOnly(e.id)
        assertEquals(0, count("dispatcher_outbox"))
        assertEquals(listOf("LOCAL_ONLY", "Not queued for server transfer."), rows("SELECT transferState, transferError FROM media_assets").single())
    }

    @Test fun scheduleRetryBlocksDeadLettersOrBacksOff() = runBlocking {
        fun row(id: String) = rows("SELECT state, nextRetryAt, attempts, httpStatus, lastError FROM dispatcher_outbox WHERE id = ?", id).single()
        // Statuses 401 and 409 block, while 400 and 403 dead-letter. Both park the entry with
        // nextRetryAt Long.MAX_VALUE, count the attempt (0 to 1) and keep the code and the
        // message.
        for ((code, state) in listOf(401 to "BLOCKED", 409 to "BLOCKED", 400 to "DEAD_LETTER", 403 to "DEAD_LETTER")) {
            val e = event("site", null)
            s.scheduleRetry(e.id, "e", code)
            assertEquals(listOf(state, Long.MAX_VALUE.toString(), "1", "$code", "e"), row(e.id))
        }
        // Other failures back off at 5,000 ms doubled per earlier attempt: 0 gives 5,000 and 3
        // gives 5,000 × 8 = 40,000. At 20 attempts the delay is 1,280,000 (5,000 × 2^8), far under
        // 5,000 × 2^20, so the growth is capped.
        for ((attempts, delay) in listOf(0 to 5_000L, 3 to 40_000L, 20 to 1_280_000L)) {
            val e = event("site", null, attempts)
            val before = System.currentTimeMillis()
            // A 600-character message is stored cut to 500 characters, and a null status (used at
            // attempts 3) still leads to RETRYING.
            s.scheduleRetry(e.id, "x".repeat(600), if (attempts == 3) null else 503)
            val r = row(e.id)
            assertEquals(listOf("RETRYING", "${attempts + 1}", 500), listOf(r[0], r[2], r[4]!!.length))
            // The one-second window allows for the time between reading the clock here and reading
            // it inside scheduleRetry.
            assertTrue(r[1]!!.toLong() - before in delay..delay + 1_000)
        }
    }

    @Test fun deleteMediaFileKeepsOnlySyncedServerFilesAsPendingDelete() = runBlocking {
        // copy() changes only the objects passed to deleteMediaFile, not the stored rows, so its
        // decision rests on the entity argument.
        val synced = media("a.jpg").copy(transferState = "SYNCED", serverObjectId = "o")
        val noServerId = media("b.jpg").copy(transferState = "SYNCED")
        val local = media("c.jpg").copy(serverObjectId = "o")
        listOf(synced, noServerId, local).forEach { s.deleteMediaFile(it) }
        assertEquals(listOf(false, false, false), listOf(synced, noServerId, local).map { File(it.filePath).exists() })
        // Only a SYNCED asset with a serverObjectId leaves a .pending-delete file. The other two
        // lose their files outright, and every row is removed.
        assertEquals(listOf(true, false, false), listOf(synced, noServerId, local).map { File(it.filePath + ".pending-delete").exists() })
        assertTrue(s.mediaDao.getAll().isEmpty())
    }

    @Test fun purgeTrashedRemovesOnlyRowsPastRetention() = runBlocking {
        // 31 days ago is past the 30-day retention used below; the other trash times are now and
        // half a day ago.
        val old = System.currentTimeMillis() - 31 * day
        val gone = media("a.jpg")
        val kept = media("b.jpg")
        s.mediaDao.softDelete(gone.id, old)
        s.mediaDao.softDelete(kept.id, System.currentTimeMillis())
        db.siteDao().insert(site("old", old))
        db.siteDao().insert(site("new", System.currentTimeMillis() - day / 2))
        db.projectDao().insert(project("p2", old))
        val dir = MediaRelinker.assetDir(app, "p2").apply { mkdirs() }
        val inProject = media("d.jpg", "p2", File(dir, "d.jpg").apply { writeText("d") })
        // With these rows the 30-day purge reports 3. It deletes the old media file but not the
        // recent one, drops the media of the old trashed project along with the folder above that
        // project's asset directory, and keeps the newer site.
        assertEquals(3, s.purgeTrashed(30))
        assertEquals(listOf(false, true), listOf(gone, kept).map { File(it.filePath).exists() })
        assertNull(s.mediaDao.getById(inProject.id))
        assertFalse(dir.parentFile!!.exists())
        assertEquals(1, count("sites"))
        // A retention of 0 then also removes the half-day-old site, yet the media list still holds
        // the asset trashed just now.
        s.purgeTrashed(0)
        assertEquals(listOf(kept.id), s.mediaDao.getAll().map { it.id })
        assertEquals(listOf(listOf("new")), rows("SELECT id FROM sites"))
    }

    @Test fun deletesClearActiveIdsAndRestoreNeedsLiveProject() = runBlocking {
        val p = project("p")
        db.projectDao().insert(p)
        listOf(site("a"), site("b")).forEach { db.siteDao().insert(it) }
        s.prefs.edit().putString("active_project_id", "p").putString("active_site_id", "a").apply()
        // Deleting a site other than the active one leaves active_site_id alone; deleting the
        // active site clears it.
        s.deleteSite(site("b"))
        assertEquals("a", s.prefs.getString("active_site_id", null))
        s.deleteSite(site("a"))
        assertNull(s.prefs.getString("active_site_id", null))
        s.setActiveSite("b")
        // Deleting the project clears both active ids, flags the project trashed and trashes all
        // its sites.
        s.deleteProject(p)
        assertEquals(listOf(null, null), listOf("active_project_id", "active_site_id").map { s.prefs.getString(it, null) })
        assertEquals(listOf("1", "0"), listOf(one("SELECT isTrashed FROM projects"), one("SELECT COUNT(*) FROM sites WHERE trashedAt IS NULL")))
        // Restoring a site under a trashed project fails with IllegalStateException. Re-inserting
        // the untrashed project entity makes the same restore succeed.
        val err = runCatching { s.restoreSite(site("a")) }.exceptionOrNull()
        assertTrue(err is IllegalStateException && err.message == "Restore the project before restoring this site.")
        db.projectDao().insert(p)
        s.restoreSite(site("a"))
        assertEquals(listOf(listOf("a")), rows("SELECT id FROM sites WHERE trashedAt IS NULL"))
    }

    @Test fun deleteReportRemovesFileRowAndAssetsFolder() = runBlocking {
        val pdf = file("r/report.pdf")
        // A folder named after the PDF's base name plus _assets is removed with the report.
        // other_assets shows that unrelated sibling folders survive.
        val assets = File(pdf.parentFile, "report_assets").apply { mkdirs(); File(this, "i.png").writeText("i") }
        val other = File(pdf.parentFile, "other_assets").apply { mkdirs() }
        val report = ReportEntity("r", "p", "T", pdf.name, pdf.absolutePath, 1, "", 0)
        db.reportDao().insert(report)
        s.deleteReport(report)
        assertEquals(listOf(false, false, true), listOf(pdf, assets, other).map { it.exists() })
        assertEquals(0, count("reports"))
    }

    @Test fun verifyFindsMissingAndChangedFilesAndRelinkMovesThem() = runBlocking {
        val ok = media("a.jpg")
        val gone = media("b.jpg")
        val changed = media("c.jpg")
        File(gone.filePath).delete()
        File(changed.filePath).writeText("y")
        // Verification reports b.jpg missing and c.jpg with a hash mismatch out of three assets,
        // and the overall result is not ok.
        assertEquals(MediaVerification(false, 1, 1, 3, listOf("Missing: b.jpg in project p", "Hash Mismatch: c.jpg")), s.verifyMediaFiles())
        // Relinking moves only the intact file into the project's asset directory and rewrites its
        // path. The changed file stays where it was, and a second pass finds nothing to move.
        assertEquals(1, s.relinkMediaFiles())
        val moved = File(MediaRelinker.assetDir(app, "p"), "a.jpg")
        assertEquals(moved.absolutePath, s.mediaDao.getById(ok.id)!!.filePath)
        assertEquals(listOf(true, false), listOf(moved, File(ok.filePath)).map { it.exists() })
        assertEquals(changed.filePath, s.mediaDao.getById(changed.id)!!.filePath)
        assertEquals(0, s.relinkMediaFiles())
    }

    @Test fun tripRetentionPauseResumeAndEnd() = runBlocking {
        // Retention length in whole days, from startedAt to expiresAt.
        fun days(t: TripEntity) = (t.expiresAt - t.startedAt) / day
        // With no trip there is nothing to pause, so null comes back.
        assertNull(s.pauseStaleTrip(0))
        val t = s.createTrip("p", "s", " R ")
        // The route label is trimmed, a new trip starts out RECORDING, and the default retention
        // is 90 days.
        assertEquals(listOf("R", "RECORDING", "90"), listOf(t.routeLabel, t.status, "${days(t)}"))
        // A trip is not stale within 60,000 ms, so it comes back unchanged. A threshold of 0
        // pauses it, and pausing again keeps it PAUSED.
        assertEquals(t, s.pauseStaleTrip(60_000))
        assertEquals("PAUSED", s.pauseStaleTrip(0)!!.status)
        assertEquals("PAUSED", s.pauseStaleTrip(0)!!.status)
        assertEquals("RECORDING", s.resumeTrip(t.id)!!.status)
        // Ending without cancelling completes the trip with an endedAt stamp and resets the team
        // status to AVAILABLE with no project or site.
        s.endTrip(t.id, false)
        assertEquals(listOf("COMPLETED", true), db.tripDao().getById(t.id)!!.let { listOf(it.status, it.endedAt != null) })
        assertEquals(listOf("AVAILABLE", null, null), rows("SELECT status, projectId, siteId FROM team_statuses").single())
        // Resuming an ended trip throws IllegalArgumentException, while an unknown id throws
        // IllegalStateException.
        assertTrue(runCatching { s.resumeTrip(t.id) }.exceptionOrNull() is IllegalArgumentException)
        assertTrue(runCatching { s.resumeTrip("none") }.exceptionOrNull() is IllegalStateException)
        val d = s.createTrip("p", "s", "r")
        s.endTrip(d.id, true)
        assertEquals("CANCELLED", db.tripDao().getById(d.id)!!.status)
        // The retention preference is clamped: 0 becomes 1 day, 99999 becomes 3650, and
        // non-numeric text falls back to 90.
        for ((v, n) in listOf("0" to 1L, "99999" to 3650L, "x" to 90L)) {
            s.setPrefString("pref_trip_retention_days", v)
            assertEquals(n, days(s.createTrip("p", "s", "r")))
        }
    }

    @Test fun applyPolicyWritesPreferencesUsedByTrips() = runBlocking {
        s.applyPolicy(ProjectPolicyEntity(allowRedaction = false, requireExplicitTripStart = true, tripRetentionDays = 7, arrivalRadiusMeters = 50))
        // Flags not named in the policy come out true, and redaction comes out false. The radius
        // is stored as the string 50, and the 7-day retention is then used by createTrip.
        assertEquals(listOf(true, false, true, true, true), listOf("image_editing", "redaction", "original_export", "trip_recording", "live_location").map { s.prefs.getBoolean("policy_allow_$it", false) })
        assertTrue(s.prefs.getBoolean("policy_require_explicit_trip_start", false))
        assertEquals("50", s.getPrefString("policy_arrival_radius_meters", ""))
        val t = s.createTrip("p", "s", "r")
        assertEquals(7 * day, t.expiresAt - t.startedAt)
    }

    @Test fun navigationAuditAndPosition() = runBlocking {
        s.recordNavigationAudit("n", "p", "ARRIVED", "m", "{}")
        assertEquals(listOf("n", "p", "ARRIVED", "m", "{}"), rows("SELECT sessionId, projectId, eventType, message, detailJson FROM navigation_audit").single())
        db.navigationSessionDao().insert(NavigationSessionEntity("n", "p", null, lastAccuracyMeters = 9f, startedAt = 0, updatedAt = 0))
        // An unknown session id is ignored without error.
        s.updateNavigationPosition("none", 0.0, 0.0, 1f)
        // A null accuracy keeps the stored 9f while the coordinates and updatedAt change; a later
        // non-null accuracy replaces it.
        s.updateNavigationPosition("n", 1.5, 2.5, null)
        val n = db.navigationSessionDao().getById("n")!!
        assertEquals(listOf<Any?>(1.5, 2.5, 9f, true), listOf(n.latitude, n.longitude, n.lastAccuracyMeters, n.updatedAt > 0))
        s.updateNavigationPosition("n", 1.5, 2.5, 4f)
        assertEquals(4f, db.navigationSessionDao().getById("n")!!.lastAccuracyMeters)
    }

    @Test fun observationIsQueuedAndAssignmentTrimmed() = runBlocking {
        online()
        val o = s.createObservation("p", "T", "D", "HIGH", null, "OPEN", "me")
        assertEquals(listOf("T", "HIGH", "OPEN"), rows("SELECT title, severity, status FROM observations").single())
        val payload = JSONObject(one("SELECT payloadJson FROM dispatcher_outbox WHERE eventType = 'observation' AND entityId = ?", o.id)!!)
        // The observation payload carries the project and the title, with an empty primaryMediaId
        // for the null media argument.
        assertEquals(listOf("p", "", "T"), listOf("projectId", "primaryMediaId", "title").map { payload.getString(it) })
        val a = s.createAssignment("p", "s", " T ", " bob ", " me ", "do")
        // The assignment's title, assignee and assigner are trimmed, and a new assignment has no
        // completedAt.
        assertEquals(listOf("T", "bob", "me", "do", null), rows("SELECT title, assignedTo, assignedBy, instructions, completedAt FROM assignments WHERE id = ?", a.id).single())
    }

    @Test fun waypointKeepsOneDefaultPerSite() = runBlocking {
        // A blank label falls back to the type with underscores turned into spaces, so MAIN_GATE
        // becomes MAIN GATE. The note is trimmed.
        val first = s.saveWaypoint(site("a"), "MAIN_GATE", " ", 1.0, 2.0, " n ", true)
        assertEquals(listOf("MAIN GATE", "n"), listOf(first.label, first.note))
        val other = s.saveWaypoint(site("b"), "DOCK", "d", 1.0, 2.0, "", true)
        val second = s.saveWaypoint(site("a"), "DOCK", "d", 1.0, 2.0, "", true)
        s.saveWaypoint(site("a"), "DOCK", "e", 1.0, 2.0, "", false)
        // Each save adds a row, four in all. A new default clears the previous default only on the
        // same site, and a non-default save leaves the existing default alone.
        assertEquals(listOf(second.id, other.id), rows("SELECT id FROM site_waypoints WHERE isDefault = 1 ORDER BY siteId").map { it[0] })
        assertEquals(4, count("site_waypoints"))
    }

    @Test fun vehicleProfileValidatesLimitsAndKeepsOneDefault() = runBlocking {
        suspend fun err(name: String = "V", h: Double? = null, w: Double? = null, l: Double? = null, t: Double? = null, sp: Int? = null) =
            runCatching { s.saveVehicleProfile(null, name, "p", h, w, l, t, sp, false) }.exceptionOrNull()?.message
        // Each limit check fails with its own message before anything is written. The upper bounds
        // 10, 10, 50, 100 and 200 are themselves accepted.
        assertEquals("Vehicle profile name is required.", err(" "))
        assertEquals("Vehicle height must be greater than 0 and at most 10 metres.", err(h = 0.0))
        assertEquals("Vehicle width must be greater than 0 and at most 10 metres.", err(w = 10.1))
        assertEquals("Vehicle length must be greater than 0 and at most 50 metres.", err(l = 50.5))
        assertEquals("Vehicle weight must be greater than 0 and at most 100 tonnes.", err(t = -1.0))
        assertEquals("Organization maximum speed must be between 1 and 200 km/h.", err(sp = 201))
        assertEquals(0, count("vehicle_profiles"))
        assertNull(err(h = 10.0, w = 10.0, l = 50.0, t = 100.0, sp = 200))
        val a = s.saveVehicleProfile(null, "A", "p", null, null, null, null, null, true)!!
        val b = s.saveVehicleProfile(null, "B", "p", null, null, null, null, null, true)!!
        // Editing by id keeps the id and createdAt and trims the name. Making B the default
        // earlier took the default away from A.
        val edited = s.saveVehicleProfile(a.id, " A2 ", "p", 3.0, null, null, null, null, false)!!
        assertEquals(listOf(a.id, a.createdAt, "A2"), listOf(edited.id, edited.createdAt, edited.name))
        assertEquals(listOf(listOf(b.id)), rows("SELECT id FROM vehicle_profiles WHERE isDefault = 1"))
    }

    @Test fun routePolicyIsSavedAndEditedInPlace() = runBlocking {
        // The name and the API base URL are trimmed before storage.
        val p = s.saveRoutePolicy(null, " Night ", true, false, true, false, true, " http://127.0.0.1:1/ ", false)
        assertEquals(listOf("Night", "0", "http://127.0.0.1:1/"), rows("SELECT name, allowImageEditing, apiBaseUrl FROM route_policies").single())
        // Saving with an existing id edits that row in place, keeping its id and createdAt.
        val edited = s.saveRoutePolicy(p.id, "Day", true, true, true, true, true, "", true)
        assertEquals(listOf(p.id, p.createdAt, "Day"), listOf(edited.id, edited.createdAt, edited.name))
        assertEquals(listOf("1", "1"), rows("SELECT COUNT(*), requireExplicitTripStart FROM route_policies").single())
        s.routePolicyDao.upsert(RoutePolicyEntity("d", "Standard", isDefault = true, createdAt = 1, updatedAt = 1))
        // Saving twice with the same new id leaves one row for it. Re-saving d keeps it the only
        // default, with createdAt still 1.
        repeat(2) { s.saveRoutePolicy("proj", "Site", true, true, true, true, true, "", true) }
        s.saveRoutePolicy("d", "Standard", true, true, true, true, true, "", false)
        assertEquals(listOf("3", "d", "1"), rows("SELECT COUNT(*), (SELECT id FROM route_policies WHERE isDefault = 1), (SELECT createdAt FROM route_policies WHERE id = 'd') FROM route_policies").single())
    }

    @Test fun teamStatusIsNotQueuedAgainWithinAMinute() = runBlocking {
        online()
        // A blank inspector name is stored as the display name Field staff.
        s.setPrefString("pref_inspector", " ")
        suspend fun update(site: String, msg: String = "m") = s.updateTeamStatus("ON_SITE", "p", site, 1.0, 2.0, 3f, msg)
        update("s", "a")
        // A second update for the same site within a minute overwrites the row's message but
        // queues nothing; an update for a new site queues again.
        update("s", "b")
        assertEquals(listOf("b", "Field staff"), rows("SELECT message, displayName FROM team_statuses").single())
        assertEquals(1, count("dispatcher_outbox"))
        update("s2")
        assertEquals(2, count("dispatcher_outbox"))
        // Pushing updatedAt back to 0 makes the same site count as stale, so its update is queued
        // once more.
        db.sqlite.execSQL("UPDATE team_statuses SET updatedAt = ?", arrayOf<Any>(0L))
        update("s2")
        assertEquals(3, count("dispatcher_outbox WHERE eventType = 'team_status'"))
    }

    @Test fun dispatcherTokenMovesToSecureStoreAndCredentialsClear() {
        assertEquals("", s.getDispatcherApiToken())
        // Writing the token through setPrefString moves it out of the plain preferences, yet
        // getDispatcherApiToken still returns it.
        s.setPrefString("pref_dispatcher_api_token", "t1")
        assertEquals("t1", s.getDispatcherApiToken())
        assertFalse(s.prefs.contains("pref_dispatcher_api_token"))
        assertEquals("t1", s.getDispatcherApiToken())
        s.setPrefString("pref_user_role", "ADMIN")
        // Clearing credentials empties the token, sets the role to UNSET and sets the access
        // expiry to 0.
        s.clearDispatcherCredentials()
        assertEquals("", s.getDispatcherApiToken())
        assertEquals(listOf("UNSET", "0"), listOf("pref_user_role", "pref_dispatcher_access_expires_at").map { s.getPrefString(it, "?") })
    }
}
