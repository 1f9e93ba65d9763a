// Stands in for the UI toolkit's layout modifiers, paddings, arrangements, alignments and row/column/box policies.
package unnamed

/** PaddingValues in dp; the scaffold hands its inner padding on as a [ContentPadding]. */
open class PaddingSpec(@JvmField val start: Float = 0f, @JvmField val top: Float = 0f, @JvmField val end: Float = 0f, @JvmField val bottom: Float = 0f)
open class ContentPadding(start: Float = 0f, top: Float = 0f, end: Float = 0f, bottom: Float = 0f) : PaddingSpec(start, top, end, bottom)

object Paddings {
    @JvmStatic fun uniform(modifier: Any?, all: Float): ModifierChain = modifier.chain(PaddingElement(all, all, all, all))
    @JvmStatic fun fromValues(modifier: Any?, padding: PaddingSpec?): ModifierChain =
        (padding ?: PaddingSpec()).let { modifier.chain(PaddingElement(it.start, it.top, it.end, it.bottom)) }
    @JvmStatic fun all(modifier: Any?, all: Float) = uniform(modifier, all)
    /** A set mask bit (0 start, 1 top, 2 end, 3 bottom) leaves that side at its default, 0. */
    @JvmStatic fun sides(modifier: Any?, start: Float, top: Float, end: Float, bottom: Float, mask: Int): ModifierChain {
        fun side(i: Int, v: Float) = if (mask shr i and 1 != 0) 0f else v
        return modifier.chain(PaddingElement(side(0, start), side(1, top), side(2, end), side(3, bottom)))
    }
    @JvmStatic fun symmetric(modifier: Any?, horizontal: Float, vertical: Float, mask: Int) =
        sides(modifier, horizontal, vertical, horizontal, vertical, (mask and 1) or (mask and 2) or (mask and 1 shl 2) or (mask and 2 shl 2))
    @JvmStatic fun values(mask: Int, horizontal: Float) = PaddingValues(horizontal, 0f, horizontal, 0f)
}

object SizeModifiers {
    @JvmField val fillSize: ModifierChain = BaseModifier.INSTANCE.chain(FillElement(true, true))
    /**
     * fraction is ignored and the full width is always filled here, while the toolkit's
     * fillMaxWidth(fraction) takes only that share of the width.
     */
    @JvmStatic fun fillWidth(modifier: Any?, fraction: Float = 1f): ModifierChain = modifier.chain(FillElement(true, false))
    @JvmStatic fun height(modifier: Any?, height: Float): ModifierChain = modifier.chain(SizeElement(height = height))
    @JvmStatic fun width(modifier: Any?, width: Float): ModifierChain = modifier.chain(SizeElement(width = width))
    /** heightIn: only the minimum is applied (mask bit 2 = max unspecified). */
    @JvmStatic fun heightRange(modifier: Any?, min: Float, max: Float = Float.NaN, mask: Int = 0): ModifierChain = modifier.chain(SizeElement(minHeight = min))
    @JvmStatic fun heightIn(modifier: Any?, min: Float, max: Float, mask: Int): ModifierChain = heightRange(modifier, min, max, mask)
    @JvmStatic fun size(modifier: Any?, size: Float): ModifierChain = modifier.chain(SizeElement(size, size))
}

object LayoutModifiers {
    @JvmStatic fun padding(modifier: Any?, padding: PaddingSpec?): ModifierChain = Paddings.fromValues(modifier, padding)
    @JvmStatic fun height(modifier: Any?, height: Float): ModifierChain = SizeModifiers.height(modifier, height)
}

class ScrollState(@JvmField var value: Int = 0)

object Scrolling {
    @JvmStatic fun rememberState(composer: UiComposer): ScrollState {
        val old = composer.rememberedValue()
        return old as? ScrollState ?: ScrollState().also { composer.updateRememberedValue(it) }
    }
    /** The host's ScrollView scrolls the page; the element only marks the scrolled node. */
    @JvmStatic fun verticalScroll(modifier: Any?, state: Any?, enabled: Boolean = true): ModifierChain = modifier.chain(ScrollElement)
}

