/*
 * Implements the app's DAO interfaces over a Room database with hand-written SQL. LocalDaoImpl
 * supplies the shared plumbing: reads and transactional writes through DBUtil.performSuspending,
 * flows that re-run a query when its table changes, and row insert, update and delete routed
 * through DbTables to the EntityTable of the row's class. Each concrete DAO pairs those helpers
 * with its own table's SQL. Trash support lives in ProjectDaoImpl subclasses, whose trashRow takes
 * the caller's Database so work already inside a transaction, such as ProjectListTask, can trash
 * many rows at once.
 */
package unnamed

import androidx.room.RoomDatabase
import com.ccisoftwaretoolkit.vdrscopepro.data.local.*
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import androidx.room.util.DBUtil

/** Base of every DAO: reads, writes (each in a transaction) and table-watching flows over [db]. */
open class LocalDaoImpl(@JvmField val db: RoomDatabase) {
    /**
     * Runs the block read-only and outside a transaction and returns whatever it computes, so
     * several queries in one block are not grouped into one transaction.
     */
    protected suspend fun <R> read(block: (Database) -> R): R = DBUtil.performSuspending(db, true, false, block)
    /**
     * Opens a writable transaction, so every statement a block issues, such as the stop and route
     * deletes of a daily route, commits together or not at all.
     */
    protected suspend fun write(block: (Database) -> Unit) = DBUtil.performSuspending(db, false, true, block)
    /**
     * Only the one table named here is watched, so each DAO passes the table its query reads.
     */
    protected fun <R> flow(table: String, block: (Database) -> R): Flow<R> = db.createFlow(arrayOf(table), block)
    /**
     * Collects column 0 of each result row as text, giving an empty list when nothing matches; use
     * closes the cursor even when reading throws.
     */
    protected fun strings(d: Database, sql: String, vararg args: Any): List<String> = d.query(sql, *args).use { c ->
        ArrayList<String>().also { while (c.moveToNext()) it += c.getString(0) }
    }

    /**
     * These three pick the table from the row's runtime class, not from the DAO, and take a
     * Database so DatabaseOps blocks can call them inside a transaction they already hold; a class
     * with no registered table throws.
     */
    fun insertRow(d: Database, row: Any) = DbTables.of(row).insert(d, row)
    fun updateRow(d: Database, row: Any) = DbTables.of(row).update(d, row)
    fun deleteRow(d: Database, row: Any) = DbTables.of(row).delete(d, row)
}

/** Base of the DAOs whose rows can go to the trash: projects, sites and media. */
abstract class ProjectDaoImpl(db: RoomDatabase) : LocalDaoImpl(db) {
    @JvmField val ioContext: CoroutineContext = Dispatchers.IO
    /**
     * Marks one row trashed by id on the given Database without opening a transaction of its own;
     * softDelete wraps it in write, and ProjectListTask calls it in a loop inside one.
     */
    abstract fun trashRow(d: Database, id: String, trashedAt: Long)
}

@Suppress("UNCHECKED_CAST")
class ProjectEntityDaoImpl(db: RoomDatabase) : ProjectDaoImpl(db), ProjectDao {
    override fun getAllFlow() = flow("projects") { DaoDispatchFunction(14).invoke(it) as List<ProjectEntity> }
    /**
     * One 'id:updatedAt' string per project, trashed ones included, sorted by id: project p1
     * updated at 1700 gives 'p1:1700'. The list changes when a project is added, removed or given
     * a new updatedAt, but not when another column changes on its own.
     */
    override fun revisionFlow() = flow("projects") { strings(it, "SELECT id || ':' || updatedAt FROM projects ORDER BY id") }
    override suspend fun getTrashed() = read { DaoDispatchFunction(13).invoke(it) as List<ProjectEntity> }
    /**
     * There is no trash filter here, so a trashed project is still returned; the result is null
     * when no row has the id.
     */
    override suspend fun getById(id: String) = read { DbTables.projects.first(it, "SELECT * FROM projects WHERE id = ?", id) }
    override suspend fun insert(project: ProjectEntity) = write { insertRow(it, project) }
    override suspend fun softDelete(id: String, trashedAt: Long) = write { trashRow(it, id, trashedAt) }
    /**
     * Projects record trash in two columns, the isTrashed flag and trashedAt, and restore resets
     * both; sites and media use trashedAt alone.
     */
    override fun trashRow(d: Database, id: String, trashedAt: Long) =
        d.exec("UPDATE projects SET isTrashed = 1, trashedAt = ? WHERE id = ?", trashedAt, id)
    override suspend fun restore(id: String) = write { it.exec("UPDATE projects SET isTrashed = 0, trashedAt = NULL WHERE id = ?", id) }
}

