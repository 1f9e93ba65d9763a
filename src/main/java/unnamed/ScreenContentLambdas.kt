package unnamed

import android.content.SharedPreferences
import com.ccisoftwaretoolkit.vdrscopepro.data.local.DispatcherOutboxEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ProjectEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.TeamStatusEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import androidx.lifecycle.viewModelScope

private fun MainViewModel.launch(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch(block = block)

/** Four captures; kind 5 is the lazy layout's prefetch effect, kind 12 the report-style items. */
class FourCaptureLambda(private val a: Any?, private val b: Any?, private val c: Any?, private val d: Any?, private val kind: Int) : ValueCallback {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        if (kind == 5) {
            val prefetch = a as PrefetchState
            prefetch.scheduler = d as PrefetchScheduler
            return (p1 as DisposableScope).onDispose { prefetch.scheduler = null }
        }
        // One selectable card per report style; a click stores the style and publishes it and its format.
        val prefs = a as SharedPreferences
        val style = b as MutableValue<Any?>
        val option = d as MutableValue<Any?>
        for (item in (c as ReportSettings).options) (p1 as LazyListScope).item(item.id) { composer ->
            val selected = style.value == item.id
            composer.layout(ColumnMeasurePolicy(2f), Paddings.all(null, 12f), {
                prefs.edit().putString(ReportSettings.KEY, item.id).apply()
                style.value = item.id
                option.value = item.format
            }, if (selected) Theme.colors(composer).containerColor else Theme.colors(composer).cardColor) {
                composer.label(item.title, bold = selected)
                composer.label(item.format, Theme.typography(composer).caption, Theme.colors(composer).mutedText)
            }
        }
        return Unit
    }
}

/** Five captures; kind 9 draws the text cursor, kind 10 saves the edited notes of the viewed evidence. */
class FiveCaptureLambda(private val a: Any?, private val b: Any?, private val c: Any?, private val d: Any?, private val e: Any?, private val kind: Int) : ValueCallback {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        if (kind == 9) {
            val draw = p1 as DrawScope
            draw.drawContent()
            val value = c as TextValue
            if ((a as CursorBlinkState).visible) draw.drawCursor((b as OffsetMap).toTransformed(SelectionRange.start(value.selection)), (e as SolidFill).color)
            return Unit
        }
        val vm = a as MainViewModel
        val text = p1 as String
        (c as MutableValue<Any?>).value = text
        val asset = (e as ReadableValue<Any?>).value as MediaAssetEntity? ?: return Unit
        return vm.launch { vm.prefs.saveMediaAsset(asset.copy(notes = text)) }
    }
}

/** Two captures, kind first; kind 18 is the lazy layout's measure policy, kind 2 a member row's mark. */
class PairLambda(private val kind: Int, private val a: Any?, private val b: Any?) : Action {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        if (kind == 18) return (b as ItemMeasurePolicy).measure(LazyMeasureScope(a as ItemContentFactory, p1 as UiComposer), p2)
        if ((b as MutableValue<Any?>).value == (a as TeamStatusEntity).memberId) IconViews.icon(namedIcon("Selected"), composer = p1 as UiComposer)
        return Unit
    }
}

/** The status row's badge: its icon, and the count beside it when there is one. */
class IconContentLambda(kind: Int, private val count: Int?, private val icon: VectorIcon) : Action {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val c = composer as UiComposer
        c.layout(RowMeasurePolicy(2f), Paddings.all(null, 8f)) {
            IconViews.icon(icon, composer = c)
            if (count != null && count > 0) c.label(count.toString(), Theme.typography(c).caption, bold = true)
        }
        return Unit
    }
}

/** A conversation row's headline (kind 0: the member's name) or supporting line (kind 1: status and message). */
class MemberContentLambda(private val member: TeamStatusEntity, private val kind: Int) : Action {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val c = composer as UiComposer
        if (kind == 0) c.label(member.displayName, bold = true)
        else c.label(listOf(member.status, member.message).filter { it.isNotBlank() }.joinToString(" • "), Theme.typography(c).caption, Theme.colors(c).mutedText)
        return Unit
    }
}

/** The queue row's retry label: Resume for a paused entry, else Retry. */
class EntityContentLambda(private val entity: DispatcherOutboxEntity, kind: Int) : ComposeFunction {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = (composer as UiComposer).label(if (entity.state == "PAUSED") "Resume" else "Retry")
}

/** The project menu: one item per project; choosing one selects it and closes the menu. */
class ProjectMenuLambda(private val projects: ReadableValue<Any?>, private val vm: MainViewModel, private val expanded: MutableValue<Any?>) : ComposeFunction {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        val c = composer as UiComposer
        for (p in projects.value as List<*>) {
            p as ProjectEntity
            c.layout(RowMeasurePolicy(), Paddings.all(SizeModifiers.fillWidth(null), 8f), { vm.selectProject(p); expanded.value = false }) { c.label(p.name) }
        }
        return Unit
    }
}

