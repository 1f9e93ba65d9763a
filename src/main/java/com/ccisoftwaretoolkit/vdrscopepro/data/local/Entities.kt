/*
 * Defines each table's row type as an immutable data class. Defaults for status, source, flags and
 * optional times mean a new row needs only its required fields. Rows refer to one another by
 * string ids such as projectId, siteId, routeId and mediaId. Changes are made by copying a row, as
 * ViewModelTask does when it reassigns an AssignmentEntity with a new assignedTo and an updatedAt
 * taken from System.currentTimeMillis.
 */
package com.ccisoftwaretoolkit.vdrscopepro.data.local

// Table rows. Property order is column order and constructor order (DaoDispatchFunction builds some positionally).

data class ProjectEntity(
    val id: String, val name: String, val client: String = "", val code: String = "",
    val status: String = "ACTIVE", val source: String = "LOCAL", val creatorMemberId: String = "",
    val isTrashed: Boolean = false, val trashedAt: Long? = null, val createdAt: Long, val updatedAt: Long
)

/**
 * Coordinates are nullable. SiteMapViews shows a distance only when both are set and a device
 * location is known, and otherwise shows an empty string.
 */
data class SiteEntity(
    val id: String, val projectId: String, val name: String, val address: String,
    val latitude: Double?, val longitude: Double?, val createdBy: String = "", val createdAt: Long,
    val trashedAt: Long? = null
)

/**
 * A new asset defaults to derivativeType ORIGINAL, revision 1, evidenceRevision 1, transferState
 * LOCAL_ONLY and locationPrecision UNAVAILABLE, with originalMediaId, parentMediaId and
 * originalSha256 null. trashedAt and deletedAt are separate stamps, written through
 * MediaDao.softDelete and markDeleted.
 */
data class MediaAssetEntity(
    val id: String, val projectId: String, val siteId: String?, val mediaType: String,
    val fileName: String, val filePath: String, val mimeType: String?, val sizeBytes: Long,
    val capturedAt: Long, val importedAt: Long, val capturedBy: String,
    val latitude: Double?, val longitude: Double?, val sha256: String, val tags: String, val notes: String,
    val updatedAt: Long, val originalMediaId: String? = null, val parentMediaId: String? = null,
    val originalSha256: String? = null, val locationFixAt: Long? = null, val locationAccuracyMeters: Float? = null,
    val locationProvider: String? = null, val locationFixAgeMillis: Long? = null,
    val locationPrecision: String = "UNAVAILABLE", val locationConfirmed: Boolean = false,
    val isFavorite: Boolean = false, val isArchived: Boolean = false, val serverObjectId: String? = null,
    val revision: Long = 1, val evidenceRevision: Int = 1, val derivativeType: String = "ORIGINAL",
    val editOperationsJson: String = "", val editReason: String = "",
    val transferState: String = "LOCAL_ONLY", val transferError: String = "",
    val trashedAt: Long? = null, val deletedAt: Long? = null
)

/**
 * Ties one media id to a target given as a type string plus an id.
 */
data class MediaLinkEntity(val id: String, val mediaId: String, val targetType: String, val targetId: String, val createdAt: Long)

/**
 * primaryMediaId and dueAt may be null. category, assignedTo and source default to GENERAL, empty
 * and LOCAL, while severity and status have no default.
 */
data class ObservationEntity(
    val id: String, val projectId: String, val primaryMediaId: String?, val title: String, val description: String,
    val category: String = "GENERAL", val severity: String, val status: String, val assignedTo: String = "",
    val reportedBy: String, val source: String = "LOCAL", val dueAt: Long? = null, val createdAt: Long, val updatedAt: Long
)

data class ReportEntity(
    val id: String, val projectId: String, val title: String, val fileName: String, val filePath: String,
    val pageCount: Int, val sha256: String, val createdAt: Long
)

/**
 * A trip starts as RECORDING with a null endedAt. expiresAt has no default, so every trip is
 * inserted with an expiry time.
 */
data class TripEntity(
    val id: String, val projectId: String, val siteId: String, val routeLabel: String, val status: String = "RECORDING",
    val startedAt: Long, val endedAt: Long? = null, val expiresAt: Long, val updatedAt: Long
)

data class CaptureSessionEntity(
    val id: String, val projectId: String, val siteId: String, val title: String, val startedAt: Long, val endedAt: Long? = null
)

/**
 * eventHash is required, while previousEventHash may be null, as may the hash
 * EvidenceAuditDao.getLatestHash answers for a media id.
 */
