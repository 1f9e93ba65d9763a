// Stands in for the UI toolkit, kotlin and kotlinx pieces under the composable blocks' names: function, scope and Result aliases, launch, set plus/minus, modifiers, row/column/box policies, lazy column, surface, text button, node updaters and theme locals.
package unnamed

import kotlinx.coroutines.CoroutineScope

interface NoArgFunction : NullaryFunction
interface OneArgFunction : UnaryFunction
interface MessageScope : CoroutineScope
interface TaskScope : MessageScope

/** kotlin.Result as a box: [value] is the value or a th5 failure. */
open class Outcome(@JvmField val value: Any?) { companion object { @JvmStatic fun exceptionOf(value: Any?): Throwable? = (value as? th5)?.exception } }

/** setOf plus/minus with the element first. */
object SetOps {
    @JvmStatic fun plus(item: Any?, set: Set<Any?>): Set<Any?> = set + item
    @JvmStatic fun minus(item: Any?, set: Set<Any?>): Set<Any?> = set - item
}

object ComposerSentinels { @JvmField val EMPTY: Any = ComposerConstants.EMPTY }
object ChangedFlags { @JvmStatic fun update(flags: Int): Int = Flags.updateChangedFlags(flags) }
object StringChecks { @JvmStatic fun isBlank(text: String?): Boolean = text == null || text.isBlank() }

object PaddingModifiers { @JvmStatic fun padding(modifier: UiModifier?, horizontal: Float, vertical: Float): UiModifier = modifier.chain(PaddingElement(horizontal, vertical, horizontal, vertical)) }
/** onSizeChanged: the callback is kept on the node's modifier. */
data class CallbackElement(val callback: OneArgFunction)
object CallbackModifiers { @JvmStatic fun withCallback(modifier: UiModifier?, callback: OneArgFunction): UiModifier = modifier.chain(CallbackElement(callback)) }
/**
 * The shape is dropped and the chain keeps only the incoming elements, so nothing is clipped here;
 * the toolkit's clip cuts the content to the shape.
 */
object ClipModifiers { @JvmStatic fun clip(modifier: UiModifier?, shape: Shape?): UiModifier = ModifierChain(modifier?.elements ?: emptyList()) }
/**
 * Only the colour is kept and the shape is ignored, so a rounded background comes out square here;
 * the toolkit's background fills the shape.
 */
object BackgroundModifiers { @JvmStatic fun background(modifier: UiModifier?, color: Long, shape: Shape?): UiModifier = modifier.chain(BackgroundElement(color)) }
/**
 * fill is ignored here; in the toolkit, fill = false lets the child take less than its weighted
 * share.
 */
open class WeightModifier(weight: Float, fill: Boolean) : ModifierChain(listOf(WeightElement(weight)))

open class ColumnLayoutPolicy(spacing: Float = 0f) : LayoutPolicy("column", spacing)
open class RowLayoutPolicy(spacing: Float = 0f) : LayoutPolicy("row", spacing)
open class BoxLayoutPolicy : LayoutPolicy("box")
open class ArrangementLambda(kind: Int) : SpacingAlignment(kind)

/**
 * Only a spacedBy gap reaches the policy; the alignment and the other arrangement kinds are
 * dropped, unlike the toolkit's row.
 */
object RowLayouts { @JvmStatic fun policy(arrangement: Any?, alignment: Any?, composer: UiComposer, changed: Int) = RowLayoutPolicy(spacing(arrangement)) }
object ColumnLayouts { @JvmStatic fun policy(arrangement: Any?, alignment: Any?, composer: UiComposer, changed: Int) = ColumnLayoutPolicy(spacing(arrangement)) }

/** LazyListScope: every item is composed at once, each in its own group. */
open class LazyListScope(@JvmField val composer: UiComposer) {
    fun item(key: Any?, content: (UiComposer) -> Unit) {
        composer.startReplaceGroup(key.hashCode())
        content(composer)
        composer.end(false)
    }
}

