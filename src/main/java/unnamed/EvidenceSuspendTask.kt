/*
 * Runs one of ten suspending jobs, chosen by the type code: branches 0 to 8 and a default. Each
 * branch casts the three untyped argument slots to the types it needs, so callers must fill the
 * slots that branch reads. Branches 6, 7, 8 and the default write media, project or observation
 * rows through DBUtil.performSuspending on the DAO's database. They then record an audit entry, or
 * push a sync payload, through the same FieldDataStore. Branches 4 and 5 rewrite entries of a
 * camera control's infoBundleMap and then send the merged map to updateCameraStateAsync.
 */
package unnamed

import android.hardware.camera2.CaptureRequest
import android.util.Log
import androidx.camera.core.impl.Config

import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ObservationEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ProjectEntity

import java.io.File
import java.util.LinkedHashMap
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import org.json.JSONObject
import kotlinx.coroutines.withContext
import androidx.room.util.DBUtil

/**
 * invoke returns Unit from most branches, but branches 1, 4 and 5 return whatever their last call
 * returns.
 */
class EvidenceSuspendTask(
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    private val type: Int
) : suspend () -> Any? {

    /**
     * Fills the slots that branch 7 reads: the store in arg1 and the asset in arg3, with arg2 left
     * null.
     */
    constructor(store: FieldDataStore, asset: MediaAssetEntity) : this(store, null, asset, 7)

    /**
     * Puts the target in arg2 and the store in arg3, the layout that branch 8 and the default
     * branch read; arg1 stays null, so this constructor only fits branches that never read arg1.
     */
    constructor(type: Int, store: FieldDataStore, target: Any?) : this(null, target, store, type)

    override suspend fun invoke(): Any? {
        return when (type) {
            0 -> {
                val state = arg1 as h9
                // h is called on the state before the two objects built around that same state are
                // passed to ho0.a.
                state.h(arg2)
                ho0.a(z8(state, 4), z0(arg3 as jg2, state, null, 4))
                Unit
            }
            1 -> {
                (arg1 as ir4).e(arg2 as ks6, arg3 as hg2)
            }
            2 -> {
                val holder = arg1 as yl5
                // The block runs in the context held by holder.a, and its result is taken as a
                // nullable String; only a non-null value is passed on to b under a fixed key.
                val msgId = withContext(holder.a, dq3(arg3 as hg2, holder, null, 13)) as String?
                if (msgId != null) {
                    (arg2 as ap3).b("mbx.RouteLine", msgId)
                }
                Unit
            }
            3 -> {
                val priority = arg3 as InputPriority
                val scope = arg2 as yd0
                val holder = arg1 as nr6
                try {
                    // Runs the block under a 1500 ms timeout
                    suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                        pk8.d(hq6(1500L, continuation), d5(scope, null, 29))
                    }
                } finally {
                    // Because this sits in finally, holder.a() also runs when the block throws,
                    // including on cancellation; it is skipped only for
                    // InputPriority.PreventUserInput.
                    if (priority != InputPriority.PreventUserInput) {
                        holder.a()
                    }
                }
                Unit
            }
            4 -> {
                val control = arg1 as UseCaseCameraRequestControlImpl
                val parameters = control.infoBundleMap
                @Suppress("UNCHECKED_CAST")
                val list = arg3 as List<CaptureRequest.Key<*>>
                val id = arg2 as UseCaseCameraRequestControl.Type
                if (Log.isLoggable("CXCP", Log.DEBUG)) {
                    Log.d("CXCP", "UseCaseCameraRequestControlImpl#removeParametersAsync: [" + id + "] keys = " + list)
                }
                // A type with no entry yet first gets a default InfoBundle, so removing keys from
                // an unset type still stores and merges an entry.
                val current = parameters.getOrPut(id) { InfoBundle(null, null, null, 15) }
                // The current options are copied into a fresh builder and the keys are removed
                // from that copy, so current.options itself is left as it was.
                val builder = Camera2ImplConfig.Builder(0)
                builder.insertAllOptions(current.options.mutableConfig)
                for (key in list) {
                    builder.mutableConfig.removeOption(Camera2ImplConfig.createCaptureRequestOption(key))
                }
                // Stores a new entry instead of changing the old one, keeping the current tags,
                // listeners and template.
                parameters.put(id, InfoBundle(builder, ju3.k(current.tags), qu0.j0(current.listeners), current.template))
                // Every type's bundle is merged, not only this one, so the camera state receives
                // all controls' options together.
                control.updateCameraStateAsync(UseCaseCameraRequestControlImpl.merge(control.infoBundleMap), null)
            }
            5 -> {
                val control = arg1 as UseCaseCameraRequestControlImpl
                if (Log.isLoggable("CXCP", Log.DEBUG)) {
                    Log.d("CXCP", "UseCaseCameraRequestControlImpl#updateCamera2ConfigAsync")
                }
                val builder = Camera2ImplConfig.Builder(0)
                builder.insertAllOptions(arg2 as Config)
                @Suppress("UNCHECKED_CAST")
                val mutableMap = LinkedHashMap(arg3 as Map<CaptureRequest.Key<*>, Any>)
                // This replaces any earlier CAMERA2_CAMERA_CONTROL entry outright; its old options
                // and tags are not merged in.
                control.infoBundleMap.put(UseCaseCameraRequestControl.Type.CAMERA2_CAMERA_CONTROL, InfoBundle(builder, mutableMap, null, 12))
                control.updateCameraStateAsync(UseCaseCameraRequestControlImpl.merge(control.infoBundleMap), null)
            }
            6 -> {
                val target = arg3 as File
                val asset = arg2 as MediaAssetEntity
                val fd = arg1 as FieldDataStore
                val dao = fd.mediaAssetDao as LocalDaoImpl
                // The new path is written first, then the audit gets a copy carrying that absolute
                // path, with the asset's sha256 recorded as the verified hash.
                DBUtil.performSuspending(dao.db, false, true, UpdateLocalPathBlock(target.absolutePath, asset.id, 3))
                val updated = asset.copy(filePath = target.absolutePath)
                fd.recordMediaAudit(
                    updated,
                    "DOWNLOAD",
                    JSONObject().put("verifiedSha256", asset.sha256)
                )
                Unit
            }
            7 -> {
                val asset = arg3 as MediaAssetEntity
                val fd = arg1 as FieldDataStore
                val existing = fd.projectDao.getById(asset.projectId)
                // The asset keeps its project only when that project exists and is not trashed.
                // For example, if the asset's project p1 is trashed or gone, a recovery project is
                // inserted, its id is used, and moved becomes true.
                val targetProjectId = if (existing != null && !existing.isTrashed) existing.id else {
                    val now = System.currentTimeMillis()
                    // Created and updated times share one clock reading, and the creator id comes
                    // from getOrCreateMemberId.
                    val rescue = ProjectEntity(
                        id = IdGenerator.newId(),
                        name = "Recovered Evidence",
                        client = "Local recovery",
                        status = "RECOVERED",
                        creatorMemberId = fd.getOrCreateMemberId(),
                        createdAt = now,
                        updatedAt = now
                    )
                    val projectDao = fd.projectDao as LocalDaoImpl
                    DBUtil.performSuspending(projectDao.db, false, true, InsertProjectBlock(projectDao, rescue, 2))
                    rescue.id
                }
                val mediaDao = fd.mediaAssetDao as LocalDaoImpl
                // Moves the asset out of the trash, into the target project when it differs
                val moved = targetProjectId != asset.projectId
                DBUtil.performSuspending(mediaDao.db, false, true, RestoreMediaBlock(moved, targetProjectId, asset.id, 1))
                // The audit receives the asset as it was passed in, with the chosen project id in
                // its details.
                fd.recordMediaAudit(
                    asset,
                    "RESTORED_FROM_TRASH",
                    JSONObject().put("projectId", targetProjectId)
                )
                Unit
            }
            8 -> {
                val asset = arg2 as MediaAssetEntity
                val fd = arg3 as FieldDataStore
                // Each metadata update raises the revision by one, for example from 4 to 5, and
                // the outbox event carries that new revision alongside the id.
                val updated = asset.copy(
                    revision = asset.revision + 1L,
                    updatedAt = System.currentTimeMillis()
                )
                val mediaDao = fd.mediaAssetDao as LocalDaoImpl
                DBUtil.performSuspending(mediaDao.db, false, true, UpdateMediaBlock(mediaDao, updated, 1))
                fd.recordMediaAudit(
                    updated,
                    "METADATA_UPDATED",
                    JSONObject().put("notesChanged", true)
                )
                // The event is queued only after the row update and the audit, and it is built
                // from the updated copy's JSON.
                fd.enqueueOutboxEvent("media", fd.mediaToJson(updated), updated.id, updated.revision)
                val projectDao = fd.projectDao as LocalDaoImpl
                val projectId = asset.projectId
                val now = System.currentTimeMillis()
                // Last, the owning project is stamped with its own fresh time reading, taken apart
                // from the asset's updatedAt.
                DBUtil.performSuspending(projectDao.db, false, true, TouchProjectBlock(3, now, projectId))
                Unit
            }
            else -> {
                val fd = arg3 as FieldDataStore
                // Only updatedAt changes before the row is written and pushed.
                val updated = (arg2 as ObservationEntity)
                  .copy(updatedAt = System.currentTimeMillis())
                val observationDao = fd.observationDao as ObservationDaoImpl
                DBUtil.performSuspending(observationDao.db, false, true, UpdateObservationBlock(observationDao, updated, 2))
                // A null primaryMediaId is sent as an empty string. A null dueAt becomes
                // JSONObject.NULL, which keeps the key in the payload, since org.json's put with a
                // plain null removes the key instead.
                fd.syncPush(
                    "observation",
                    JSONObject()
                      .put("id", updated.id)
                      .put("projectId", updated.projectId)
                      .put("primaryMediaId", updated.primaryMediaId ?: "")
                      .put("title", updated.title)
                      .put("description", updated.description)
                      .put("category", updated.category)
                      .put("severity", updated.severity)
                      .put("status", updated.status)
                      .put("assignedTo", updated.assignedTo)
                      .put("reportedBy", updated.reportedBy)
                      .put("dueAt", updated.dueAt ?: JSONObject.NULL)
                      .put("createdAt", updated.createdAt)
                      .put("updatedAt", updated.updatedAt)
                )
                Unit
            }
        }
    }
}
