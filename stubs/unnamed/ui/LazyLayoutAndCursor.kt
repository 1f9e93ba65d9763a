// Stands in for the UI toolkit's lazy-layout internals (prefetch, item content factory, subcompose layout) and the text-field cursor pieces (blink state, focus, text value, draw modifier).
package unnamed

import android.view.View
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.delay

/** LazyLayoutPrefetchState: the scheduler its prefetch requests run on, set while the layout is shown. */
class PrefetchState { @JvmField var scheduler: PrefetchScheduler? = null }
interface PrefetchScheduler
class ViewPrefetchScheduler(@JvmField val view: View) : PrefetchScheduler
object PrefetchDefaults { @JvmField var scheduler: PrefetchScheduler? = null }
object LazyLayoutConfig { @JvmField val MODE = 0 }
class PrefetchModifier(@JvmField val state: PrefetchState) : ModifierChain(emptyList())
interface SaveableStateHolder

/** The item provider a lazy layout shows: [itemCount] items, each composed by [item]. */
interface LazyItemProvider {
    val itemCount: Int
    fun item(index: Int, composer: UiComposer)
}

/** Gives the current item provider, read from the state that holds its factory function. */
class StateLambda(private val state: MutableValue<*>, kind: Int) : NullaryFunction {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = (state.value as () -> Any?).invoke()
}

/** Composes item [index] in a group of its own. */
class ItemContentFactory(@JvmField val holder: SaveableStateHolder?, private val provider: NullaryFunction) {
    val itemCount: Int get() = (provider.invoke() as LazyItemProvider).itemCount
    fun compose(index: Int, composer: UiComposer) {
        composer.startReplaceGroup(index)
        (provider.invoke() as LazyItemProvider).item(index, composer)
        composer.end(false)
    }
}

class ReusePolicy(@JvmField val factory: ItemContentFactory)
class SubcomposeState(@JvmField val policy: ReusePolicy)

/** What the measure policy sees: it composes the items it places. */
class LazyMeasureScope(@JvmField val factory: ItemContentFactory, @JvmField val composer: UiComposer) {
    val itemCount: Int get() = factory.itemCount
    fun compose(index: Int) = factory.compose(index, composer)
}

fun interface ItemMeasurePolicy { fun measure(scope: LazyMeasureScope, constraints: Any?): Any? }

object SubcomposeLayouts {
    /** A column node whose children the measure policy composes (called with the composer and no constraints). */
    @JvmStatic fun layout(state: SubcomposeState, modifier: Any?, measurePolicy: Action, composer: UiComposer, changed: Int) =
        composer.node(ColumnPolicy(0f), modifier) { measurePolicy.invoke(composer, null) }
}

/** DisposableEffect: runs its effect when remembered and disposes it when forgotten. */
class DisposableEffectImpl(effect: ValueCallback) : Forgettable {
    private val handle = effect.invoke(DisposableScope())
    override fun forget() { (handle as? DisposeHandle)?.dispose() }
}

class CursorBlinkState(@JvmField val blinkEnabled: Boolean) { @Volatile @JvmField var visible = true }
interface TextFieldFocus { fun hasFocus(): Boolean }
data class StyledText(@JvmField val text: String)
data class TextValue(@JvmField val text: StyledText, @JvmField val selection: Long)
interface OffsetMap { fun toTransformed(offset: Int): Int }

/** A packed text range: start in the high 32 bits, end in the low. */
data class SelectionRange(@JvmField val packed: Long) {
    companion object {
        @JvmStatic fun start(packed: Long): Int = (packed ushr 32).toInt()
        @JvmStatic fun isCollapsed(packed: Long): Boolean = start(packed) == packed.toInt()
    }
}

class WindowState(focused: Boolean) { @JvmField val focused = MutableValue(focused) }
object PlatformLocals {
    @JvmField val CURSOR_BLINK = CompositionLocal(true)
    @JvmField val WINDOW_INFO = CompositionLocal(WindowState(true))
}

/** Shows the cursor, then (when blinking is on) flips it every half second. */
class BlinkEffect(private val state: CursorBlinkState, completion: Continuation<*>?, kind: Int) : Action {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, continuation: Any?): Any? = suspend {
        state.visible = true
        while (state.blinkEnabled) { delay(500); state.visible = !state.visible }
    }.startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
}

/** A draw pass: what was drawn, in order. */
class DrawScope {
    @JvmField val drawn = ArrayList<String>()
    fun drawContent() { drawn += "content" }
    fun drawCursor(offset: Int, color: Long) { drawn += "cursor@$offset" }
}

data class DrawElement(val block: ValueCallback)
object DrawModifiers { @JvmStatic fun drawWithContent(modifier: Modifier, block: ValueCallback): Modifier = modifier.then(DrawElement(block)) }
