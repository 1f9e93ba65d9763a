package unnamed

import com.ccisoftwaretoolkit.vdrscopepro.data.local.AssignmentEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ChatMessageEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.DailyRouteEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ProjectEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ReportEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.SiteEntity
import com.ccisoftwaretoolkit.vdrscopepro.data.local.TeamStatusEntity
import android.location.Location
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalForInheritanceCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

// ---- Chat: the queries on chat_messages (oldest first) and the screen's lambdas ----

/** The project's shared channel; with no project, the organisation's broadcast. */
class ChannelMessagesQuery(private val projectId: String?, kind: Int) : (Database) -> Any? {
    override fun invoke(d: Database): Any? = if (projectId == null)
        DbTables.chatMessages.list(d, "SELECT * FROM chat_messages WHERE projectId IS NULL AND recipientId IS NULL ORDER BY sentAt")
    else DbTables.chatMessages.list(d, "SELECT * FROM chat_messages WHERE projectId = ? AND recipientId IS NULL ORDER BY sentAt", projectId)
}

/** The two-way conversation of [ownId] and [partnerId]. */
class ConversationQuery(private val ownId: String, private val partnerId: String, kind: Int) : (Database) -> Any? {
    override fun invoke(d: Database): Any? = DbTables.chatMessages.list(
        d, "SELECT * FROM chat_messages WHERE (senderId = ? AND recipientId = ?) OR (senderId = ? AND recipientId = ?) ORDER BY sentAt",
        ownId, partnerId, partnerId, ownId
    )
}

/** A bubble's content (the message text), or with [changed] the bubble's restart. */
class ChatBubbleContent @JvmOverloads constructor(private val message: ChatMessageEntity, private val isOwn: Boolean, private val changed: Int = -1) : Action {
    override fun invoke(composer: Any?, ignored: Any?): Any? {
        val c = composer as Composer
        if (changed >= 0) ChatComposablesKt.ChatMessageBubble(message, isOwn, c, changed or 1)
        else TextElements.text(message.body, Paddings.uniform(null, 12f), if (isOwn) MaterialTheme.colorScheme(c).onPrimary else MaterialTheme.colorScheme(c).onSurface, composer = c)
        return Unit
    }
}

class ChatListRestart(private val vm: MainViewModel, private val padding: PaddingValues, private val changed: Int, kind: Int) : Action {
    override fun invoke(composer: Any?, ignored: Any?): Any? = ChatComposablesKt.ChatList(vm, padding, composer as Composer, changed or 1)
}

/** The input bar: the message field and Send, which sends to the chosen member or else to the project. */
class ChatInputBar(private val project: MutableValue<Any?>, private val text: MutableValue<Any?>, private val vm: MainViewModel, private val partner: MutableValue<Any?>) : Action {
    override fun invoke(composer: Any?, ignored: Any?): Any? {
        val c = composer as UiComposer
        val body = text.value as String
        c.layout(RowMeasurePolicy(8f), Paddings.uniform(SizeModifiers.fillWidth(null), 8f)) {
            c.emit(UiNode("field").apply {
                modifier = RowScopeImpl.instance.weight(null, 1f)
                props["text"] = body
                props["label"] = "Message"
                props["onValueChange"] = { v: Any? -> text.value = v }
            })
            Buttons.filled({
                vm.sendChatMessage(body, (project.value as ProjectEntity?)?.id, partner.value as String?)
                text.value = ""
            }, enabled = body.isNotBlank(), composer = c, content = { c2, _ -> c2.label("Send") })
        }
        return Unit
    }
}

/** The message list: one bubble per message, each marked read once shown. */
class ChatMessagesContent(private val messages: ReadableValue<*>, private val userId: String, private val vm: MainViewModel, kind: Int) : (Any?) -> Any? {
    override fun invoke(scope: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        for (m in messages.value as List<ChatMessageEntity>) (scope as LazyListScope).item(m.id) { c ->
            ChatComposablesKt.ChatMessageBubble(m, m.senderId == userId, c as Composer, 0)
            LaunchedEffects.launched(m.id, MultiTaskCoroutine(m, vm, null, 6), c)
        }
        return Unit
    }
}

/** Scrolls to the newest message. */
class ScrollToNewestEffect(private val state: LazyListState, private val messages: ReadableValue<*>, completion: Continuation<*>?, kind: Int) : hg2 {
    override suspend fun invoke(p1: Any?): Any? {
        val count = (messages.value as List<*>).size
        if (count > 0) state.scrollToItem(count - 1)
        return Unit
    }
}

/** Hides the conversation picker. */
class HidePickerAction(private val visible: MutableValue<Any?>, kind: Int) : () -> Any? {
    override fun invoke(): Any? { visible.value = false; return Unit }
}

// ---- ComposableBlocks' lambdas, labels and composables ----

private fun nameOf(item: Any?): String = when (item) {
    is ProjectEntity -> item.name
    is SiteEntity -> item.name
    is TeamStatusEntity -> item.displayName
    is AssignmentEntity -> item.title
    else -> item.toString()
}

