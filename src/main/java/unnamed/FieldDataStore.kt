/*
 * Keeps field records in a Room database and settings in shared preferences, and queues changes
 * for a dispatcher server through an outbox table. Most write methods first store a row through a
 * DAO and then call enqueueOutboxEvent, which adds a row only when a dispatcher base URL is set.
 * Media assets also go through recordMediaAudit, which links each audit event to the previous one
 * for the same asset by hash. Deletes are mostly soft: rows get a trashed or deleted time, and
 * purgeTrashed later removes items older than a retention cutoff. Flows exposed from the DAOs let
 * callers observe the tables, and several members are plain aliases of others.
 */
package unnamed

import android.content.Context
import androidx.room.withTransaction
import com.ccisoftwaretoolkit.vdrscopepro.data.local.AppDatabase
import com.ccisoftwaretoolkit.vdrscopepro.data.local.AssignmentEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.CaptureSessionEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ChatMessageEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.DailyRouteEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.DailyRouteStopEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.DispatcherOutboxEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.EvidenceAuditEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.NavigationAuditEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ObservationEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ProjectEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ReportEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.RoutePolicyEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.SiteEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.SiteWaypointEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.TeamStatusEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.TripEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.VehicleProfileEntity
import java.io.File
import java.security.MessageDigest
import java.util.UUID
import org.json.JSONObject

