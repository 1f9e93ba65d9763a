@file:Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")

package unnamed

import com.ccisoftwaretoolkit.vdrscopepro.data.local.*
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

enum class AssignmentAction { SELECT_PROJECT, SELECT_ASSIGNMENT, REVIEW_SYNC, START_TRIP, CAPTURE_EVIDENCE, CREATE_REPORT }

/**
 * What the field worker should do next: the current assignment (id, title as [headline], its site
 * and instructions), the suggested [action] with its label and screen route, and live counts.
 */
data class AssignmentState(
    val assignmentId: String?, val headline: String, val siteName: String?, val instructions: String?,
    val action: AssignmentAction, val actionLabel: String, val route: String,
    val tripRecording: Boolean, val navigationActive: Boolean, val syncPending: Boolean,
    val openAssignments: Int, val evidenceCount: Int, val reportCount: Int, val queuedEvents: Int, val attentionEvents: Int
)

/** The active project and site, the open assignment to work on, the recording trip and the outbox counts. */
data class ProjectContext(
    val project: ProjectEntity?, val site: SiteEntity?, val assignment: AssignmentEntity?, val openAssignments: Int,
    val recordingTrip: TripEntity?, val queuedEvents: Int, val attentionEvents: Int
)

/** The active project's media and the number of its reports. */
data class AssignmentSummary(val media: List<MediaAssetEntity>, val reportCount: Int)

/** (list, id) → the item with that id: kind 0 project, 1 site, 2 media asset. */
class FindByIdCombiner(arity: Int, completion: Continuation<*>?, private val kind: Int) : suspend (Any?, Any?) -> Any? {
    override suspend fun invoke(items: Any?, id: Any?): Any? = (items as List<Any>).firstOrNull {
        id == when (kind) {
            0 -> (it as ProjectEntity).id
            1 -> (it as SiteEntity).id
            else -> (it as MediaAssetEntity).id
        }
    }
}

/** (list, active project) → that project's items: kind 0 media, 1 reports; none without a project. */
class ProjectFilterCombiner(arity: Int, completion: Continuation<*>?, private val kind: Int) : suspend (Any?, Any?) -> Any? {
    override suspend fun invoke(items: Any?, project: Any?): Any? {
        val id = (project as ProjectEntity?)?.id ?: return emptyList<Any>()
        return (items as List<Any>).filter { id == if (kind == 0) (it as MediaAssetEntity).projectId else (it as ReportEntity).projectId }
    }
}

/**
 * Active project → Flow of its sites (0), reports (1), media (2), trips (3), observations (4),
 * assignments (5) or chat messages (6); kind 7 maps a media asset to its lineage: every asset
 * derived from the same original (through parent links), oldest revision first.
 */
class ProjectFlowMapper(private val kind: Int, private val vm: MainViewModel, completion: Continuation<*>?) : suspend (Any?) -> Flow<*> {
    override suspend fun invoke(value: Any?): Flow<*> {
        if (value == null) return flowOf(emptyList<Any>())
        if (kind == 7) {
            val asset = value as MediaAssetEntity
            return (vm.allMediaFlow as Flow<List<MediaAssetEntity>>).map { all ->
                val byId = all.associateBy { it.id }
                fun root(a: MediaAssetEntity): String = a.parentMediaId?.let(byId::get)?.let(::root) ?: a.originalMediaId ?: a.id
                all.filter { root(it) == root(asset) }.sortedBy { it.evidenceRevision }
            }
        }
        val id = (value as ProjectEntity).id
        val store = vm.prefs
        return when (kind) {
            0 -> of(vm.allSitesFlow, id, SiteEntity::projectId)
            1 -> of(vm.allReportsFlow, id, ReportEntity::projectId)
            2 -> of(vm.allMediaFlow, id, MediaAssetEntity::projectId)
            3 -> of(store.tripsFlow, id, TripEntity::projectId)
            4 -> of(vm.allObservationsFlow, id, ObservationEntity::projectId)
            5 -> of(store.assignmentDao.getAllFlow(), id, AssignmentEntity::projectId)
            else -> store.chatDao.getForProject(id)
        }
    }

    private fun <T> of(flow: Any, projectId: String, projectOf: (T) -> String): Flow<List<T>> =
        (flow as Flow<List<T>>).map { all -> all.filter { projectOf(it) == projectId } }
}

