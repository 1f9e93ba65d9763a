/*
 * Declares the data-access contracts the database implements, one interface per table group. Data
 * that screens observe is exposed as Flow streams, while single lookups and writes are suspend
 * functions. Lookups by id return null when nothing matches. Several tables have timed removals
 * whose parameters match trashedAt or deletedAt columns in the entities.
 */
package com.ccisoftwaretoolkit.vdrscopepro.data.local

import kotlinx.coroutines.flow.Flow

/**
 * softDelete carries the time that ProjectEntity keeps in trashedAt, and restore needs only the
 * id. revisionFlow emits strings rather than entities.
 */
interface ProjectDao {
    fun getAllFlow(): Flow<List<ProjectEntity>>
    fun revisionFlow(): Flow<List<String>>
    suspend fun getTrashed(): List<ProjectEntity>
    suspend fun getById(id: String): ProjectEntity?
    suspend fun insert(project: ProjectEntity)
    suspend fun softDelete(id: String, trashedAt: Long)
    suspend fun restore(id: String)
}

/**
 * Sites have both a delete taking the whole row and a softDelete by id with a time matching
 * SiteEntity.trashedAt.
 */
interface SiteDao {
    fun getAllFlow(): Flow<List<SiteEntity>>
    fun revisionFlow(): Flow<List<String>>
    suspend fun getTrashed(): List<SiteEntity>
    suspend fun insert(site: SiteEntity)
    suspend fun update(site: SiteEntity)
    suspend fun delete(site: SiteEntity)
    suspend fun restore(id: String)
    suspend fun softDelete(id: String, trashedAt: Long)
}

/**
 * getLatest is scoped to one project and may return null. end fills endedAt, the one nullable time
 * in CaptureSessionEntity.
 */
interface SessionDao {
    suspend fun getLatest(projectId: String): CaptureSessionEntity?
    suspend fun end(id: String, endedAt: Long)
    suspend fun insert(session: CaptureSessionEntity)
}

/**
 * softDelete and markDeleted act on one asset, and markProjectDeleted acts on a project's assets
 * by projectId. Their times match MediaAssetEntity's trashedAt and deletedAt. updateSyncState
 * takes a nullable detail, while updateTransfer requires a detail and accepts a null
 * serverObjectId.
 */
interface MediaDao {
    fun getAllFlow(): Flow<List<MediaAssetEntity>>
    fun revisionFlow(): Flow<List<String>>
    suspend fun getById(id: String): MediaAssetEntity?
    suspend fun getAll(): List<MediaAssetEntity>
    suspend fun getTrashed(): List<MediaAssetEntity>
    suspend fun insert(media: MediaAssetEntity)
    suspend fun softDelete(id: String, trashedAt: Long)
    suspend fun markDeleted(id: String, deletedAt: Long)
    suspend fun markProjectDeleted(projectId: String, deletedAt: Long)
    suspend fun updateSyncState(id: String, state: String, detail: String?)
    suspend fun updateTransfer(id: String, state: String, detail: String, serverObjectId: String?)
    suspend fun updateFilePath(id: String, filePath: String)
}

interface MediaLinkDao {
    suspend fun insert(link: MediaLinkEntity)
}

interface ReportDao {
    fun getAllFlow(): Flow<List<ReportEntity>>
    suspend fun insert(report: ReportEntity)
    suspend fun delete(report: ReportEntity)
}

interface ObservationDao {
    fun getAllFlow(): Flow<List<ObservationEntity>>
    suspend fun insert(observation: ObservationEntity)
    suspend fun update(observation: ObservationEntity)
}

interface NavigationSessionDao {
    fun getAllFlow(): Flow<List<NavigationSessionEntity>>
    suspend fun getById(id: String): NavigationSessionEntity?
    suspend fun insert(session: NavigationSessionEntity)
    suspend fun update(session: NavigationSessionEntity)
}

interface NavigationAuditDao {
    suspend fun insert(audit: NavigationAuditEntity)
}

interface SiteWaypointDao {
    suspend fun getForSite(siteId: String): List<SiteWaypointEntity>
    suspend fun upsert(waypoint: SiteWaypointEntity)
}

/**
 * clearDefaults takes the one profile id to keep and pairs with VehicleProfileEntity.isDefault.
 * RoutePolicyDao has the same shape.
 */
interface VehicleProfileDao {
    fun getAllFlow(): Flow<List<VehicleProfileEntity>>
    suspend fun getById(id: String): VehicleProfileEntity?
    suspend fun upsert(profile: VehicleProfileEntity)
    suspend fun clearDefaults(keepId: String)
}

interface RoutePolicyDao {
    fun getAllFlow(): Flow<List<RoutePolicyEntity>>
    suspend fun getById(id: String): RoutePolicyEntity?
    suspend fun upsert(policy: RoutePolicyEntity)
    suspend fun clearDefaults(keepId: String)
}

/**
 * getActive answers one trip or null. deleteExpired takes the current time from its caller, and
 * TripEntity.expiresAt is the column it pairs with.
 */
interface TripDao {
    fun getAllFlow(): Flow<List<TripEntity>>
    suspend fun getById(id: String): TripEntity?
    suspend fun getActive(): TripEntity?
    suspend fun insert(trip: TripEntity)
    suspend fun update(trip: TripEntity)
    suspend fun deleteExpired(now: Long)
}

interface AssignmentDao {
    fun getAllFlow(): Flow<List<AssignmentEntity>>
    suspend fun insert(assignment: AssignmentEntity)
}

interface TeamStatusDao {
    fun getAllFlow(): Flow<List<TeamStatusEntity>>
    suspend fun getByMember(memberId: String): TeamStatusEntity?
    suspend fun upsert(status: TeamStatusEntity)
}

/**
 * scheduleRetry's parameters mirror DispatcherOutboxEntity's lastAttemptAt, lastError, state,
 * nextRetryAt and httpStatus, with httpStatus nullable as in the entity.
 */
interface DispatcherOutboxDao {
    fun getAllFlow(): Flow<List<DispatcherOutboxEntity>>
    suspend fun getById(id: String): DispatcherOutboxEntity?
    suspend fun insert(event: DispatcherOutboxEntity)
    suspend fun requeue(id: String)
    suspend fun deleteById(id: String)
    suspend fun scheduleRetry(id: String, attemptedAt: Long, error: String, state: String, nextRetryAt: Long, httpStatus: Int?)
}

interface ChatMessageDao {
    fun getForProject(projectId: String): Flow<List<ChatMessageEntity>>
    suspend fun insert(message: ChatMessageEntity)
    suspend fun markRead(id: String)
}

interface SyncTombstoneDao {
    suspend fun insert(tombstone: SyncTombstoneEntity)
}

/**
 * getLatestHash is nullable, as is EvidenceAuditEntity.previousEventHash.
 */
interface EvidenceAuditDao {
    suspend fun getLatestHash(mediaId: String): String?
    suspend fun insert(audit: EvidenceAuditEntity)
}

interface DailyRouteDao {
    suspend fun insert(route: DailyRouteEntity)
    fun getAllFlow(): Flow<List<DailyRouteEntity>>
    suspend fun delete(route: DailyRouteEntity)
}
interface DailyRouteStopDao {
    suspend fun insert(stop: DailyRouteStopEntity)
    fun getAllFlow(): Flow<List<DailyRouteStopEntity>>
}
/**
 * Neither interface declares a member, yet AppDatabase still exposes and builds both.
 */
interface SiteVisitDao
interface TripPointDao