/** Local repository over the Room database, the app preferences and the dispatcher outbox. */
class FieldDataStore(
    @JvmField val context: Context,
    private val database: AppDatabase
) : DataRepository(context.getSharedPreferences("vdr_scope_preferences", Context.MODE_PRIVATE)) {
    /**
     * Holds the dispatcher tokens, which are kept apart from the plain preferences that hold every
     * other setting.
     */
    private val securePrefs = SecurePreferences(context)

    /**
     * A blank stored value counts as absent, so the first call creates and saves a random UUID and
     * later calls return that same value.
     */
    fun getOrCreateDeviceId(): String {
        val existing = prefs.getString("pref_device_id", "").orEmpty()
        if (existing.isNotBlank()) return existing
        val created = UUID.randomUUID().toString()
        setPrefString("pref_device_id", created)
        return created
    }

    /**
     * Works like getOrCreateDeviceId and is used as the actor, creator or sender in audits,
     * projects, sites, team status and chat.
     */
    fun getOrCreateMemberId(): String {
        val existing = getPrefString("pref_member_id", "")
        if (existing.isNotBlank()) return existing
        val created = UUID.randomUUID().toString()
        setPrefString("pref_member_id", created)
        return created
    }

    /**
     * A null siteId or serverObjectId becomes "", and nullable location numbers and parentMediaId
     * become JSONObject.NULL. A missing originalMediaId or originalSha256 falls back to the
     * asset's own id or hash, so an unedited asset reports itself as its own original.
     */
    fun mediaToJson(media: MediaAssetEntity): JSONObject = JSONObject()
        .put("id", media.id)
        .put("projectId", media.projectId)
        .put("siteId", media.siteId ?: "")
        .put("mediaType", media.mediaType)
        .put("fileName", media.fileName)
        .put("mimeType", media.mimeType)
        .put("sizeBytes", media.sizeBytes)
        .put("capturedAt", media.capturedAt)
        .put("sha256", media.sha256)
        .put("notes", media.notes)
        .put("tags", media.tags)
        .put("isFavorite", media.isFavorite)
        .put("isArchived", media.isArchived)
        .put("serverObjectId", media.serverObjectId ?: "")
        .put("revision", media.revision)
        .put("updatedAt", media.updatedAt)
        .put("originalMediaId", media.originalMediaId ?: media.id)
        .put("parentMediaId", media.parentMediaId ?: JSONObject.NULL)
        .put("evidenceRevision", media.evidenceRevision)
        .put("derivativeType", media.derivativeType)
        .put("editOperationsJson", media.editOperationsJson)
        .put("originalSha256", media.originalSha256 ?: media.sha256)
        .put("editReason", media.editReason)
        .put("locationFixAt", media.locationFixAt ?: JSONObject.NULL)
        .put("locationAccuracyMeters", media.locationAccuracyMeters ?: JSONObject.NULL)
        .put("locationProvider", media.locationProvider ?: "")
        .put("locationFixAgeMillis", media.locationFixAgeMillis ?: JSONObject.NULL)
        .put("locationPrecision", media.locationPrecision)
        .put("locationConfirmed", media.locationConfirmed)

    /**
     * The fields are joined with "|" and hashed, and the 32 digest bytes are written as 64
     * lowercase hex characters. The first event for an asset has no previous hash, so "" is used
     * in the digest and null is stored in previousEventHash. Changing the field order or the
     * separator changes every later hash in the chain.
     */
    suspend fun recordMediaAudit(media: MediaAssetEntity, eventType: String, snapshot: JSONObject) {
        val eventAt = System.currentTimeMillis()
        val previousHash = evidenceAuditDao.getLatestHash(media.id)
        val actor = getOrCreateMemberId().ifBlank { "local" }
        val device = getOrCreateDeviceId()
        // Each audit hash covers the previous hash of the same media item, forming a chain.
        val hash = MessageDigest.getInstance("SHA-256")
            .digest(listOf(media.id, eventType, eventAt.toString(), actor, device, previousHash ?: "", snapshot.toString()).joinToString(separator = "|").toByteArray())
            .joinToString(separator = "") { byte -> "%02x".format(byte) }
        // The stored detailJson is the same snapshot string that went into the hash, so the stored
        // hash can be checked again from the row.
        evidenceAuditDao.insert(
            EvidenceAuditEntity(
                id = IdFactory.newId(),
                mediaId = media.id,
                projectId = media.projectId,
                eventType = eventType,
                eventAt = eventAt,
                actorMemberId = actor,
                deviceId = device,
                appVersion = "0.11.0-rc01-team",
                detailJson = snapshot.toString(),
                previousEventHash = previousHash,
                eventHash = hash
            )
        )
    }

    /**
     * Properties are set up in the order they are declared, so each flow and alias below has to
     * stay after the DAO or property it reads.
     */
    @JvmField val projectDao = database.projectDao()
    @JvmField val siteDao = database.siteDao()
    private val sessionDao = database.sessionDao()
    @JvmField val mediaDao = database.mediaDao()
    /**
     * A second name for mediaDao. It returns the same DAO object, not a new one.
     */
    val mediaAssetDao get() = mediaDao
    @JvmField val mediaLinkDao = database.mediaLinkDao()
    @JvmField val reportDao = database.reportDao()
    @JvmField val observationDao = database.observationDao()
    private val navigationSessionDao = database.navigationSessionDao()
    private val navigationAuditDao = database.navigationAuditDao()
    private val siteWaypointDao = database.siteWaypointDao()
    @JvmField val vehicleProfileDao = database.vehicleProfileDao()
    @JvmField val routePolicyDao = database.routePolicyDao()
    private val dailyRouteDao = database.dailyRouteDao()
    private val dailyRouteStopDao = database.dailyRouteStopDao()
    private val siteVisitDao = database.siteVisitDao()
    private val tripDao = database.tripDao()
    private val tripPointDao = database.tripPointDao()
    @JvmField val assignmentDao = database.assignmentDao()
    private val teamStatusDao = database.teamStatusDao()
    private val dispatcherOutboxDao = database.dispatcherOutboxDao()
    private val chatMessageDao = database.chatMessageDao()
    @JvmField val syncTombstoneDao = database.syncTombstoneDao()
    private val evidenceAuditDao = database.evidenceAuditDao()
    @JvmField val projectsFlow = projectDao.getAllFlow()
    @JvmField val sitesFlow = siteDao.getAllFlow()
    @JvmField val mediaAssetsFlow = mediaDao.getAllFlow()
    val projectsRevisionFlow = projectDao.revisionFlow()
    val sitesRevisionFlow = siteDao.revisionFlow()
    val mediaAssetsRevisionFlow = mediaDao.revisionFlow()
    @JvmField val reportsFlow = reportDao.getAllFlow()
    val navigationSessionsFlow = navigationSessionDao.getAllFlow()
    val vehicleProfilesFlow = vehicleProfileDao.getAllFlow()
    val routePoliciesFlow = routePolicyDao.getAllFlow()
    val tripsFlow = tripDao.getAllFlow()
    @JvmField val teamStatusFlow = teamStatusDao.getAllFlow()
    val observationsFlow = observationDao.getAllFlow()
    @JvmField val dispatcherOutboxFlow = dispatcherOutboxDao.getAllFlow()
    /**
     * These JvmField members are extra names for the flows and DAO above. They point to the same
     * objects.
     */
    @JvmField val dataRevisionFlow = projectsRevisionFlow
    @JvmField val structureRevisionFlow = sitesRevisionFlow
    @JvmField val mediaRevisionFlow = mediaAssetsRevisionFlow
    @JvmField val observationFlow = observationsFlow
    @JvmField val navigationSessionFlow = navigationSessionsFlow
    @JvmField val vehicleProfileFlow = vehicleProfilesFlow
    @JvmField val routePolicyFlow = routePoliciesFlow
    @JvmField val tripNoteFlow = tripsFlow
    @JvmField val chatDao = chatMessageDao

    /**
     * A project keeps one current capture session. The latest one is reused only if it is for the
     * same site. Otherwise it is given an end time and a new session is started, so switching
     * sites always starts a fresh session.
     */
    suspend fun getOrCreateCaptureSession(projectId: String, siteId: String): CaptureSessionEntity {
        val latest = sessionDao.getLatest(projectId)
        if (latest != null && latest.siteId == siteId) return latest
        latest?.let { sessionDao.end(it.id, System.currentTimeMillis()) }
        val now = System.currentTimeMillis()
        val session = CaptureSessionEntity(
            id = IdFactory.newId(),
            projectId = projectId,
            siteId = siteId,
            title = "Field Session ${formatDateTime(now)}",
            startedAt = now
        )
        sessionDao.insert(session)
        return session
    }

    /** Add an imported or captured photo/video asset to local evidence storage. */
    suspend fun insertMediaAsset(
        projectId: String,
        siteId: String?,
        file: File,
        mediaType: String,
        capturedBy: String,
        latitude: Double?,
        longitude: Double?,
        locationFixAt: Long? = null,
        locationAccuracyMeters: Float? = null,
        locationProvider: String? = null,
        locationFixAgeMillis: Long? = null,
        locationPrecision: String = "UNAVAILABLE",
        locationConfirmed: Boolean = false,
        parentMediaId: String? = null,
        tags: String,
        notes: String,
        capturedAt: Long? = null,
        origin: String = "LOCAL",
        mimeType: String? = null
    ): MediaAssetEntity {
        // Compute the hash before the transaction.
        val sha = FileHashes.sha256(file)
        // Import, audit, and queue records are committed as one unit.
        return database.withTransaction {
            // Both importedAt and updatedAt use this single time. capturedAt uses it only when the
            // caller passed none.
            val now = System.currentTimeMillis()
            val mediaId = IdFactory.newId()
            val media = MediaAssetEntity(
                id = mediaId, projectId = projectId, siteId = siteId, mediaType = mediaType,
                fileName = file.name, filePath = file.absolutePath, mimeType = mimeType,
                sizeBytes = file.length(), capturedAt = capturedAt ?: now, importedAt = now,
                capturedBy = capturedBy, latitude = latitude, longitude = longitude,
                sha256 = sha, tags = tags, notes = notes, updatedAt = now,
                originalMediaId = mediaId, parentMediaId = parentMediaId, originalSha256 = sha,
                locationFixAt = locationFixAt, locationAccuracyMeters = locationAccuracyMeters,
                locationProvider = locationProvider, locationFixAgeMillis = locationFixAgeMillis,
                locationPrecision = locationPrecision, locationConfirmed = locationConfirmed
            )
            // enqueueOutboxEvent may set the stored sync state to QUEUED. The returned object was
            // built before that, so it does not show that change.
            mediaDao.insert(media)
            // The origin value, "LOCAL" by default, becomes the audit event type. Each call to
            // mediaToJson builds a new object, and enqueueOutboxEvent adds its own fields to the
            // payload it gets.
            recordMediaAudit(media, origin, mediaToJson(media))
            enqueueOutboxEvent("media", mediaToJson(media))
            media
        }
    }

    /**
     * Passes the current time to tripDao.deleteExpired. Trips get their expiresAt in createTrip
     * from the trip retention setting.
     */
    suspend fun clearExpiredSessions() = tripDao.deleteExpired(System.currentTimeMillis())

    /**
     * The three nulls fill the entity's positional fields between the event time and detailJson.
     */
    suspend fun recordNavigationAudit(sessionId: String, projectId: String, eventType: String, message: String, detailJson: String) {
        navigationAuditDao.insert(
            NavigationAuditEntity(IdFactory.newId(), sessionId, projectId, eventType, message, System.currentTimeMillis(), null, null, null, detailJson)
        )
    }

    /**
     * Retention is at least one day. For example, 30 days gives a cutoff 2,592,000,000 ms before
     * now. Items with no trashedAt are treated as trashed at Long.MAX_VALUE, so they are never
     * purged. The return value counts media, sites and projects together.
     */
    suspend fun purgeTrashed(retentionDays: Int): Int {
        val cutoff = System.currentTimeMillis() - retentionDays.coerceAtLeast(1) * 86_400_000L
        var purged = 0
        // Media go through deleteMediaFile, which marks the row deleted and removes or renames the
        // file.
        mediaDao.getTrashed()
            .filter { (it.trashedAt ?: Long.MAX_VALUE) <= cutoff }
            .forEach { deleteMediaFile(it); purged++ }
        // Sites are removed from the table for good, each one in its own transaction.
        siteDao.getTrashed()
            .filter { (it.trashedAt ?: Long.MAX_VALUE) <= cutoff }
            .forEach { site -> database.withTransaction { siteDao.delete(site) }; purged++ }
        // Projects go through deleteProjectForever, which also deletes that project's media assets
        // first.
        projectDao.getTrashed()
            .filter { (it.trashedAt ?: Long.MAX_VALUE) <= cutoff }
            .forEach { deleteProjectForever(it); purged++ }
        return purged
    }

    /** Pauses the active recording trip when it has not been updated for [staleAfterMillis]. */
    suspend fun pauseStaleTrip(staleAfterMillis: Long): TripEntity? {
        // Returns null only when there is no active trip. An active trip that is fresh or not
        // recording is returned unchanged.
        val trip = tripDao.getActive() ?: return null
        // Example: with staleAfterMillis of 600,000 and a last update 720,000 ms ago, a RECORDING
        // trip is paused. If the last update was 300,000 ms ago, it is returned as it is.
        if (trip.status != "RECORDING" || System.currentTimeMillis() - trip.updatedAt < staleAfterMillis) return trip
        val paused = trip.copy(status = "PAUSED", updatedAt = System.currentTimeMillis())
        tripDao.update(paused)
        return paused
    }

    /**
     * apply() updates memory at once and writes to disk in the background, so a read right after
     * this call already sees the new value.
     */
    fun setPrefString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    /**
     * The stored value is used as it is, so a stored blank string is returned instead of the
     * default.
     */
    fun getPrefString(key: String, default: String): String = prefs.getString(key, default) ?: default

    fun setPrefBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    /** A local project made by this member, queued for the dispatcher as saveSite queues a site; a blank name is refused. */
    suspend fun createProject(name: String, client: String, code: String): ProjectEntity {
        // A blank name throws IllegalArgumentException before anything is stored. Name, client and
        // code are trimmed.
        require(name.isNotBlank()) { "Enter a project name." }
        val now = System.currentTimeMillis()
        val entity = ProjectEntity(IdFactory.newId(), name.trim(), client.trim(), code.trim(), source = "LOCAL", creatorMemberId = getOrCreateMemberId(), createdAt = now, updatedAt = now)
        projectDao.insert(entity)
        // Source and creator are not part of the queued payload. No revision is set, so the outbox
        // row gets revision 1.
        enqueueOutboxEvent("project", JSONObject().put("id", entity.id).put("name", entity.name).put("client", entity.client).put("code", entity.code).put("createdAt", entity.createdAt))
        return entity
    }

    suspend fun saveSite(projectId: String, name: String, address: String, lat: Double?, lng: Double?): SiteEntity {
        // Unlike createProject, a blank name is not refused here.
        val entity = SiteEntity(IdFactory.newId(), projectId, name.trim(), address.trim(), lat, lng, createdBy = getOrCreateMemberId(), createdAt = System.currentTimeMillis())
        siteDao.insert(entity)
        // org.json drops a key when put gets null, so a site without coordinates is queued without
        // latitude and longitude keys.
        enqueueOutboxEvent("site", JSONObject().put("id", entity.id).put("projectId", entity.projectId).put("name", entity.name).put("address", entity.address).put("latitude", entity.latitude).put("longitude", entity.longitude).put("createdAt", entity.createdAt))
        return entity
    }

    suspend fun createObservation(
        projectId: String,
        title: String,
        description: String,
        severity: String,
        primaryMediaId: String?,
        status: String,
        reportedBy: String
    ): ObservationEntity {
        // createdAt and updatedAt share one time, so a new observation reads as never edited.
        val now = System.currentTimeMillis()
        val observation = ObservationEntity(
            id = IdFactory.newId(),
            projectId = projectId,
            primaryMediaId = primaryMediaId,
            title = title,
            description = description,
            severity = severity,
            status = status,
            reportedBy = reportedBy,
            createdAt = now,
            updatedAt = now
        )
        observationDao.insert(observation)
        // category, assignedTo and dueAt come from the entity defaults. A null primaryMediaId
        // becomes "" and a null dueAt becomes JSONObject.NULL.
        enqueueOutboxEvent("observation", JSONObject().put("id", observation.id).put("projectId", observation.projectId).put("primaryMediaId", observation.primaryMediaId ?: "").put("title", observation.title).put("description", observation.description).put("category", observation.category).put("severity", observation.severity).put("status", observation.status).put("assignedTo", observation.assignedTo).put("reportedBy", observation.reportedBy).put("dueAt", observation.dueAt ?: JSONObject.NULL).put("createdAt", observation.createdAt).put("updatedAt", observation.updatedAt))
        return observation
    }

    /**
     * Adds only a QUEUED audit event. It does not insert an outbox row or change the media sync
     * state.
     */
    suspend fun enqueueMediaSync(media: MediaAssetEntity) = database.withTransaction {
        recordMediaAudit(media, "QUEUED", mediaToJson(media))
    }

    suspend fun updateMediaSyncState(mediaId: String, state: String, detail: String?) =
        mediaDao.updateSyncState(mediaId, state, detail)

    suspend fun updateMediaTransfer(mediaId: String, state: String, detail: String = "", serverObjectId: String? = null) {
        mediaDao.updateTransfer(mediaId, state, detail, serverObjectId)
    }

    /** Delete a media row; synced files are renamed for later cleanup, other files are deleted. */
    suspend fun deleteMediaFile(media: MediaAssetEntity) {
        // A file counts as transferred only if it is SYNCED and also has a server object id.
        val transferred = media.transferState == "SYNCED" && media.serverObjectId != null
        // The row is marked deleted in its own transaction before the file is touched, so a file
        // error cannot undo the row change.
        database.withTransaction { mediaDao.markDeleted(media.id, System.currentTimeMillis()) }
        // Errors are caught and the results of renameTo and delete are ignored. For example,
        // /x/a.jpg is renamed to /x/a.jpg.pending-delete.
        runCatching {
            val file = File(media.filePath)
            if (transferred) file.renameTo(File("${media.filePath}" + ".pending-delete")) else file.delete()
        }
    }

    suspend fun updateNavigationPosition(sessionId: String, latitude: Double, longitude: Double, accuracy: Float?) {
        // An unknown session id is ignored. A null accuracy keeps the last known value.
        val existing = navigationSessionDao.getById(sessionId) ?: return
        val updated = existing.copy(
            latitude = latitude, longitude = longitude,
            lastAccuracyMeters = accuracy ?: existing.lastAccuracyMeters,
            updatedAt = System.currentTimeMillis()
        )
        navigationSessionDao.update(updated)
    }

    /**
     * Reads and hashes every file that exists, so the cost grows with the total size of stored
     * media.
     */
    suspend fun verifyMediaFiles(): MediaVerification {
        val assets = mediaDao.getAll()
        val issues = mutableListOf<String>()
        var missing = 0
        var changed = 0
        assets.forEach { asset ->
            val file = File(asset.filePath)
            // Each asset counts as missing or as changed, never both, so the two counts add up to
            // at most totalAssets.
            if (!file.exists()) {
                missing++
                issues += "Missing: ${asset.fileName} in project ${asset.projectId}"
            } else if (FileHashes.sha256(file) != asset.sha256) {
                changed++
                issues += "Hash Mismatch: ${asset.fileName}"
            }
        }
        // An empty media table gives ok = true with totalAssets = 0.
        return MediaVerification(
            ok = missing == 0 && changed == 0,
            missingFiles = missing,
            changedFiles = changed,
            totalAssets = assets.size,
            issues = issues
        )
    }

    suspend fun markMediaLocalOnly(eventId: String) {
        // The row is read before it is deleted, so its type and entity id are still known
        // afterwards. If the id is unknown, existing is null and no media row is changed.
        val existing = dispatcherOutboxDao.getById(eventId)
        dispatcherOutboxDao.deleteById(eventId)
        val entityId = existing?.entityId
        if (existing?.eventType == "media" && entityId != null) {
            mediaDao.updateSyncState(entityId, "LOCAL_ONLY", "Not queued for server transfer.")
        }
    }

    /**
     * Looks in the secure store first. If the token is there only in plain preferences, it is
     * moved into the secure store, removed from the plain preferences and returned. If neither has
     * it, "" is returned.
     */
    fun getDispatcherApiToken(): String {
        val secure = securePrefs.get("dispatcher_api_token", "").orEmpty()
        if (secure.isNotBlank()) return secure
        val legacy = prefs.getString("pref_dispatcher_api_token", "").orEmpty()
        if (legacy.isNotBlank()) {
            securePrefs.put("dispatcher_api_token", legacy)
            prefs.edit().remove("pref_dispatcher_api_token").apply()
        }
        return legacy
    }

    /**
     * Tokens are cleared by storing "", which getDispatcherApiToken treats as absent.
     */
    fun clearDispatcherCredentials() {
        securePrefs.put("dispatcher_api_token", "")
        securePrefs.put("dispatcher_refresh_token", "")
        setPrefString("pref_dispatcher_access_expires_at", "0")
        setPrefString("pref_server_managed_identity", "false")
        setPrefString("pref_user_role", "UNSET")
        setPrefString("pref_organization_id", "")
        setPrefString("pref_organization_code", "")
    }

    /**
     * The default parameters are taken from the payload before the body adds fields to it. A
     * missing or blank "id" gives a null entityId, and a missing "revision" gives 1.
     */
    suspend fun enqueueOutboxEvent(
        eventType: String,
        payload: JSONObject,
        entityId: String? = payload.optString("id").takeUnless { it.isBlank() },
        revision: Long = payload.optLong("revision", 1L)
    ) {
        val serverUrl = prefs.getString("pref_dispatcher_base_url", "").orEmpty()
        // When no base URL is set, nothing is queued and the media sync state is left as it is.
        if (serverUrl.isBlank()) return // Server transfer is optional.
        val now = System.currentTimeMillis()
        val eventId = IdFactory.newId()
        // These puts change the caller's own payload object. The idempotency key is the same as
        // the outbox row id, so each queued event has its own key.
        val payloadWithPolicy = payload.put("eventType", eventType).put("queuedAt", now).put("idempotencyKey", eventId)
        dispatcherOutboxDao.insert(
            DispatcherOutboxEntity(
                id = eventId,
                eventType = eventType,
                payloadJson = payloadWithPolicy.toString(),
                createdAt = now,
                entityId = entityId,
                revision = revision
            )
        )
        // Only media events with an entity id set the asset's sync state to QUEUED.
        if (eventType == "media" && entityId != null) {
            mediaDao.updateSyncState(entityId, "QUEUED", "")
        }
    }

    /**
     * Each policy flag is copied into preferences. The numbers are stored as strings, and
     * createTrip later parses the retention value.
     */
    fun applyPolicy(policy: ProjectPolicyEntity) {
        setPrefBoolean("policy_allow_image_editing", policy.allowImageEditing)
        setPrefBoolean("policy_allow_redaction", policy.allowRedaction)
        setPrefBoolean("policy_allow_original_export", policy.allowOriginalExport)
        setPrefBoolean("policy_allow_trip_recording", policy.allowTripRecording)
        setPrefBoolean("policy_allow_live_location", policy.allowLiveLocation)
        setPrefBoolean("policy_require_explicit_trip_start", policy.requireExplicitTripStart)
        setPrefString("pref_trip_retention_days", policy.tripRetentionDays.toString())
        setPrefString("policy_arrival_radius_meters", policy.arrivalRadiusMeters.toString())
    }

    /**
     * putString with a null value removes the key, so passing null clears the active site.
     */
    fun setActiveSite(siteId: String?) { prefs.edit().putString("active_site_id", siteId).apply() }

    fun setActiveSiteId(siteId: String?) = setActiveSite(siteId)

    fun putPrefString(key: String, value: String) = setPrefString(key, value)

    fun getDispatcherToken(): String = getDispatcherApiToken()

    /** Restore a trashed site; its project must not be in the trash. */
    suspend fun restoreSite(site: SiteEntity) { check(!(projectDao.getById(site.projectId)?.isTrashed ?: true)) { "Restore the project before restoring this site." }; siteDao.restore(site.id) }

    /**
     * Unlike restoreSite, this has no check before restoring.
     */
    suspend fun restoreProject(project: ProjectEntity) = projectDao.restore(project.id)

    /**
     * Hands the media item to EvidenceSuspendTask and waits for it to finish.
     */
    suspend fun restoreMedia(media: MediaAssetEntity) { EvidenceSuspendTask(this, media).invoke() }

    /**
     * The media file and row are handled through deleteMediaFile before EntityDeleteContinuation
     * runs.
     */
    suspend fun deleteMediaForever(media: MediaAssetEntity) { deleteMediaFile(media); EntityDeleteContinuation(3, this, media).invoke() }

    suspend fun deleteSiteForever(site: SiteEntity) { EntityDeleteContinuation(5, this, site).invoke() }

    /**
     * The project's media rows and asset folder are removed first, then EntityDeleteContinuation
     * runs.
     */
    suspend fun deleteProjectForever(project: ProjectEntity) { deleteProjectAssets(project); EntityDeleteContinuation(4, this, project).invoke() }

    suspend fun updateObservation(observation: ObservationEntity) { EvidenceSuspendTask(9, this, observation).invoke() }

    suspend fun createTrip(projectId: String, siteId: String, routeLabel: String): TripEntity {
        val start = System.currentTimeMillis()
        // A missing or non-numeric setting gives 90 days. Other values are limited to 1 to 3650
        // days. For example, 90 days puts expiresAt 7,776,000,000 ms after the start.
        val retentionDays = (prefs.getString("pref_trip_retention_days", "90") ?: "90").toLongOrNull()?.coerceIn(1L, 3650L) ?: 90L
        val trip = TripEntity(
            id = IdFactory.newId(),
            projectId = projectId,
            siteId = siteId,
            routeLabel = routeLabel.trim(),
            startedAt = start,
            expiresAt = start + retentionDays * 86_400_000L,
            updatedAt = start
        )
        tripDao.insert(trip)
        return trip
    }

    /**
     * Never returns null. An unknown id throws IllegalStateException, and any other status throws
     * IllegalArgumentException. Resuming a RECORDING trip only renews updatedAt, which restarts
     * the staleness clock used by pauseStaleTrip.
     */
    suspend fun resumeTrip(tripId: String): TripEntity? { val trip = tripDao.getById(tripId) ?: error("Trip not found."); require(trip.status in listOf("RECORDING", "PAUSED")) { "Only an active or paused trip can be resumed." }; val updated = trip.copy(status = "RECORDING", updatedAt = System.currentTimeMillis()); tripDao.update(updated); return updated }

    suspend fun createAssignment(projectId: String, siteId: String, title: String, assignedTo: String, assignedBy: String, instructions: String): AssignmentEntity {
        val now = System.currentTimeMillis()
        // Title and names are trimmed but instructions are kept as given. Assignments are not
        // queued to the outbox.
        val assignment = AssignmentEntity(IdFactory.newId(), projectId, siteId, title = title.trim(), assignedTo = assignedTo.trim(), assignedBy = assignedBy.trim(), instructions = instructions, completedAt = null, createdAt = now, updatedAt = now)
        assignmentDao.insert(assignment)
        return assignment
    }

    suspend fun retryOutboxEntry(eventId: String) {
        // Same pattern as markMediaLocalOnly, but the row is queued again and a media asset goes
        // back to QUEUED.
        val existing = dispatcherOutboxDao.getById(eventId)
        dispatcherOutboxDao.requeue(eventId)
        val entityId = existing?.entityId
        if (existing?.eventType == "media" && entityId != null) {
            mediaDao.updateSyncState(entityId, "QUEUED", "")
        }
    }

    suspend fun deleteSite(site: SiteEntity) {
        val now = System.currentTimeMillis()
        // Only soft-deleted here, so restoreSite can bring it back until purgeTrashed removes it.
        // The active site is cleared if it was this one.
        siteDao.softDelete(site.id, now)
        if (prefs.getString("active_site_id", null) == site.id) setActiveSite(null)
    }

    suspend fun updateTeamStatus(
        status: String,
        projectId: String?,
        siteId: String?,
        latitude: Double?,
        longitude: Double?,
        accuracyMeters: Float?,
        message: String
    ) {
        // A missing or blank inspector name both become "Field staff".
        val displayName = prefs.getString("pref_inspector", "Field staff").orEmpty().ifBlank { "Field staff" }
        val memberId = getOrCreateMemberId()
        val now = System.currentTimeMillis()
        val previous = teamStatusDao.getByMember(memberId)
        val current = TeamStatusEntity(memberId, displayName, status, projectId, siteId, latitude, longitude, accuracyMeters, message, "LOCAL", now)
        // The local row is always saved, even when the check below skips queuing.
        teamStatusDao.upsert(current)
        // The same status is not queued again within a minute.
        if (previous != null && previous.status == current.status && previous.projectId == current.projectId &&
            previous.siteId == current.siteId && now - previous.updatedAt < 60_000L
        ) return
        enqueueOutboxEvent(
            "team_status",
            JSONObject()
                .put("memberId", current.memberId)
                .put("displayName", current.displayName)
                .put("status", current.status)
                .put("projectId", current.projectId ?: "")
                .put("siteId", current.siteId ?: "")
                .put("latitude", current.latitude ?: JSONObject.NULL)
                .put("longitude", current.longitude ?: JSONObject.NULL)
                .put("accuracyMeters", current.accuracyMeters ?: JSONObject.NULL)
                .put("message", current.message)
                .put("updatedAt", current.updatedAt)
        )
    }

    /**
     * Rows with a blank path or no regular file are skipped. Errors from MediaRelinker.relink are
     * caught and count as no change.
     */
    suspend fun relinkMediaFiles(): Int {
        var relinked = 0
        for (media in mediaDao.getAll()) {
            val file = if (media.filePath.isBlank()) null else File(media.filePath)
            if (file == null || !file.isFile) continue
            val target = runCatching { MediaRelinker.relink(context, media.projectId, media.id, file, media.sha256) }.getOrNull()
            // Only a real path change is written, each in its own transaction, and the count
            // covers only those rows.
            if (target != null && target.absolutePath != media.filePath) {
                database.withTransaction { mediaDao.updateFilePath(media.id, target.absolutePath) }
                relinked++
            }
        }
        return relinked
    }

    /**
     * The row is removed first, then the file and a folder next to it named after the file. For
     * example, report.pdf also removes report_assets. File errors are caught.
     */
    suspend fun deleteReport(report: ReportEntity) {
        reportDao.delete(report)
        runCatching {
            val file = File(report.filePath)
            file.delete()
            File(file.parentFile, "${file.nameWithoutExtension}_assets").deleteRecursively()
        }
    }

    /**
     * If the event is missing, attempts counts as 0. The error text is cut to 500 characters.
     */
    suspend fun scheduleRetry(eventId: String, error: String, statusCode: Int?) {
        val now = System.currentTimeMillis()
        val event = dispatcherOutboxDao.getById(eventId)
        val attempts = (event?.attempts ?: 0).coerceAtMost(8)
        // 401 and 409 block the event, 400 and 403 send it to dead letter. Every other code, and a
        // null code, leads to a retry.
        val nextState = when (statusCode) {
            401, 409 -> OutboxState.BLOCKED
            400, 403 -> OutboxState.DEAD_LETTER
            else -> OutboxState.RETRYING
        }
        // The delay doubles with each attempt from 5 s. For example, 3 attempts give 5,000 × 8 =
        // 40,000 ms. Attempts are capped at 8, which gives 1,280,000 ms. States other than
        // RETRYING get Long.MAX_VALUE, so they are never due.
        val nextRetryAt = if (nextState == OutboxState.RETRYING) {
            val base = 5_000L * (1L shl attempts.coerceIn(0, 8))
            (base.coerceAtMost(60 * 60_000L)) + now
        } else Long.MAX_VALUE
        dispatcherOutboxDao.scheduleRetry(eventId, now, error.take(500), nextState.name, nextRetryAt, statusCode)
    }

    suspend fun deleteProjectAssets(project: ProjectEntity) {
        // All of the project's media rows are marked deleted with one time in one transaction.
        database.withTransaction { mediaDao.markProjectDeleted(project.id, System.currentTimeMillis()) }
        MediaRelinker.assetDir(context, project.id).parentFile?.let { root -> if (root.exists()) root.deleteRecursively() }
    }

    suspend fun deleteProject(project: ProjectEntity) {
        val now = System.currentTimeMillis()
        // The active project and active site are cleared too when this project was active, so no
        // deleted project stays selected.
        projectDao.softDelete(project.id, now)
        if (prefs.getString("active_project_id", null) == project.id) {
            prefs.edit().putString("active_project_id", null).apply()
            setActiveSite(null)
        }
    }

    suspend fun saveRoutePolicy(projectId: String?, name: String, trip: Boolean, imageEdit: Boolean, redaction: Boolean, transfer: Boolean, liveLocation: Boolean, apiBaseUrl: String, manualStart: Boolean): RoutePolicyEntity {
        val now = System.currentTimeMillis()
        // The policy id is the project id when one is given. Without a project a new id is made,
        // so there is no existing row to carry over.
        val existing = projectId?.let { routePolicyDao.getById(it) }
        val policy = RoutePolicyEntity(
            id = projectId ?: IdFactory.newId(),
            name = name.trim(), allowTripRecording = trip, allowImageEditing = imageEdit, allowRedaction = redaction,
            allowOriginalExport = transfer, allowLiveLocation = liveLocation,
            apiBaseUrl = apiBaseUrl.trim(), requireExplicitTripStart = manualStart, isDefault = existing?.isDefault ?: false,
            createdAt = existing?.createdAt ?: now, updatedAt = now
        )
        routePolicyDao.upsert(policy)
        // Called after the upsert so the other defaults are cleared while this one stays.
        if (policy.isDefault) routePolicyDao.clearDefaults(policy.id)
        return policy
    }

    suspend fun saveVehicleProfile(id: String?, name: String, projectId: String, maxHeightMeters: Double?, maxWidthMeters: Double?, maxLengthMeters: Double?, maxWeightTonnes: Double?, maxSpeedKmh: Int?, isDefault: Boolean): VehicleProfileEntity? {
        // Limits are checked only for values that are given. For example, a height of 12.0 throws
        // IllegalArgumentException, and a null height is allowed.
        require(name.isNotBlank()) { "Vehicle profile name is required." }
        maxHeightMeters?.let { require(it > 0.0 && it <= 10.0) { "Vehicle height must be greater than 0 and at most 10 metres." } }
        maxWidthMeters?.let { require(it > 0.0 && it <= 10.0) { "Vehicle width must be greater than 0 and at most 10 metres." } }
        maxLengthMeters?.let { require(it > 0.0 && it <= 50.0) { "Vehicle length must be greater than 0 and at most 50 metres." } }
        maxWeightTonnes?.let { require(it > 0.0 && it <= 100.0) { "Vehicle weight must be greater than 0 and at most 100 tonnes." } }
        maxSpeedKmh?.let { require(it in 1..200) { "Organization maximum speed must be between 1 and 200 km/h." } }
        val now = System.currentTimeMillis()
        // An id with no matching row gets a new id, so a stale id makes a new profile rather than
        // failing. The function never returns null.
        val existing = id?.let { vehicleProfileDao.getById(it) }
        val profile = VehicleProfileEntity(
            id = existing?.id ?: IdFactory.newId(),
            name = name.trim(), projectId = projectId, maxHeightMeters = maxHeightMeters, maxWidthMeters = maxWidthMeters,
            maxLengthMeters = maxLengthMeters, maxWeightTonnes = maxWeightTonnes, maxSpeedKmh = maxSpeedKmh, isDefault = isDefault,
            createdAt = existing?.createdAt ?: now, updatedAt = now
        )
        vehicleProfileDao.upsert(profile)
        // Makes this profile the only default after it is saved.
        if (isDefault) vehicleProfileDao.clearDefaults(profile.id)
        return profile
    }

    suspend fun saveWaypoint(site: SiteEntity, waypointType: String, label: String, lat: Double, lng: Double, note: String, isDefault: Boolean): SiteWaypointEntity {
        val now = System.currentTimeMillis()
        val waypoint = SiteWaypointEntity(
            IdFactory.newId(), site.projectId, site.id, waypointType,
            label.trim().ifBlank { waypointType.replace('_', ' ') },
            lat, lng, note.trim(), isDefault, now, now
        )
        // The old defaults are cleared and the new waypoint is written without a transaction.
        if (isDefault) {
            // Only one waypoint per site stays marked as default.
            siteWaypointDao.getForSite(site.id)
                .filter { it.isDefault }
                .forEach { siteWaypointDao.upsert(it.copy(isDefault = false, updatedAt = now)) }
        }
        siteWaypointDao.upsert(waypoint)
        return waypoint
    }

    suspend fun endTrip(tripId: String, discard: Boolean) {
        // An unknown trip id returns here, so the team status is not changed either.
        val trip = tripDao.getById(tripId) ?: return
        val now = System.currentTimeMillis()
        tripDao.update(trip.copy(status = if (discard) "CANCELLED" else "COMPLETED", endedAt = now, updatedAt = now))
        // Every ended or discarded trip sets the member to AVAILABLE with no project, site or
        // location.
        updateTeamStatus("AVAILABLE", null, null, null, null, null, "Trip recording ended")
    }

    /**
     * Passes the payload straight to enqueueOutboxEvent, with its default entity id and revision.
     */
    suspend fun syncPush(eventType: String, payload: JSONObject) = enqueueOutboxEvent(eventType, payload)

    suspend fun saveMediaAsset(media: MediaAssetEntity) { EvidenceSuspendTask(8, this, media).invoke() }

    suspend fun updateDownloadStatus(mediaId: String, state: String, detail: String?) = updateMediaSyncState(mediaId, state, detail)

    /** Plans a daily route: the start site first, then each site of [stops] in order. */
    suspend fun createRouteFor(stops: List<Any>, projectId: String, title: String, routeDate: Long, siteId: String, label: String, notes: String): DailyRouteEntity {
        val now = System.currentTimeMillis()
        val route = DailyRouteEntity(IdFactory.newId(), projectId, routeDate, title.trim(), createdAt = now, updatedAt = now)
        database.withTransaction {
            dailyRouteDao.insert(route)
            // The start stop is always at position 1 and has no coordinates.
            dailyRouteStopDao.insert(DailyRouteStopEntity(IdFactory.newId(), route.id, siteId, 1, label, null, null))
            // Items that are not SiteEntity are skipped and numbering uses only the sites kept.
            // For example, [siteA, "x", siteB] puts A at 2 and B at 3.
            stops.filterIsInstance<SiteEntity>().forEachIndexed { index, site ->
                dailyRouteStopDao.insert(DailyRouteStopEntity(IdFactory.newId(), route.id, site.id, index + 2, site.name, site.latitude, site.longitude))
            }
        }
        return route
    }

    suspend fun persistFile(media: MediaAssetEntity, file: File) { EvidenceSuspendTask(this, media, file, 6).invoke() }

    @JvmField val dailyRoutesFlow = dailyRouteDao.getAllFlow()

    @JvmField val dailyRouteStopsFlow = dailyRouteStopDao.getAllFlow()

    suspend fun deleteRoute(route: DailyRouteEntity) = dailyRouteDao.delete(route)

    /** Stores a message from this member to the project ([recipientId] null) or to one member, and queues it. */
    suspend fun sendChatMessage(body: String, projectId: String?, recipientId: String?): ChatMessageEntity {
        // A blank inspector name is shown as "Me". The member's own message is stored as already
        // read.
        val message = ChatMessageEntity(IdFactory.newId(), projectId, getOrCreateMemberId(), getPrefString("pref_inspector", "").ifBlank { "Me" },
            getPrefString("pref_user_role", "UNSET"), recipientId, body.trim(), System.currentTimeMillis(), isRead = true)
        chatMessageDao.insert(message)
        // A null project or recipient is sent as "", so a message to the whole project has a blank
        // recipientId.
        enqueueOutboxEvent("chat", JSONObject().put("id", message.id).put("projectId", projectId ?: "").put("senderId", message.senderId)
            .put("senderName", message.senderName).put("recipientId", recipientId ?: "").put("body", message.body).put("sentAt", message.sentAt))
        return message
    }
}
