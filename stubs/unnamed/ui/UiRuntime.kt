// Stands in for the UI toolkit's runtime (Compose-like composer): groups with remembered slots, restart
// scopes, locals, observable state, effects and the node tree that a Composition shows as Android views.
package unnamed

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

open class EmptySlot { companion object { @JvmField val INSTANCE = EmptySlot() } }
open class EmptyMarker : EmptySlot()

object ComposerConstants { @JvmField val EMPTY = EmptyValue() }
object ComposerCompanion { @JvmField val empty: EmptySlot = ComposerConstants.EMPTY }

/** What the runtime calls to forget a remembered value that leaves the composition. */
fun interface Forgettable { fun forget() }

/** A recompose scope: [updateBlock] reruns the function that ended the group. */
class RestartScope {
    @JvmField var updateBlock: Function2<Any?, Any?, Any?>? = null
    /** The same block under the name ComposableSlot writes (Java writes fields, so the runtime reads both through [block]). */
    @JvmField var restartBlock: Function2<Any?, Any?, Any?>? = null
    val block get() = updateBlock ?: restartBlock
}

/** A composition local: [consume] gives the provided value, or [default]. */
open class LocalKey(@JvmField val default: Any?) { fun provides(value: Any?) = LocalBinding(this, value) }

open class LocalMap(@JvmField val values: Map<Any, Any?>)
class LocalValueMap(values: Map<Any, Any?>) : LocalMap(values)
open class LocalsMap(values: Map<Any, Any?>) : LocalMap(values)

/** One emitted node; [kind] names the widget, [policy] the layout of a layout node. */
open class UiNode(@JvmField var kind: String) {
    @JvmField val children = ArrayList<UiNode>()
    @JvmField var modifier: Any? = null
    @JvmField var policy: Any? = null
    @JvmField val props = HashMap<String, Any?>()

    fun text(): String = (props["text"] as? String ?: "") + children.joinToString("") { it.text() }
}

private class Group(val path: String) {
    val slots = ArrayList<Any?>()
    var cursor = 0
    val keyCounts = HashMap<Int, Int>()
}

/** The composer behind every name the sources give it. Bodies always run; nothing is skipped. */
open class UiComposer {
    @JvmField var compositeKeyHash: Long = 0
    @JvmField var inserting: Boolean = true
    @JvmField var composition: Composition? = null

    private val slotTable = HashMap<String, Group>()
    private val visited = HashSet<String>()
    private val groups = ArrayList<Group>()
    private val nodes = ArrayList<UiNode>()
    private var pendingNode = false
    @JvmField var root = UiNode("root")
    @JvmField var rootScope: RestartScope? = null

    open fun syncFields() {}

    fun beginPass(): UiNode {
        visited.clear(); groups.clear(); nodes.clear(); rootScope = null
        root = UiNode("root")
        nodes.add(root)
        groups.add(group("", "root"))
        return root
    }

    fun endPass() {
        val gone = slotTable.keys.filter { it !in visited }
        for (path in gone) slotTable.remove(path)?.slots?.forEach { (it as? Forgettable)?.forget() }
    }

    fun dispose() {
        slotTable.values.forEach { g -> g.slots.forEach { (it as? Forgettable)?.forget() } }
        slotTable.clear()
    }

    private fun group(parent: String, id: String): Group {
        val path = "$parent/$id"
        visited.add(path)
        val g = slotTable.getOrPut(path) { Group(path) }
        g.cursor = 0
        g.keyCounts.clear()
        return g
    }

    private fun startGroupKey(key: Int) {
        val parent = groups.last()
        val n = parent.keyCounts.merge(key, 1, Int::plus)!!
        groups.add(group(parent.path, "$key.$n"))
        compositeKeyHash = compositeKeyHash * 31 + key
        syncFields()
    }

    private fun endGroupKey() {
        if (groups.size > 1) groups.removeAt(groups.size - 1)
    }

    fun startRestartGroup(key: Int): UiComposer { startGroupKey(key); return this }

    fun endRestartGroup(): RestartScope {
        endGroupKey()
        val scope = RestartScope()
        if (groups.size == 1 && rootScope == null) rootScope = scope
        return scope
    }