object LazyLists {
    /** A row showing all its items; [padding] is its content padding. */
    @JvmStatic fun row(
        modifier: Any?, state: Any?, padding: Any?, arrangement: Any?, alignment: Any?, fling: Any?, userScroll: Boolean, overscroll: Any?,
        content: (Any?) -> Any?, composer: UiComposer, changed: Int, mask: Int
    ) {
        composer.pushNode(UiNode("row").apply { policy = RowMeasurePolicy(spacing(arrangement)); this.modifier = Paddings.fromValues(modifier, padding as? PaddingSpec) })
        content(LazyListScope(composer))
        composer.end(true)
    }

    /** A column showing all its items; [padding] is its content padding. */
    @JvmStatic fun column(
        modifier: Any?, state: Any?, padding: Any?, arrangement: Any?, alignment: Any?, fling: Any?, reverse: Boolean, overscroll: Any?,
        content: (Any?) -> Any?, composer: UiComposer, changed: Int, mask: Int
    ) {
        // reverse is ignored, so items keep their top-down order, unlike LazyColumn, whose
        // reverseLayout starts from the bottom.
        composer.pushNode(UiNode("column").apply {
            policy = ColumnMeasurePolicy(spacing(arrangement))
            this.modifier = if (padding is PaddingSpec) Paddings.fromValues(modifier, padding) else modifier
        })
        content(LazyListScope(composer))
        composer.end(true)
    }
}

object SurfaceLayout {
    @JvmStatic fun surface(
        modifier: UiModifier?, shape: Shape?, color: Long, contentColor: Long, tonalElevation: Float, shadowElevation: Float, border: Any?,
        content: ContentLambda, composer: UiComposer, changed: Int, mask: Int
    ) = SurfaceContainer.render(modifier, shape, color, contentColor, tonalElevation, shadowElevation, border, content, composer, changed, mask)
}

/** An icon button; its icon is named by its content description, here a fixed label. */
object ActionButtons {
    @JvmStatic fun button(onClick: NoArgFunction, modifier: UiModifier?, selected: Boolean, shape: Shape?, colors: Any?, composer: UiComposer, changed: Int) =
        Buttons.filled(onClick, modifier, composer = composer, content = { c, _ -> TextElements.text("Conversations", composer = c) })
}

object DefaultShapes { @JvmField val RECTANGLE: Shape = RectangleShapes.RECTANGLE }
object FontWeights { @JvmField val strong = FontWeightSpec.bold }

open class TextStyles : TypeScale() {
    @JvmField val titleStyle = TextStyleSpec(16f, FontWeightSpec.medium)
    @JvmField val captionStyle = TextStyleSpec(12f)
}

object ThemeColorLocals { @JvmField val LOCAL_COLORS: LocalKey = ColorPaletteKey.local }

object UiNodeOps {
    @JvmField val CONSTRUCTOR: NodeConstructor = UiNodeSetters.constructor
    @JvmField val SET_MEASURE_POLICY = UiNodeSetters.setPolicy
    @JvmField val SET_LOCALS = UiNodeSetters.setLocals
    @JvmField val SET_KEY_HASH = UiNodeSetters.setKeyHash
    @JvmField val SET_MODIFIER = UiNodeSetters.setModifier
    @JvmField val APPLY_HOOK = UiNodeSetters.initNode
}

object NodeUpdates {
    @JvmStatic fun set(setter: NodeSetter, composer: UiComposer, value: Any?) = NodeUpdater.update(setter, composer, value)
    @JvmStatic fun apply(composer: UiComposer, hook: NodeCallback) = NodeUpdater.init(composer, hook)
}

object NodeHelpers {
    @JvmStatic fun setKeyHash(keyHash: Int, composer: UiComposer, setter: NodeSetter, composer2: UiComposer, hook: NodeCallback) =
        ComposeUtils.setKeyHashAndAttach(keyHash, composer, setter, composer2, hook)
}