class SiteDaoImpl(db: RoomDatabase) : ProjectDaoImpl(db), SiteDao {
    override fun getAllFlow() = flow("sites") { DbTables.sites.list(it, "SELECT * FROM sites WHERE trashedAt IS NULL ORDER BY createdAt DESC") }
    /**
     * IFNULL turns a live site's NULL trashedAt into 0, because concatenating NULL would give a
     * NULL string. Site s1 reads 's1:0' while live and 's1:500' once trashed at 500, so trashing,
     * restoring, adding and removing sites change the list, but other edits do not.
     */
    override fun revisionFlow() = flow("sites") { strings(it, "SELECT id || ':' || IFNULL(trashedAt, 0) FROM sites ORDER BY id") }
    override suspend fun getTrashed() = read { DbTables.sites.list(it, "SELECT * FROM sites WHERE trashedAt IS NOT NULL ORDER BY trashedAt DESC") }
    override suspend fun insert(site: SiteEntity) = write { insertRow(it, site) }
    override suspend fun update(site: SiteEntity) = write { updateRow(it, site) }
    override suspend fun delete(site: SiteEntity) = write { deleteRow(it, site) }
    override suspend fun restore(id: String) = write { it.exec("UPDATE sites SET trashedAt = NULL WHERE id = ?", id) }
    override suspend fun softDelete(id: String, trashedAt: Long) = write { trashRow(it, id, trashedAt) }
    override fun trashRow(d: Database, id: String, trashedAt: Long) = d.exec("UPDATE sites SET trashedAt = ? WHERE id = ?", trashedAt, id)
}

/** Media rows stay after [markDeleted] (files removed, row kept for the record) but leave every list. */
class MediaDaoImpl(db: RoomDatabase) : ProjectDaoImpl(db), MediaDao {
    private val m = DbTables.media
    /**
     * A live media row has both trashedAt and deletedAt NULL; rows come newest capture first.
     */
    override fun getAllFlow() = flow("media_assets") {
        m.list(it, "SELECT * FROM media_assets WHERE trashedAt IS NULL AND deletedAt IS NULL ORDER BY capturedAt DESC")
    }
    override fun revisionFlow() = flow("media_assets") {
        // Trashed rows stay in this list and deleted rows leave it, so the strings change on
        // insertion, deletion or a new revision value; trashRow alone does not alter them.
        strings(it, "SELECT id || ':' || revision FROM media_assets WHERE deletedAt IS NULL ORDER BY id")
    }
    /**
     * Returns null for a deleted row but still finds a trashed one.
     */
    override suspend fun getById(id: String) = read { m.first(it, "SELECT * FROM media_assets WHERE id = ? AND deletedAt IS NULL", id) }
    override suspend fun getAll() = read { m.list(it, "SELECT * FROM media_assets WHERE deletedAt IS NULL") }
    override suspend fun getTrashed() = read {
        m.list(it, "SELECT * FROM media_assets WHERE trashedAt IS NOT NULL AND deletedAt IS NULL ORDER BY trashedAt DESC")
    }
    override suspend fun insert(media: MediaAssetEntity) = write { insertRow(it, media) }
    override suspend fun softDelete(id: String, trashedAt: Long) = write { trashRow(it, id, trashedAt) }
    /**
     * Only deletedAt is set and trashedAt keeps its value; the row then drops out of every read in
     * this DAO.
     */
    override suspend fun markDeleted(id: String, deletedAt: Long) =
        write { it.exec("UPDATE media_assets SET deletedAt = ? WHERE id = ?", deletedAt, id) }
    /**
     * Only rows not yet deleted are stamped, so earlier times survive: a row deleted at 100 keeps
     * 100 when its project is deleted at 200.
     */
    override suspend fun markProjectDeleted(projectId: String, deletedAt: Long) =
        write { it.exec("UPDATE media_assets SET deletedAt = ? WHERE projectId = ? AND deletedAt IS NULL", deletedAt, projectId) }
    /**
     * A null detail is stored as an empty string, so this call never writes NULL to transferError;
     * serverObjectId is left alone.
     */
    override suspend fun updateSyncState(id: String, state: String, detail: String?) =
        write { it.exec("UPDATE media_assets SET transferState = ?, transferError = ? WHERE id = ?", state, detail.orEmpty(), id) }
    /**
     * IFNULL keeps the stored serverObjectId when null is passed: with 'abc' stored, null leaves
     * 'abc' and 'def' replaces it.
     */
    override suspend fun updateTransfer(id: String, state: String, detail: String, serverObjectId: String?) = write {
        it.exec("UPDATE media_assets SET transferState = ?, transferError = ?, serverObjectId = IFNULL(?, serverObjectId) WHERE id = ?",
            state, detail, serverObjectId, id)
    }
    override suspend fun updateFilePath(id: String, filePath: String) =
        write { it.exec("UPDATE media_assets SET filePath = ? WHERE id = ?", filePath, id) }
    /**
     * Sets trashedAt only, so the row stays in getAll and revisionFlow until markDeleted.
     */
    override fun trashRow(d: Database, id: String, trashedAt: Long) = d.exec("UPDATE media_assets SET trashedAt = ? WHERE id = ?", trashedAt, id)
}

class MediaLinkDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), MediaLinkDao {
    override suspend fun insert(link: MediaLinkEntity) = write { insertRow(it, link) }
}

class SessionDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), SessionDao {
    /**
     * The newest startedAt wins, and rowid breaks ties so that the session inserted last is
     * chosen; the result is null when the project has none.
     */
    override suspend fun getLatest(projectId: String) = read {
        DbTables.sessions.first(it, "SELECT * FROM capture_sessions WHERE projectId = ? ORDER BY startedAt DESC, rowid DESC LIMIT 1", projectId)
    }
    override suspend fun end(id: String, endedAt: Long) = write { it.exec("UPDATE capture_sessions SET endedAt = ? WHERE id = ?", endedAt, id) }
    override suspend fun insert(session: CaptureSessionEntity) = write { insertRow(it, session) }
}

@Suppress("UNCHECKED_CAST")
class ReportDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), ReportDao {
    override fun getAllFlow() = flow("reports") { DaoDispatchFunction(23).invoke(it) as List<ReportEntity> }
    override suspend fun insert(report: ReportEntity) = write { insertRow(it, report) }
    override suspend fun delete(report: ReportEntity) = write { deleteRow(it, report) }
}

@Suppress("UNCHECKED_CAST")
class ObservationDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), ObservationDao {
    override fun getAllFlow() = flow("observations") { DaoDispatchFunction(1).invoke(it) as List<ObservationEntity> }
    override suspend fun insert(observation: ObservationEntity) = write { insertRow(it, observation) }
    override suspend fun update(observation: ObservationEntity) = write { updateRow(it, observation) }
}

class NavigationSessionDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), NavigationSessionDao {
    override fun getAllFlow() = flow("navigation_sessions") {
        DbTables.navigationSessions.list(it, "SELECT * FROM navigation_sessions ORDER BY updatedAt DESC")
    }
    override suspend fun getById(id: String) = read { DbTables.navigationSessions.first(it, "SELECT * FROM navigation_sessions WHERE id = ?", id) }
    override suspend fun insert(session: NavigationSessionEntity) = write { insertRow(it, session) }
    override suspend fun update(session: NavigationSessionEntity) = write { updateRow(it, session) }
}

class NavigationAuditDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), NavigationAuditDao {
    override suspend fun insert(audit: NavigationAuditEntity) = write { insertRow(it, audit) }
}

class SiteWaypointDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), SiteWaypointDao {
    override suspend fun getForSite(siteId: String) = read { DbTables.waypoints.list(it, "SELECT * FROM site_waypoints WHERE siteId = ? ORDER BY createdAt", siteId) }
    /**
     * Upsert relies on insertRow being INSERT OR REPLACE: a waypoint whose id already exists
     * overwrites that whole row.
     */
    override suspend fun upsert(waypoint: SiteWaypointEntity) = write { insertRow(it, waypoint) }
}

class VehicleProfileDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), VehicleProfileDao {
    /**
     * isDefault DESC puts default profiles first, then the rest follow by name.
     */
    override fun getAllFlow() = flow("vehicle_profiles") { DbTables.vehicleProfiles.list(it, "SELECT * FROM vehicle_profiles ORDER BY isDefault DESC, name") }
    override suspend fun getById(id: String) = read { DbTables.vehicleProfiles.first(it, "SELECT * FROM vehicle_profiles WHERE id = ?", id) }
    override suspend fun upsert(profile: VehicleProfileEntity) = write { insertRow(it, profile) }
    /**
     * Clears the flag on every other profile but leaves keepId's own flag as stored, so making a
     * profile the default also needs it saved with isDefault set.
     */
    override suspend fun clearDefaults(keepId: String) = write { it.exec("UPDATE vehicle_profiles SET isDefault = 0 WHERE id <> ?", keepId) }
}

class RoutePolicyDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), RoutePolicyDao {
    override fun getAllFlow() = flow("route_policies") { DbTables.routePolicies.list(it, "SELECT * FROM route_policies ORDER BY isDefault DESC, name") }
    override suspend fun getById(id: String) = read { DbTables.routePolicies.first(it, "SELECT * FROM route_policies WHERE id = ?", id) }
    override suspend fun upsert(policy: RoutePolicyEntity) = write { insertRow(it, policy) }
    /**
     * Follows the same rule as vehicle profiles: only the other policies lose their flag.
     */
    override suspend fun clearDefaults(keepId: String) = write { it.exec("UPDATE route_policies SET isDefault = 0 WHERE id <> ?", keepId) }
}

class FirstDependency
class SecondDependency
class ThirdDependency

class TripDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), TripDao {
    @JvmField val first: Any = FirstDependency()
    @JvmField val second: Any = SecondDependency()
    @JvmField val third: Any = ThirdDependency()
    override fun getAllFlow() = flow("trips") { DbTables.trips.list(it, "SELECT * FROM trips ORDER BY startedAt DESC") }
    override suspend fun getById(id: String) = read { DbTables.trips.first(it, "SELECT * FROM trips WHERE id = ?", id) }
    /**
     * Takes the most recently updated trip that is RECORDING or PAUSED and ignores any others; the
     * result is null when there is none.
     */
    override suspend fun getActive() = read {
        DbTables.trips.first(it, "SELECT * FROM trips WHERE status IN ('RECORDING', 'PAUSED') ORDER BY updatedAt DESC LIMIT 1")
    }
    override suspend fun insert(trip: TripEntity) = write { insertRow(it, trip) }
    override suspend fun update(trip: TripEntity) = write { updateRow(it, trip) }
    /**
     * The test is strictly earlier than now, so a trip expiring exactly at now stays, and a NULL
     * expiresAt never matches.
     */
    override suspend fun deleteExpired(now: Long) = write { it.exec("DELETE FROM trips WHERE expiresAt < ?", now) }
}

class AssignmentDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), AssignmentDao {
    override fun getAllFlow() = flow("assignments") { DbTables.assignments.list(it, "SELECT * FROM assignments ORDER BY createdAt DESC") }
    override suspend fun insert(assignment: AssignmentEntity) = write { insertRow(it, assignment) }
}

class TeamStatusDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), TeamStatusDao {
    override fun getAllFlow() = flow("team_statuses") { DbTables.teamStatuses.list(it, "SELECT * FROM team_statuses ORDER BY updatedAt DESC") }
    /**
     * Team statuses are keyed by memberId in DbTables, so upsert replaces a member's previous
     * status and this finds at most one row.
     */
    override suspend fun getByMember(memberId: String) = read { DbTables.teamStatuses.first(it, "SELECT * FROM team_statuses WHERE memberId = ?", memberId) }
    override suspend fun upsert(status: TeamStatusEntity) = write { insertRow(it, status) }
}

class DispatcherOutboxDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), DispatcherOutboxDao {
    override fun getAllFlow() = flow("dispatcher_outbox") { DbTables.outbox.list(it, "SELECT * FROM dispatcher_outbox ORDER BY createdAt") }
    override suspend fun getById(id: String) = read { DbTables.outbox.first(it, "SELECT * FROM dispatcher_outbox WHERE id = ?", id) }
    override suspend fun insert(event: DispatcherOutboxEntity) = write { insertRow(it, event) }
    /**
     * Returns the event to its starting retry values (PENDING, no attempts, empty error, NULL
     * status, nextRetryAt 0), while lastAttemptAt keeps its value.
     */
    override suspend fun requeue(id: String) = write {
        it.exec("UPDATE dispatcher_outbox SET state = 'PENDING', attempts = 0, lastError = '', nextRetryAt = 0, httpStatus = NULL WHERE id = ?", id)
    }
    override suspend fun deleteById(id: String) = write { it.exec("DELETE FROM dispatcher_outbox WHERE id = ?", id) }
    override suspend fun scheduleRetry(id: String, attemptedAt: Long, error: String, state: String, nextRetryAt: Long, httpStatus: Int?) = write {
        // The counter is incremented in SQL, so callers need not read it first: an event at 2
        // attempts moves to 3. A null httpStatus stores NULL.
        it.exec("UPDATE dispatcher_outbox SET attempts = attempts + 1, lastAttemptAt = ?, lastError = ?, state = ?, nextRetryAt = ?, httpStatus = ? WHERE id = ?",
            attemptedAt, error, state, nextRetryAt, httpStatus, id)
    }
}

class ChatMessageDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), ChatMessageDao {
    @JvmField val database: RoomDatabase = db
    /**
     * The flow watches the whole chat_messages table, so a message in any project re-runs this
     * project's query.
     */
    override fun getForProject(projectId: String) =
        flow("chat_messages") { DbTables.chatMessages.list(it, "SELECT * FROM chat_messages WHERE projectId = ? ORDER BY sentAt", projectId) }
    override suspend fun insert(message: ChatMessageEntity) = write { insertRow(it, message) }
    override suspend fun markRead(id: String) = write { it.exec("UPDATE chat_messages SET isRead = 1 WHERE id = ?", id) }
}

class SyncTombstoneDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), SyncTombstoneDao {
    override suspend fun insert(tombstone: SyncTombstoneEntity) = write { insertRow(it, tombstone) }
}

class EvidenceAuditDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), EvidenceAuditDao {
    override suspend fun getLatestHash(mediaId: String) = read {
        // Gives the hash of the newest audit event for the media item, with rowid breaking ties in
        // eventAt; the result is null when the item has no audit rows.
        strings(it, "SELECT eventHash FROM evidence_audit WHERE mediaId = ? ORDER BY eventAt DESC, rowid DESC LIMIT 1", mediaId).firstOrNull()
    }
    override suspend fun insert(audit: EvidenceAuditEntity) = write { insertRow(it, audit) }
}

class DailyRouteDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), DailyRouteDao {
    override suspend fun insert(route: DailyRouteEntity) = write { insertRow(it, route) }
    override fun getAllFlow() = flow("daily_routes") { DbTables.dailyRoutes.list(it, "SELECT * FROM daily_routes ORDER BY routeDate DESC") }
    /** The route and its stops. */
    override suspend fun delete(route: DailyRouteEntity) = write { it.exec("DELETE FROM daily_route_stops WHERE routeId = ?", route.id); deleteRow(it, route) }
}
class DailyRouteStopDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), DailyRouteStopDao {
    override suspend fun insert(stop: DailyRouteStopEntity) = write { insertRow(it, stop) }
    /**
     * Stops of every route come in one list ordered by sequence alone, so the first stops of
     * different routes sit side by side.
     */
    override fun getAllFlow() = flow("daily_route_stops") { DbTables.dailyRouteStops.list(it, "SELECT * FROM daily_route_stops ORDER BY sequence") }
}
class SiteVisitDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), SiteVisitDao
class TripPointDaoImpl(db: RoomDatabase) : LocalDaoImpl(db), TripPointDao