/** Backup (kind 9) asks for a new document named after the time; restore (kind 10) asks to open a JSON document. */
class LaunchLambda(private val launcher: ResultLauncher, private val kind: Int) : ActionCallback {
    override fun invoke(): Any? = launcher.launch(
        if (kind == 9) "field-data-backup-" + SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date()) + ".json" else arrayOf("application/json")
    )
}

/** Resolves a revision conflict by keeping the phone's change: it is queued again as the next revision. */
class ConflictLambda(
    private val vm: MainViewModel, private val entity: DispatcherOutboxEntity, private val scope: CoroutineScopeHolder, private val host: MessageHost, kind: Int
) : ActionCallback {
    override fun invoke(): Any? = scope.launch {
        val revision = entity.revision + 1
        vm.container.database.dispatcherOutboxDao().insert(entity.copy(
            payloadJson = JSONObject(entity.payloadJson).put("revision", revision).toString(), revision = revision,
            state = "PENDING", attempts = 0, lastError = "", nextRetryAt = 0, httpStatus = null
        ))
        host.showSnackbar("Your " + entity.eventType.replace('_', ' ') + " change will be sent as revision $revision.")
    }
}

/** Kinds 0 and 1 requeue the outbox entry; kind 2 removes it from the queue (evidence stays on the phone only). */
class OutboxActionLambda(private val vm: MainViewModel, private val entity: DispatcherOutboxEntity, private val kind: Int) : ActionCallback {
    override fun invoke(): Any? = vm.launch { if (kind == 2) vm.prefs.markMediaLocalOnly(entity.id) else vm.prefs.retryOutboxEntry(entity.id) }
}

/** Chooses the project chat and closes the conversation list. */
class ConversationClickLambda(private val selectedChat: MutableValue<Any?>, private val chatVisible: MutableValue<Any?>, kind: Int) : ActionCallback {
    override fun invoke(): Any? { selectedChat.value = null; chatVisible.value = false; return Unit }
}

/** Chooses the member's conversation and closes the conversation list. */
class MemberClickLambda(
    private val member: TeamStatusEntity, private val selectedChat: MutableValue<Any?>, private val chatVisible: MutableValue<Any?>, kind: Int
) : ActionCallback {
    override fun invoke(): Any? { selectedChat.value = member.memberId; chatVisible.value = false; return Unit }
}

/** Refreshes the findings with the dispatcher while [loading] is set, then reports the outcome in the snackbar. */
class RefreshLambda(
    kind: Int, private val vm: MainViewModel, private val scope: CoroutineScopeHolder, private val loading: MutableValue<Any?>, private val host: MessageHost
) : ActionCallback {
    override fun invoke(): Any? {
        loading.value = true
        vm.syncNow(setOf("findings"), object : (Any?) -> Any? {
            override fun invoke(p1: Any?): Any? {
                loading.value = false
                val value = (p1 as wh5).value
                return scope.launch { host.showSnackbar(if (value is th5) value.exception.message ?: "Refresh failed." else value.toString()) }
            }
        })
        return Unit
    }
}

/** Flips a Boolean state; kind 17 (a menu's dismiss) only closes it. */
class ToggleLambda(private val state: MutableValue<Any?>, private val kind: Int) : ActionCallback {
    override fun invoke(): Any? { state.value = kind != 17 && state.value != true; return Unit }
}

class IgnoreLambda(kind: Int) : ValueCallback {
    override fun invoke(p1: Any?): Any? = Unit
}

class ProgressLambda(private val progress: TransferProgress, kind: Int) : ActionCallback {
    override fun invoke(): Any? = progress.fraction()
}

/** Asks the running transfer of the evidence to pause. */
class MediaActionLambda(private val vm: MainViewModel, private val asset: MediaAssetEntity, kind: Int) : ActionCallback {
    override fun invoke(): Any? = vm.container.evidenceDownloader.pauseRequests.add(asset.id)
}

/** Closes the report dialog and clears its saving flag. */
class DialogCloseLambda(private val dialog: MutableValue<Any?>, private val saving: MutableValue<Any?>, kind: Int) : ActionCallback {
    override fun invoke(): Any? { dialog.value = false; saving.value = false; return Unit }
}

/** Writes the project's report (case name, inspector, notes) in the stored report style, closes the dialog and shows the outcome. */
class SaveReportTask(
    private val onDone: DialogCloseLambda, private val vm: MainViewModel, private val project: ProjectEntity, private val caseName: String,
    private val inspector: String, private val notes: String, continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val outcome = try {
            val format = ReportSettings.DEFAULT.selected(vm.prefs.prefs).format
            DialogState("Report saved", exportReport(vm, caseName, inspector, vm.orgName.value as String, notes, format, null, null).fileName)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            DialogState("Report failed", e.message ?: "The report for ${project.name} could not be written.")
        }
        onDone.invoke()
        vm.dialogEvents.show(outcome)
    }
}