data class EvidenceAuditEntity(
    val id: String, val mediaId: String, val projectId: String, val eventType: String, val eventAt: Long,
    val actorMemberId: String, val deviceId: String, val appVersion: String, val detailJson: String,
    val previousEventHash: String?, val eventHash: String
)

data class NavigationAuditEntity(
    val id: String, val sessionId: String, val projectId: String, val eventType: String, val message: String,
    val createdAt: Long, val latitude: Double?, val longitude: Double?, val accuracyMeters: Float?, val detailJson: String
)

data class NavigationSessionEntity(
    val id: String, val projectId: String, val siteId: String?, val status: String = "ACTIVE",
    val latitude: Double? = null, val longitude: Double? = null, val lastAccuracyMeters: Float? = null,
    val startedAt: Long, val updatedAt: Long
)

data class AssignmentEntity(
    val id: String, val projectId: String, val siteId: String, val title: String, val assignedTo: String,
    val assignedBy: String, val instructions: String, val completedAt: Long? = null, val createdAt: Long, val updatedAt: Long
)

/**
 * Found by memberId through TeamStatusDao.getByMember and written by upsert, since there is no
 * separate id column. The project, site and fix may all be null.
 */
data class TeamStatusEntity(
    val memberId: String, val displayName: String, val status: String, val projectId: String?, val siteId: String?,
    val latitude: Double?, val longitude: Double?, val accuracyMeters: Float?, val message: String,
    val source: String = "LOCAL", val updatedAt: Long
)

/**
 * A new event starts PENDING with zero attempts, an empty error and nextRetryAt 0.
 * DispatcherOutboxDao.scheduleRetry later sets the attempt time, error, state, retry time and
 * httpStatus.
 */
data class DispatcherOutboxEntity(
    val id: String, val eventType: String, val payloadJson: String, val createdAt: Long, val entityId: String?,
    val revision: Long, val state: String = "PENDING", val attempts: Int = 0, val lastError: String = "",
    val lastAttemptAt: Long? = null, val nextRetryAt: Long = 0, val httpStatus: Int? = null
)

/**
 * Every allow flag defaults to true and requireExplicitTripStart to false. A policy built with
 * only id, name and times therefore permits everything and has an empty apiBaseUrl.
 */
data class RoutePolicyEntity(
    val id: String, val name: String, val allowTripRecording: Boolean = true, val allowImageEditing: Boolean = true,
    val allowRedaction: Boolean = true, val allowOriginalExport: Boolean = true, val allowLiveLocation: Boolean = true,
    val apiBaseUrl: String = "", val requireExplicitTripStart: Boolean = false, val isDefault: Boolean = false,
    val createdAt: Long, val updatedAt: Long
)

data class VehicleProfileEntity(
    val id: String, val name: String, val vehicleType: String = "CAR", val projectId: String = "",
    val maxHeightMeters: Double? = null, val maxWidthMeters: Double? = null, val maxLengthMeters: Double? = null,
    val maxWeightTonnes: Double? = null, val maxSpeedKmh: Int? = null, val isDefault: Boolean = false,
    val createdAt: Long, val updatedAt: Long
)

/**
 * Unlike SiteEntity, latitude and longitude are required here, and isDefault has no default value.
 */
data class SiteWaypointEntity(
    val id: String, val projectId: String, val siteId: String, val waypointType: String, val label: String,
    val latitude: Double, val longitude: Double, val note: String, val isDefault: Boolean, val createdAt: Long, val updatedAt: Long
)

data class SyncTombstoneEntity(val id: String, val entityType: String, val entityId: String, val revision: Long, val deletedAt: Long)

data class DailyRouteEntity(
    val id: String, val projectId: String, val routeDate: Long, val title: String, val status: String = "PLANNED",
    val createdAt: Long, val updatedAt: Long
)

/**
 * Belongs to a DailyRouteEntity through routeId and is ordered by sequence. Coordinates may be
 * null.
 */
data class DailyRouteStopEntity(
    val id: String, val routeId: String, val siteId: String, val sequence: Int, val label: String,
    val latitude: Double?, val longitude: Double?, val status: String = "PLANNED"
)

/**
 * projectId and recipientId decide where a message belongs. Both null is the organisation
 * broadcast, a projectId with a null recipientId is the project channel, and a sender and
 * recipient pair is a two-way conversation, as ChannelMessagesQuery and ConversationQuery select
 * them.
 */
data class ChatMessageEntity(
    val id: String, val projectId: String?, val senderId: String, val senderName: String, val senderRole: String,
    val recipientId: String?, val body: String, val sentAt: Long, val isRead: Boolean = false
)