/** Items of [list] as rows; a click selects the item and tells [onItem]. */
class ListContentLambda(private val list: List<*>, private val onItem: OneArgFunction, private val itemState: MutableValue<Any?>, project: ProjectEntity?, kind: Int) : OneArgFunction {
    override fun invoke(p1: Any?): Any? {
        list.forEachIndexed { i, item -> (p1 as LazyListScope).item(i) { c -> c.layout(RowMeasurePolicy(), null, { itemState.value = item; onItem(item) }) { c.label(nameOf(item)) } } }
        return Unit
    }
}

/** Stores what the callback hears. */
class StateSetterLambda(private val state: MutableValue<Any?>, kind: Int) : OneArgFunction {
    override fun invoke(p1: Any?): Any? { state.value = p1; return Unit }
}

/** 6 clears the state; 15 opens the conversation picker. */
class StateActionLambda(private val state: MutableValue<Any?>, private val kind: Int) : NoArgFunction {
    override fun invoke(): Any? { state.value = if (kind == 15) true else null; return Unit }
}

fun interface ActionHost { fun render(action: NoArgFunction, composer: UiComposer, changed: Int) }

class ButtonLabel(private val text: String) : ContentLambda {
    override fun invoke(composer: Any?, changed: Any?): Any? = TextElements.text(text, composer = composer as UiComposer)
}

object MemberLabels { @JvmField val primary = ButtonLabel("Assign"); @JvmField val media = ButtonLabel("Open") }
object SiteLabels { @JvmField val contextAction = ButtonLabel("Open in Maps"); @JvmField val projectAction = ButtonLabel("Select"); @JvmField val formAction = ButtonLabel("Save site") }
object PickerLabels { @JvmField val selectAction = ButtonLabel("Apply") }
object ReportLabels { @JvmField val reportAction = ButtonLabel("Delete report") }

/** The date range picker: the month it shows, and the range chosen in it. */
data class PickerState(val displayedMonthMillis: Long)
data class SelectionState(val startMillis: Long?, val endMillis: Long?)

class ClickLambda(private val a: Any?, private val b: Any?, private val c: Any?, private val d: Any?, private val kind: Int) : NoArgFunction {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (kind) {
            // Media: open the asset, keep it as the chosen one, then onDone.
            10 -> { MainViewModel.openMediaAsset(a as MainViewModel, b as MediaAssetEntity); (d as MutableValue<Any?>).value = b; (c as NoArgFunction)() }
            // Member: make the member the assignment target and open the assignment choice.
            11 -> { (b as MutableValue<Any?>).value = a; (c as MutableValue<Any?>).value = null; (d as MutableValue<Any?>).value = true }
            // Site: make it the active site, mark it chosen and open it in a maps app.
            16 -> { (b as MainViewModel).selectSite(a as SiteEntity); (d as MutableValue<Any?>).value = a.id; MainViewModel.openSiteInMaps(b, a) }
            // Project: select it, mark it chosen and close the project menu.
            17 -> { (a as MainViewModel).selectProject(b as ProjectEntity); (c as MutableValue<Any?>).value = b.id; (d as MutableValue<Any?>).value = false }
            // Date range: apply the chosen start (else the shown month's start) and the range.
            18 -> { (c as MutableValue<Any?>).value = (b as SelectionState).startMillis ?: (a as PickerState).displayedMonthMillis; (d as MutableValue<Any?>).value = b }
            // Report: delete it and drop the drafts made for it.
            19 -> { (a as MainViewModel).deleteReport(b as ReportEntity); (c as MutableValue<Any?>).value = null; (d as MutableValue<Any?>).value = null }
        }
        return Unit
    }
}

/** Saves the site form's name and address drafts. */
class SiteUpdateLambda(private val vm: MainViewModel, private val site: SiteEntity, private val nameDraft: MutableValue<Any?>, private val addressDraft: MutableValue<Any?>) : NoArgFunction {
    override fun invoke(): Any? = vm.updateSite(site, nameDraft.value as String, addressDraft.value as String, site.latitude, site.longitude, object : (Any?) -> Any? { override fun invoke(p1: Any?) = p1 })
}

open class ItemState(@JvmField val title: String, @JvmField val detail: String)
/** An item's trailing actions. */
interface ItemActions : ContentLambda
fun interface SelectionCallback { fun select(id: String?) }

object ItemViews {
    @JvmStatic fun content(onClick: NoArgFunction, modifier: UiModifier?, state: ItemState, actions: ItemActions, composer: UiComposer, changed: Int) =
        composer.layout(RowMeasurePolicy(8f), modifier, onClick) {
            composer.layout(ColumnMeasurePolicy(), RowScopeImpl.instance.weight(null, 1f)) { composer.label(state.title, bold = true); composer.label(state.detail) }
            actions.invoke(composer, 0)
        }
}