private val QUEUED = setOf("PENDING", "RETRYING", "SENDING")
private val ATTENTION = setOf("PAUSED", "DEAD_LETTER", "BLOCKED")

/** (active project, active site, project assignments, project trips, outbox) → ProjectContext. */
class ProjectContextCombiner(completion: Continuation<*>?) : suspend (Any?, Any?, Any?, Any?, Any?) -> Any? {
    override suspend fun invoke(project: Any?, site: Any?, assignments: Any?, trips: Any?, outbox: Any?): Any? {
        val active = site as SiteEntity?
        val open = (assignments as List<AssignmentEntity>).filter { it.completedAt == null }
        val events = outbox as List<DispatcherOutboxEntity>
        return ProjectContext(
            project as ProjectEntity?, active, open.firstOrNull { it.siteId == active?.id } ?: open.firstOrNull(), open.size,
            (trips as List<TripEntity>).firstOrNull { it.status == "RECORDING" },
            events.count { it.state in QUEUED }, events.count { it.state in ATTENTION }
        )
    }
}

/** (project media, project reports, filtered reports) → AssignmentSummary; reports are counted once by id. */
class AssignmentSummaryCombiner(arity: Int, completion: Continuation<*>?) : suspend (Any?, Any?, Any?) -> Any? {
    override suspend fun invoke(media: Any?, reports: Any?, filtered: Any?): Any? =
        AssignmentSummary(media as List<MediaAssetEntity>, ((reports as List<ReportEntity>) + (filtered as List<ReportEntity>)).distinctBy { it.id }.size)
}

/**
 * (project context, summary, navigation sessions or null, trips or null) → AssignmentState. The next
 * step goes: choose a project, clear sync problems, choose an assignment, start the trip, capture
 * evidence at the assignment's site, write the report.
 */
class DispatcherContextCombiner(private val vm: MainViewModel, completion: Continuation<*>?) : suspend (Any?, Any?, Any?, Any?) -> Any? {
    override suspend fun invoke(context: Any?, summary: Any?, sessions: Any?, trips: Any?): Any? {
        val c = context as ProjectContext
        val s = summary as AssignmentSummary
        val assignment = c.assignment
        val siteId = assignment?.siteId ?: c.site?.id
        val siteName = if (siteId == c.site?.id) c.site?.name
            else (vm.projectSitesFlow.value as List<SiteEntity>).firstOrNull { it.id == siteId }?.name
        val evidence = if (siteId == null) s.media.size else s.media.count { it.siteId == siteId }
        val tripRecording = c.recordingTrip != null || (trips as List<TripEntity>?).orEmpty().any { it.status == "RECORDING" }
        val navigating = (sessions as List<NavigationSessionEntity>?).orEmpty().any { it.status == "ACTIVE" }
        val (action, label, route) = when {
            c.project == null -> Triple(AssignmentAction.SELECT_PROJECT, "Choose a project", "projects")
            c.attentionEvents > 0 -> Triple(AssignmentAction.REVIEW_SYNC, "Review sync queue", "cloud-sync")
            assignment == null -> Triple(AssignmentAction.SELECT_ASSIGNMENT, "Open assignments", "operations")
            evidence == 0 && !tripRecording && !navigating -> Triple(AssignmentAction.START_TRIP, "Start trip", "operations")
            evidence == 0 -> Triple(AssignmentAction.CAPTURE_EVIDENCE, "Capture evidence", "camera")
            s.reportCount == 0 -> Triple(AssignmentAction.CREATE_REPORT, "Create report", "reports")
            else -> Triple(AssignmentAction.SELECT_ASSIGNMENT, "Open assignments", "operations")
        }
        return AssignmentState(
            assignment?.id, assignment?.title ?: if (c.project == null) "No project selected" else "No current assignment",
            siteName, assignment?.instructions?.ifBlank { null }, action, label, route,
            tripRecording, navigating, c.queuedEvents > 0, c.openAssignments, evidence, s.reportCount, c.queuedEvents, c.attentionEvents
        )
    }
}

/** The view model's one-argument callbacks: kind 4 a result callback that does nothing, 12 the chat message count. */
class ViewModelMapper(private val kind: Int) : Mapper {
    override fun invoke(p1: Any?): Any? =
        if (kind == 12) (p1 as Database).query("SELECT COUNT(*) FROM chat_messages").use { if (it.moveToNext()) it.getInt(0) else 0 }
        else Unit
}
