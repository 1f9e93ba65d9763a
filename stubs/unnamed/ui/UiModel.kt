// Stands in for the UI toolkit's modifiers, layout policies and remembered lambdas: plain records the
// view renderer reads.
package unnamed

/** A modifier: a chain of elements applied left to right. */
interface UiModifier { val elements: List<Any> }
interface Scope : UiModifier { fun then(element: Any): Scope }

open class ModifierChain(override val elements: List<Any>) : Modifier {
    override fun then(element: Any): ModifierChain = ModifierChain(elements + element)
}

/** The empty modifier; Java reads it as a BaseModifier under both field names. */
open class BaseModifier : ModifierChain(emptyList()) {
    companion object {
        @JvmField val INSTANCE = BaseModifier()
        @JvmField val instance = INSTANCE
    }
}

fun Any?.chain(element: Any): ModifierChain = ((this as? UiModifier)?.elements ?: emptyList()).let { ModifierChain(it + element) }

/** Modifier elements, sizes in dp; a NaN size leaves that side to its content. */
data class PaddingElement(val start: Float, val top: Float, val end: Float, val bottom: Float)
data class SizeElement(val width: Float = Float.NaN, val height: Float = Float.NaN, val minHeight: Float = Float.NaN)
data class FillElement(val width: Boolean, val height: Boolean)
data class WeightElement(val weight: Float)
data class ClickElement(val onClick: () -> Any?, val enabled: Boolean = true)
data class BackgroundElement(val color: Long)
object ScrollElement

/** A layout node's policy: column, row or box, with the gap between children in dp. */
open class LayoutPolicy(@JvmField val kind: String, @JvmField val spacing: Float = 0f)
class ColumnMeasurePolicy(spacing: Float = 0f) : LayoutPolicy("column", spacing)
class RowMeasurePolicy(spacing: Float = 0f) : LayoutPolicy("row", spacing) {
    @JvmField var arrangement: HorizontalArrangement? = null
    @JvmField var alignment: VerticalAlignment? = null

    constructor(arrangement: HorizontalArrangement, alignment: VerticalAlignment) : this(spacing(arrangement)) {
        this.arrangement = arrangement
        this.alignment = alignment
    }
}

object ModifierMaterializer {
    @JvmStatic fun <T> materialize(composer: UiComposer, modifier: T): T = modifier
}

object ComposableLambdas {
    @JvmStatic fun remember(key: Int, lambda: Any, composer: UiComposer): ComposableBlock {
        val old = composer.rememberedValue()
        if (old is ComposableBlock && old.lambda === lambda) return old
        return ComposableBlock(key, lambda).also { composer.updateRememberedValue(it) }
    }
}