object SiteMapViews {
    /** A site with its distance from [location] when both are known. */
    @JvmStatic fun siteMarker(site: SiteEntity, location: Location?, onClick: NoArgFunction, onSelect: SelectionCallback, composer: UiComposer, changed: Int) {
        val distance = if (location != null && site.latitude != null && site.longitude != null)
            Location("").apply { latitude = site.latitude; longitude = site.longitude }.distanceTo(location).toInt().toString() + " m" else ""
        composer.layout(RowMeasurePolicy(8f), null, { onSelect.select(site.id); onClick() }) { composer.label(site.name, bold = true); composer.label(distance) }
    }

    @JvmStatic fun pinList(pins: List<*>, selectedId: String?, onOpen: NoArgFunction, onPinSelected: SelectionCallback, composer: UiComposer, changed: Int) =
        composer.layout(ColumnMeasurePolicy(4f)) {
            for (pin in pins) {
                val site = pin as SiteEntity
                composer.layout(RowMeasurePolicy(), null, { onPinSelected.select(site.id); onOpen() }) { composer.label(site.name, bold = site.id == selectedId) }
            }
        }
}

object FormFields {
    /** A field that keeps the text typed at this call site, since the views are built anew on each pass. */
    @JvmStatic fun labeledField(label: String, onValueChange: OneArgFunction, trailing: TwoArgFunction, modifier: UiModifier?, composer: UiComposer, changed: Int) {
        @Suppress("UNCHECKED_CAST") val text = composer.rememberedValue() as? MutableValue<Any?> ?: MutableValue<Any?>("").also(composer::updateRememberedValue)
        composer.layout(RowMeasurePolicy(8f), modifier) {
            composer.emit(UiNode("field").apply { props["label"] = label; props["text"] = text.value; props["onValueChange"] = { v: Any? -> text.value = v; onValueChange(v) } })
            trailing.invoke(composer, 0)
        }
    }
}

object SiteListViews {
    /** The visible sites with their inspection counts, under "N of M sites". */
    @JvmStatic fun sites(sites: List<*>, visibleSites: List<*>, inspections: Map<*, *>, onOpen: NoArgFunction, composer: UiComposer, changed: Int) =
        composer.layout(ColumnMeasurePolicy(4f), null, { onOpen() }) {
            composer.label("${visibleSites.size} of ${sites.size} sites", bold = true)
            for (site in visibleSites) composer.label("${(site as SiteEntity).name}: ${inspections[site.id] ?: 0} inspections")
        }
}

object Messages {
    @JvmStatic fun show(scope: MessageScope, host: MessageHost, message: String) { scope.launch { host.showSnackbar(message) } }
}

object SettingsViews {
    @JvmStatic fun showMessage(scope: TaskScope, host: MessageHost, message: String) = Messages.show(scope, host, message)

    /** A clickable row: title, value and trailing content. */
    @JvmStatic fun settingRow(title: String, value: String, trailing: TwoArgFunction, onClick: NoArgFunction, composer: UiComposer, changed: Int) =
        composer.layout(RowMeasurePolicy(8f), SizeModifiers.fillWidth(null), onClick) {
            composer.layout(ColumnMeasurePolicy(), RowScopeImpl.instance.weight(null, 1f)) {
                composer.label(title, bold = true)
                composer.label(value, Theme.typography(composer).caption, Theme.colors(composer).mutedText)
            }
            trailing.invoke(composer, 0)
        }
}

// ---- CompositeInvokable's app types and the view model's tasks ----

@OptIn(InternalForInheritanceCoroutinesApi::class)
class PendingJob(job: Job) : Job by job
class TagOption(@JvmField val id: String)

/** Reassigns the assignment to a member and queues the change. */
class ViewModelTask(private val vm: MainViewModel, private val assignment: AssignmentEntity, private val memberId: String, completion: Continuation<*>?, kind: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val updated = assignment.copy(assignedTo = memberId, updatedAt = System.currentTimeMillis())
        vm.prefs.assignmentDao.insert(updated)
        vm.prefs.enqueueOutboxEvent("assignment", JSONObject().put("id", updated.id).put("projectId", updated.projectId).put("assignedTo", memberId).put("updatedAt", updated.updatedAt))
    }
}

class ChatSendTask(private val vm: MainViewModel, private val body: String, private val projectId: String?, private val recipientId: String?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) { vm.prefs.sendChatMessage(body, projectId, recipientId) }
}

class ReportDeleteTask(private val vm: MainViewModel, private val report: ReportEntity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = vm.prefs.deleteReport(report)
}

/** Deletes the route; [onResult] hears an Outcome (Unit, or the failure). */
class RouteDeleteTask(private val vm: MainViewModel, private val route: DailyRouteEntity, private val onResult: (Any?) -> Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = try { vm.prefs.deleteRoute(route); Unit } catch (e: CancellationException) { throw e } catch (e: Exception) { th5(e) }
        onResult(Outcome(result))
    }
}
