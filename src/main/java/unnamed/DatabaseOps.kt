/*
 * Holds small units of database and planning work. Each block class keeps its arguments and, when
 * invoked with a Database, issues one statement or one row operation, so it runs inside whatever
 * call hands that Database over. Row operations go through LocalDaoImpl's helpers, which choose
 * the table from the entity's class. ProjectListTask opens its own write transaction to trash many
 * rows, and DailyRouteRepository builds a route and its stops in memory without storing them.
 */
package unnamed

import com.ccisoftwaretoolkit.vdrscopepro.data.local.*
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import androidx.room.util.DBUtil

// Generated-DAO style blocks, each run against the Database by DBUtil.performSuspending.

/** Points a media row at its verified downloaded file, now SYNCED (kind 3). */
class UpdateLocalPathBlock(private val path: String, private val mediaId: String, kind: Int) : (Database) -> Any? {
    /**
     * Path and state are set by one statement, so they change together; an id with no row updates
     * nothing.
     */
    override fun invoke(d: Database): Any? = d.exec("UPDATE media_assets SET filePath = ?, transferState = ? WHERE id = ?", path, "SYNCED", mediaId)
}

class InsertProjectBlock(private val dao: LocalDaoImpl, private val project: ProjectEntity, kind: Int) : (Database) -> Any? {
    override fun invoke(d: Database): Any? = dao.insertRow(d, project)
}

/** Takes a media row out of the trash, into [targetProjectId] when [moved]. */
class RestoreMediaBlock(private val moved: Boolean, private val targetProjectId: String, private val mediaId: String, kind: Int) : (Database) -> Any? {
    /**
     * When moved is false the row keeps its current projectId.
     */
    override fun invoke(d: Database): Any? =
        if (moved) d.exec("UPDATE media_assets SET trashedAt = NULL, projectId = ? WHERE id = ?", targetProjectId, mediaId)
        else d.exec("UPDATE media_assets SET trashedAt = NULL WHERE id = ?", mediaId)
}

class UpdateMediaBlock(private val dao: LocalDaoImpl, private val media: MediaAssetEntity, kind: Int) : (Database) -> Any? {
    override fun invoke(d: Database): Any? = dao.updateRow(d, media)
}

class TouchProjectBlock(kind: Int, private val now: Long, private val projectId: String) : (Database) -> Any? {
    /**
     * A new updatedAt changes the project's 'id:updatedAt' revision string, so collectors of
     * project revisions see the touch.
     */
    override fun invoke(d: Database): Any? = d.exec("UPDATE projects SET updatedAt = ? WHERE id = ?", now, projectId)
}

class UpdateObservationBlock(private val dao: ObservationDaoImpl, private val observation: ObservationEntity, kind: Int) : (Database) -> Any? {
    override fun invoke(d: Database): Any? = dao.updateRow(d, observation)
}

class VehicleProfileDaoOp(private val dao: VehicleProfileDaoImpl, private val profile: VehicleProfileEntity, kind: Int) : (Database) -> Any? {
    override fun invoke(d: Database): Any? = dao.insertRow(d, profile)
}

class RoutePolicyDaoOp(private val dao: RoutePolicyDaoImpl, private val policy: RoutePolicyEntity, kind: Int) : (Database) -> Any? {
    override fun invoke(d: Database): Any? = dao.insertRow(d, policy)
}

/** Deletes the links of one media item (kind 25). */
class StringArgOp(private val mediaId: String, kind: Int) : (Database) -> Any? {
    override fun invoke(d: Database): Any? = d.exec("DELETE FROM media_links WHERE mediaId = ?", mediaId)
}

class EntityDaoOp(kind: Int, private val dao: SyncTombstoneDaoImpl, private val tombstone: SyncTombstoneEntity) : (Database) -> Any? {
    override fun invoke(d: Database): Any? = dao.insertRow(d, tombstone)
}

/**
 * deleteRow picks the table from the row's class, not from dao, so this deletes from media_assets
 * whichever ProjectDaoImpl is passed; the same holds for the project and site ops below.
 */
class MediaAssetDaoOp(private val dao: ProjectDaoImpl, private val media: MediaAssetEntity, kind: Int) : (Database) -> Any? {
    override fun invoke(d: Database): Any? = dao.deleteRow(d, media)
}

class ProjectDaoOp(private val dao: ProjectDaoImpl, private val project: ProjectEntity, kind: Int) : (Database) -> Any? {
    override fun invoke(d: Database): Any? = dao.deleteRow(d, project)
}

class SiteDaoOp(private val dao: ProjectDaoImpl, private val site: SiteEntity, kind: Int) : (Database) -> Any? {
    override fun invoke(d: Database): Any? = dao.deleteRow(d, site)
}

/** Moves the listed rows (entities or ids) of [dao]'s table to the trash at [trashedAt]; gives the count. */
class ProjectListTask(
    private val dao: ProjectDaoImpl, private val items: ArrayList<*>, private val trashedAt: Long, continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Any? {
    /**
     * All items are trashed in one writable transaction, so a failure trashes none. Each item is
     * either an id string or an entity whose key is read through its table, and dao's trashRow
     * decides the table, so items must belong to it. Example: "a" plus a site with id "b" trashes
     * both and returns 2; the count is the list size even when an id matches no row.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = DBUtil.performSuspending(dao.db, false, true) { d ->
        items.forEach { item -> dao.trashRow(d, item as? String ?: DbTables.of(item!!).keyOf(item).toString(), trashedAt) }
        items.size
    }
}

/** A day's route to plan: the project and its sites in visiting order. */
class DailyRouteSpec(@JvmField val projectId: String, @JvmField val title: String, @JvmField val sites: List<SiteEntity>)

class DailyRouteRepository(@JvmField val ioContext: CoroutineContext) {
    /** The route for [day] with one PLANNED stop per site, numbered from 1. */
    fun plan(spec: DailyRouteSpec, day: Long): Pair<DailyRouteEntity, List<DailyRouteStopEntity>> {
        // The title is trimmed, and both timestamps are set to day itself rather than to the
        // current clock.
        val route = DailyRouteEntity(IdFactory.newId(), spec.projectId, day, spec.title.trim(), createdAt = day, updatedAt = day)
        // Sequences run from 1 in list order, so sites A, B, C get 1, 2, 3. Each stop copies the
        // site's name and coordinates at this moment, and an empty site list gives a route with no
        // stops.
        return route to spec.sites.mapIndexed { i, site ->
            DailyRouteStopEntity(IdFactory.newId(), route.id, site.id, i + 1, site.name, site.latitude, site.longitude)
        }
    }
}

/** Plans [spec] for [day] through [repository] (kind 2). */
class DailyRouteTask(
    kind: Int, private val day: Long, continuation: Continuation<*>?, private val spec: DailyRouteSpec, private val repository: DailyRouteRepository
) : suspend (CoroutineScope) -> Any? {
    /**
     * This only plans; nothing is written to the database.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = repository.plan(spec, day)
}
