/*
 * Runs one of several suspend store operations, picked by kind, with owner and input cast to the
 * types that operation needs. Kinds 0 and 1 hand work, along with timestamp, to a task run on the
 * owner's ioContext. Kind 2 inserts a default vehicle profile and route policy once, guarded by a
 * preference flag. Kinds 3 to 5 delete a media asset, project or site in a fixed order: write a
 * sync tombstone, queue an outbox delete event, then delete the row.
 */
package unnamed

import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ProjectEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.SiteEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.VehicleProfileEntity

import kotlinx.coroutines.withContext

import org.json.JSONObject
import androidx.room.util.DBUtil

/**
 * Suspend block shared by several store operations; [kind] selects which one runs.
 */
class EntityDeleteContinuation(
    private val kind: Int,
    private var timestamp: Long,
    private var owner: Any?,
    private val input: Any?
) : suspend () -> Any? {

    /**
     * Puts the store in owner, where kinds 3 to 5 read it, and leaves timestamp at zero.
     */
    constructor(kind: Int, store: FieldDataStore, input: Any?) : this(kind, 0L, store, input)

    /**
     * Fixes kind 2 and puts the store in input, because setDefaultsCreated casts input rather than
     * owner.
     */
    constructor(store: FieldDataStore) : this(2, 0L, null, store)

    /**
     * Returns whatever ProjectListTask yields on the DAO's ioContext, passing it the list and this
     * object's timestamp.
     */
    private suspend fun deleteSubscriptionsAndNotify(m: ProjectDaoImpl, list: ArrayList<*>): Any? =
        withContext(m.ioContext, ProjectListTask(m, list, timestamp, null))

    /**
     * Same pattern with DailyRouteTask, tag 2, the spec and the repository, run on the
     * repository's ioContext.
     */
    private suspend fun awaitNavigationSession(z: DailyRouteRepository, nh: DailyRouteSpec): Any? =
        withContext(z.ioContext, DailyRouteTask(2, timestamp, null, nh, z))

    /**
     * The flag is written only after both inserts finish, so if either insert throws, the flag
     * stays unset and a later call runs the inserts again.
     */
    private suspend fun setDefaultsCreated(z: FieldDataStore): Any? {
        if (z.prefs.getBoolean("routing_defaults_created", false)) {
            return Unit
        }

        // Both entities take the same t as createdAt and updatedAt.
        val t = System.currentTimeMillis()
        val s = newId()
        val entity = VehicleProfileEntity(s, "Standard field vehicle", "CAR", isDefault = true, createdAt = t, updatedAt = t)

        val s1 = newId()
        val routePolicyEntity = com.ccisoftwaretoolkit.vdrscopepro.data.local.RoutePolicyEntity(
            s1,
            "Standard field route",
            isDefault = true,
            createdAt = t,
            updatedAt = t
        )

        val vehicleProfileDao = z.vehicleProfileDao as VehicleProfileDaoImpl
        DBUtil.performSuspending(vehicleProfileDao.db, false, true, VehicleProfileDaoOp(vehicleProfileDao, entity, 1))
        val routePolicyDao = z.routePolicyDao as RoutePolicyDaoImpl
        DBUtil.performSuspending(routePolicyDao.db, false, true, RoutePolicyDaoOp(routePolicyDao, routePolicyEntity, 1))
        z.setPrefBoolean("routing_defaults_created", true)
        return Unit
    }

    /**
     * The audit record comes first, then link rows matching the id are removed, and the media row
     * itself is deleted last, after the tombstone and outbox event are stored.
     */
    private suspend fun deleteMediaFlow(z: FieldDataStore, entity: MediaAssetEntity): Any? {
        z.recordMediaAudit(entity, "PERMANENTLY_DELETED", JSONObject())

        val t = System.currentTimeMillis()
        val mediaLinkDao = z.mediaLinkDao as MediaLinkDaoImpl
        DBUtil.performSuspending(mediaLinkDao.db, false, true, StringArgOp(entity.id, 25))

        // The tombstone revision is one past the asset's: revision 4 gives 5.
        val tombstoneEntity = com.ccisoftwaretoolkit.vdrscopepro.data.local.SyncTombstoneEntity(
            newId(),
            "media",
            entity.id,
            entity.revision + 1L,
            t
        )
        val syncTombstoneDao = z.syncTombstoneDao as SyncTombstoneDaoImpl
        DBUtil.performSuspending(syncTombstoneDao.db, false, true, EntityDaoOp(5, syncTombstoneDao, tombstoneEntity))

        // Recomputed the same way, so the outbox event carries the same revision as the tombstone,
        // for example 5.
        val revision = entity.revision + 1L
        z.enqueueOutboxEvent(
            "delete",
            JSONObject().put("entityType", "media").put("entityId", entity.id).put("projectId", entity.projectId).put("revision", revision),
            entity.id,
            revision
        )

        val mediaDao = z.mediaDao as ProjectDaoImpl
        DBUtil.performSuspending(mediaDao.db, false, true, MediaAssetDaoOp(mediaDao, entity, 2))
        return Unit
    }

    /**
     * Unlike media, projects always use revision 1, and the payload carries deletedAt instead of
     * projectId.
     */
    private suspend fun deleteProjectFlow(z: FieldDataStore, entity: ProjectEntity): Any? {
        val t = System.currentTimeMillis()
        val tombstoneEntity = com.ccisoftwaretoolkit.vdrscopepro.data.local.SyncTombstoneEntity(
            newId(),
            "project",
            entity.id,
            1L,
            t
        )
        val syncTombstoneDao = z.syncTombstoneDao as SyncTombstoneDaoImpl
        DBUtil.performSuspending(syncTombstoneDao.db, false, true, EntityDaoOp(5, syncTombstoneDao, tombstoneEntity))

        val revision = 1L
        z.enqueueOutboxEvent(
            "delete",
            JSONObject().put("entityType", "project").put("entityId", entity.id).put("revision", 1).put("deletedAt", t),
            entity.id,
            revision
        )

        val projectDao = z.projectDao as ProjectDaoImpl
        DBUtil.performSuspending(projectDao.db, false, true, ProjectDaoOp(projectDao, entity, 0))
        return Unit
    }

    /**
     * Same sequence as deleteProjectFlow, with entity type "site" and the site DAO.
     */
    private suspend fun deleteSiteFlow(z: FieldDataStore, entity: SiteEntity): Any? {
        val t = System.currentTimeMillis()
        val tombstoneEntity = com.ccisoftwaretoolkit.vdrscopepro.data.local.SyncTombstoneEntity(
            newId(),
            "site",
            entity.id,
            1L,
            t
        )
        val syncTombstoneDao = z.syncTombstoneDao as SyncTombstoneDaoImpl
        DBUtil.performSuspending(syncTombstoneDao.db, false, true, EntityDaoOp(5, syncTombstoneDao, tombstoneEntity))

        val revision = 1L
        z.enqueueOutboxEvent(
            "delete",
            JSONObject().put("entityType", "site").put("entityId", entity.id).put("revision", 1).put("deletedAt", t),
            entity.id,
            revision
        )

        val siteDao = z.siteDao as ProjectDaoImpl
        DBUtil.performSuspending(siteDao.db, false, true, SiteDaoOp(siteDao, entity, 0))
        return Unit
    }

    /**
     * Any kind outside 0 to 4 falls into the site delete. An owner or input of the wrong type for
     * the kind fails with a ClassCastException.
     */
    override suspend fun invoke(): Any? = when (kind) {
        0 -> deleteSubscriptionsAndNotify(owner as ProjectDaoImpl, input as ArrayList<*>)
        1 -> awaitNavigationSession(owner as DailyRouteRepository, input as DailyRouteSpec)
        2 -> setDefaultsCreated(input as FieldDataStore)
        3 -> deleteMediaFlow(owner as FieldDataStore, input as MediaAssetEntity)
        4 -> deleteProjectFlow(owner as FieldDataStore, input as ProjectEntity)
        else -> deleteSiteFlow(owner as FieldDataStore, input as SiteEntity)
    }
}