open class RowScopeImpl {
    /**
     * fill is ignored here; in the toolkit, fill = false lets the child take less than its
     * weighted share.
     */
    fun weight(modifier: Any?, weight: Float, fill: Boolean = true): ModifierChain = modifier.chain(WeightElement(weight))
    companion object { @JvmField val instance = RowScopeImpl() }
}

/** Arrangement.spacedBy's alignment lambda (the int selects it). */
open class SpacingAlignment(@JvmField val kind: Int)
open class SpacedArrangement @JvmOverloads constructor(@JvmField val space: Float, @JvmField val rtlMirror: Boolean = true, @JvmField val alignment: Any? = null, @JvmField val kind: String = "spaced") : HorizontalArrangement

object Arrangements {
    @JvmField val spaceBetween = SpacedArrangement(0f, kind = "spaceBetween")
    @JvmField val verticalDefault = SpacedArrangement(0f, kind = "top")
    @JvmField val horizontalDefault = SpacedArrangement(0f, kind = "start")
    @JvmField val TOP = verticalDefault
    @JvmField val START = horizontalDefault
    @JvmField val CENTER = SpacedArrangement(0f, kind = "center")
    @JvmField val SPACE_BETWEEN = spaceBetween
}

open class AlignmentSpec(@JvmField val name: String)

object Alignments {
    @JvmField val start = HorizontalAlignment("start")
    @JvmField val top = AlignmentSpec("top")
    @JvmField val centerVertically = AlignmentSpec("centerVertically")
    @JvmField val boxAlignment = AlignmentSpec("topStart")
    @JvmField val boxAlign = boxAlignment
    @JvmField val rowVerticalAlign = VerticalAlignment("centerVertically")
    @JvmField val columnHorizontalAlign = AlignmentSpec("start")
    @JvmField val START = start
    @JvmField val END = HorizontalAlignment("end")
    @JvmField val CENTER_HORIZONTALLY = HorizontalAlignment("centerHorizontally")
    @JvmField val TOP_START = boxAlignment
    @JvmField val TOP = VerticalAlignment("top")
    @JvmField val CENTER_VERTICALLY = VerticalAlignment("centerVertically")
    @JvmField val CENTER = AlignmentSpec("center")
}

/**
 * Only a SpacedArrangement's space counts, so center, space-between and any other value give a gap
 * of 0 with no distribution. In the toolkit, Center and SpaceBetween place the children.
 */
internal fun spacing(arrangement: Any?) = (arrangement as? SpacedArrangement)?.space ?: 0f

object ColumnPolicies {
    @JvmStatic fun measurePolicy(arrangement: Any?, alignment: Any?, composer: UiComposer, changed: Int = 0) = ColumnMeasurePolicy(spacing(arrangement))
    @JvmStatic fun policy(arrangement: Any?, alignment: Any?, composer: UiComposer, changed: Int) = ColumnPolicy(spacing(arrangement))
}

object RowPolicies {
    @JvmStatic fun measurePolicy(arrangement: Any?, alignment: Any?, composer: UiComposer, changed: Int = 0) = RowMeasurePolicy(spacing(arrangement))
    @JvmStatic fun policy(arrangement: Any?, alignment: Any?, composer: UiComposer, changed: Int) = RowPolicy(spacing(arrangement))
}

object BoxLayouts {
    /**
     * alignment and propagateMinConstraints are ignored here, so children are not placed by
     * contentAlignment as in the toolkit's Box.
     */
    @JvmStatic fun boxPolicy(alignment: Any?, propagateMinConstraints: Boolean = false) = LayoutPolicy("box")
    @JvmStatic fun policy(alignment: Any?, propagateMinConstraints: Boolean) = BoxLayoutPolicy()
    /** An empty box (e.g. a status dot). */
    @JvmStatic fun box(modifier: Any?, composer: UiComposer, changed: Int) { composer.emit(UiNode("box").apply { this.modifier = modifier }) }
}