    fun startReplaceGroup(key: Int) = startGroupKey(key)
    fun startDefaults() = startGroupKey(-127)
    fun endDefaults() = endGroupKey()
    fun defaultsInvalid(): Boolean = false
    fun skipToGroupEnd() {}
    fun shouldExecute(parametersChanged: Int, changed: Boolean): Boolean = true
    fun shouldRender(parametersChanged: Int, changed: Boolean): Boolean = shouldExecute(parametersChanged, changed)
    fun skipGroup() = skipToGroupEnd()
    fun startGroup(key: Int): UiComposer = startRestartGroup(key)
    @JvmField var compoundKeyHash: Long = 0
    fun currentLocals(): LocalsMap = LocalsMap(composition?.locals ?: emptyMap())

    /** Ends a node (true) or a replace group (false). */
    fun end(isNode: Boolean) { if (isNode) nodes.removeAt(nodes.size - 1) else endGroupKey() }

    fun rememberedValue(): Any? {
        val g = groups.last()
        val value = if (g.cursor < g.slots.size) g.slots[g.cursor] else ComposerConstants.EMPTY.also { g.slots.add(it) }
        g.cursor++
        return value
    }

    fun updateRememberedValue(value: Any?) {
        val g = groups.last()
        val old = g.slots[g.cursor - 1]
        if (old !== value) (old as? Forgettable)?.forget()
        g.slots[g.cursor - 1] = value
    }

    /** A value kept only to compare with the next pass: its owner remembers it elsewhere, so leaving doesn't forget it. */
    private class Compared(val value: Any?)

    fun changed(value: Any?): Boolean {
        val old = rememberedValue()
        if (old is Compared && old.value == value) return false
        updateRememberedValue(Compared(value))
        return true
    }

    fun changedInstance(value: Any?): Boolean {
        val old = rememberedValue()
        if (old is Compared && old.value === value) return false
        updateRememberedValue(Compared(value))
        return true
    }

    fun changedInt(value: Int): Boolean = changed(value)
    fun changedBoolean(value: Boolean): Boolean = changed(value)
    fun changedLong(value: Long): Boolean = changed(value)

    /** Values a local provider gives its content; they hide the composition's locals. */
    @JvmField val provided = HashMap<Any, Any?>()

    fun consume(key: Any?): Any? {
        if (key != null && provided.containsKey(key)) return provided[key]
        val locals = composition?.locals ?: emptyMap()
        return if (key != null && locals.containsKey(key)) locals[key] else (key as? LocalKey)?.default
    }

    fun currentLocalMap(): LocalValueMap = LocalValueMap(composition?.locals ?: emptyMap())

    fun startNode() { pendingNode = true }

    fun createNode(factory: Any?) {
        @Suppress("UNCHECKED_CAST")
        val node = (factory as Function0<Any?>).invoke() as UiNode
        nodes.last().children.add(node)
        nodes.add(node)
        pendingNode = false
    }

    fun useNode() = createNode(UiNodeSetters.constructor)

    /** The node being set up by the updaters. */
    fun currentNode(): UiNode = nodes.last()

    /** Adds [node] under the current node and makes it current until [end] (true). */
    fun pushNode(node: UiNode): UiNode { nodes.last().children.add(node); nodes.add(node); return node }

    /** Adds a leaf node under the current node. */
    fun emit(node: UiNode): UiNode { nodes.last().children.add(node); return node }
}

/** Node plumbing: the factory, the setters the updaters apply to the current node, the attach hook. */
interface ComposeUiNode { companion object }
interface NodeFactory : () -> Any?
interface NodeConstructor : NodeFactory
fun interface NodeSetter : (Any?, Any?) -> Any?
fun interface NodeCallback : (Any?) -> Any?

object UiNodeSetters {
    @JvmField val constructor: NodeConstructor = object : NodeConstructor { override fun invoke(): Any? = UiNode("layout") }
    @JvmField val setPolicy = NodeSetter { node, value -> (node as UiNode).policy = value }
    @JvmField val setModifier = NodeSetter { node, value -> (node as UiNode).modifier = value }
    @JvmField val setLocals = NodeSetter { node, value -> (node as UiNode).props["locals"] = value }
    @JvmField val setKeyHash = NodeSetter { node, value -> (node as UiNode).props["keyHash"] = value }
    @JvmField val initNode = NodeCallback { }
    @JvmField val CONSTRUCTOR = constructor
    @JvmField val SET_POLICY = setPolicy
    @JvmField val SET_LOCALS = setLocals
    @JvmField val SET_KEY_HASH = setKeyHash
    @JvmField val SET_MODIFIER = setModifier
    @JvmField val APPLY_DEFERRED: NodeHook = object : NodeHook { override fun invoke(p1: Any?): Any? = null }
}

object NodeOps {
    @JvmField val constructor: NodeFactory = UiNodeSetters.constructor
    @JvmField val setMeasurePolicy = UiNodeSetters.setPolicy
    @JvmField val setModifier = UiNodeSetters.setModifier
    @JvmField val setLocals = UiNodeSetters.setLocals
    @JvmField val setKeyHash = UiNodeSetters.setKeyHash
    @JvmField val onAttach = UiNodeSetters.initNode
}

object NodeUpdater {
    @JvmStatic fun update(setter: NodeSetter, composer: UiComposer, value: Any?) { setter.invoke(composer.currentNode(), value) }
    @JvmStatic fun init(composer: UiComposer, callback: NodeCallback) { callback.invoke(composer.currentNode()) }
    @JvmStatic fun set(setter: NodeSetter, composer: UiComposer, value: Any?) = update(setter, composer, value)
    @JvmStatic fun apply(composer: UiComposer, callback: NodeCallback) = init(composer, callback)
}

object Updaters {
    @JvmStatic fun set(setter: NodeSetter, composer: UiComposer, value: Any?) = NodeUpdater.update(setter, composer, value)
    @JvmStatic fun apply(composer: UiComposer, callback: NodeCallback) = NodeUpdater.init(composer, callback)
}

object ComposeUtils {
    @JvmStatic fun setKeyHashAndAttach(keyHash: Int, composer: UiComposer, setter: NodeSetter, composer2: UiComposer, callback: NodeCallback) {
        Updaters.set(setter, composer, keyHash)
        Updaters.apply(composer2, callback)
    }

    @JvmStatic fun linesAndClose(path: PathBuilder, x1: Float, y1: Float, x2: Float, y2: Float) {
        path.lineTo(x1, y1); path.lineTo(x2, y2); path.close()
    }
}

/** The names the settings screens give the composer; the runtime keeps both key-hash fields equal. */
open class Context2 : UiComposer() {
    override fun syncFields() { compoundKeyHash = compositeKeyHash }
    fun startReusableNode() = startNode()
    fun endGroup(isNode: Boolean) = end(isNode)
}

/** The composer object the host creates: it passes as every name of the chain (see ComposerNames*.kt). */
class RuntimeComposer : ComposeRecorder()

/**
 * Runs [content] as a composition: once now, and again on the main looper after any observed state
 * changes; [onApplied] receives the node tree after each pass.
 */
class Composition(
    @JvmField val locals: Map<Any, Any?>,
    private val composer: UiComposer,
    private val content: (UiComposer) -> Unit,
    private val onApplied: (UiNode) -> Unit
) {
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val handler = Handler(Looper.getMainLooper())
    private var scheduled = false
    private var disposed = false

    init { live.add(this); composer.composition = this }

    fun compose() {
        val rootScope = composer.rootScope
        composer.beginPass()
        val block = rootScope?.block
        if (block != null) block.invoke(composer, 1) else content(composer)
        composer.endPass()
        onApplied(composer.root)
    }

    fun invalidate() {
        if (scheduled || disposed) return
        scheduled = true
        handler.post { scheduled = false; if (!disposed) compose() }
    }

    fun dispose() {
        disposed = true
        live.remove(this)
        composer.dispose()
        scope.cancel()
    }

    companion object {
        private val live = ArrayList<Composition>()

        /** Schedules a new pass of every live composition; state writes call this. */
        @JvmStatic fun invalidateAll() { live.toList().forEach { it.invalidate() } }
    }
}

/** Observable state: reads give the value, writes schedule recomposition. */
open class MutableValue<T>(value: T) : MutableState<T>(value, null), ReadableValue<T>, ObservedState<T> {
    /** The value as a flow (snapshotFlow { value }). */
    @JvmField val flow = MutableStateFlow(value)
    override var value: T
        get() = super.value
        set(v) { val old = super.value; super.value = v; flow.value = v; if (old != v) Composition.invalidateAll() }
}

interface ReadableValue<T> : ObservableValue<T>
interface ObservedState<T> : ObservableValue<T>

/** State that follows a flow, recomposing on each new value until forgotten. */
class FlowState<T>(initial: T, @JvmField val source: Flow<T>, scope: CoroutineScope) : MutableValue<T>(initial), Forgettable {
    private val job: Job = scope.launch { source.collect { value = it } }
    override fun forget() = job.cancel()
}

object StateFactory {
    @JvmStatic fun mutable(value: Any?): MutableValue<Any?> = MutableValue(value)
}

/** Remembers a state that follows [flow] at this call site. */
fun <T> observeFlow(flow: Flow<T>, initial: T, composer: UiComposer): FlowState<T> {
    val old = composer.rememberedValue()
    @Suppress("UNCHECKED_CAST")
    if (old is FlowState<*> && old.source === flow) return old as FlowState<T>
    val scope = composer.composition?.scope ?: CoroutineScope(Dispatchers.Main.immediate)
    val state = FlowState(initial, flow, scope)
    composer.updateRememberedValue(state)
    return state
}

object StateFlows {
    @JvmStatic fun observe(flow: Any?, composer: UiComposer): MutableValue<Any?> {
        @Suppress("UNCHECKED_CAST")
        val f = flow as StateFlow<Any?>
        return observeFlow(f, f.value, composer)
    }
}

/** collectAsState: one state per call site; a new flow restarts the collection but keeps the value until it emits. */
private class CollectedState(value: Any?) : MutableValue<Any?>(value), Forgettable {
    var source: Flow<*>? = null
    var job: Job? = null
    override fun forget() { job?.cancel() }
}

object StateCollector {
    @JvmStatic fun collect(flow: Any?, composer: UiComposer): MutableValue<Any?> = StateFlows.observe(flow, composer)
    @JvmStatic fun collectAsState(flow: StateFlow<*>, composer: UiComposer): MutableValue<Any?> = follow(flow, flow.value, composer)
    @JvmStatic fun collectListAsState(flow: Flow<*>, composer: UiComposer): ReadableValue<Any?> = follow(flow, emptyList<Any?>(), composer)

    private fun follow(flow: Flow<*>, initial: Any?, composer: UiComposer): CollectedState {
        val state = composer.rememberedValue() as? CollectedState ?: CollectedState(if (flow is StateFlow<*>) flow.value else initial).also { composer.updateRememberedValue(it) }
        if (state.source !== flow) {
            state.job?.cancel()
            state.source = flow
            state.job = composer.composition?.scope?.launch { flow.collect { state.value = it } }
        }
        return state
    }
}

/** Runs a suspend lambda object (a Function2 of receiver and continuation). */
suspend fun runSuspend(block: Any, receiver: Any?): Any? = suspendCoroutineUninterceptedOrReturn { continuation ->
    @Suppress("UNCHECKED_CAST")
    (block as Function2<Any?, Any?, Any?>).invoke(receiver, continuation)
}

private class LaunchedHolder(val key: Any?, val job: Job) : Forgettable { override fun forget() = job.cancel() }

/** A launched-effect body: a suspend lambda object run with the effect's coroutine scope. */
interface SuspendBlock

/** A disposable-effect body: called with a [DisposableScope], it answers a [DisposeHandle]. */
interface EffectFactory : (Any?) -> Any?

/** Disposes the effect registered by [Effects.disposable]. */
fun interface DisposeHandle { fun dispose() }

class DisposableScope {
    fun onDispose(action: () -> Unit): DisposeHandle = DisposeHandle { action() }
}

private class DisposableHolder(val key: Any?, val handle: Any?) : Forgettable {
    override fun forget() { (handle as? DisposeHandle)?.dispose() }
}

object Effects {
    /** Launches [block] in the composition's scope; relaunches when [key] changes. */
    @JvmStatic fun launched(block: SuspendBlock, composer: UiComposer, key: Any?) {
        val old = composer.rememberedValue()
        if (old is LaunchedHolder && old.key == key) return
        val scope = composer.composition?.scope ?: return
        composer.updateRememberedValue(LaunchedHolder(key, scope.launch { runSuspend(block, this) }))
    }

    /** LaunchedEffect(key1, key2) with a suspend lambda object. */
    @JvmStatic fun launched(key1: Any?, key2: Any?, block: Action, composer: UiComposer) {
        val key = listOf(key1, key2)
        val old = composer.rememberedValue()
        if (old is LaunchedHolder && old.key == key) return
        val scope = composer.composition?.scope ?: return
        composer.updateRememberedValue(LaunchedHolder(key, scope.launch { runSuspend(block, this) }))
    }

    /** Runs [factory] once per [key]; its DisposeHandle runs when the key changes or it leaves. */
    @JvmStatic fun disposable(key: Any?, factory: EffectFactory, composer: UiComposer) {
        val old = composer.rememberedValue()
        if (old is DisposableHolder && old.key == key) return
        composer.updateRememberedValue(DisposableHolder(key, factory.invoke(DisposableScope())))
    }
}
