// Stands in for the UI toolkit's restart plumbing (updateChangedFlags, lambda bases), a box-like block, a slot composable and the row's arrangement and alignment types.
package unnamed

import kotlin.jvm.internal.Lambda

/** $changed flags: 3 bits a parameter above bit 0 (1 = same, 2 = different, 4 = static). */
object Flags {
    /** A restart re-runs with the arguments it captured, so none is known "different" any more. */
    @JvmStatic fun updateChangedFlags(flags: Int): Int {
        var out = flags
        for (shift in 1 until 31 step 3) if ((flags shr shift) and 3 == 2) out = out and (3 shl shift).inv()
        return out
    }
    @JvmStatic fun normalize(flags: Int): Int = updateChangedFlags(flags)
}

abstract class ArityLambda(arity: Int) : Lambda<Any?>(arity)
abstract class ArityFunction(arity: Int) : ArityLambda(arity)

/** Pushes a box node with [modifier], runs [content] inside and closes it. */
internal fun UiComposer.box(modifier: Any?, content: Any?, setup: UiNode.() -> Unit = {}) {
    pushNode(UiNode("box").apply { this.modifier = modifier; setup() })
    runSlot(content, null, this)
    end(true)
}

object ComposeBlocks {
    /** A box holding [content]; $default bit 1 defaults the modifier. */
    @JvmStatic fun render(modifier: Scope?, content: Action, composer: Context2, changed: Int, default: Int) {
        composer.startRestartGroup(1_620_000_001)
        composer.box(if (default and 1 != 0) BaseModifier.INSTANCE else modifier, content)
        composer.endRestartGroup().updateBlock = ComposeBlockLambda(modifier, content, changed, default)
    }
}

/** A slot: the content it shows. */
open class SlotState(@JvmField val content: Any?)
open class SlotModifier(elements: List<Any> = emptyList()) : ModifierChain(elements)

object SlotBody {
    @JvmStatic fun Content(state: SlotState, modifier: SlotModifier, composer: ComposeRecorder, changed: Int) = composer.box(modifier, state.content)
}

class SlotRestartAction(private val state: SlotState, private val modifier: SlotModifier, private val changed: Int, sel: Int) : Action {
    override fun invoke(composer: Any?, ignored: Any?): Any? = ComposableSlot.Content(state, modifier, composer as ComposeRecorder, Flags.updateChangedFlags(changed or 1))
}

open class Config

/** Horizontal arrangement and vertical alignment of a row; a column's horizontal alignment. */
interface HorizontalArrangement
open class VerticalAlignment(name: String) : AlignmentSpec(name)
open class HorizontalAlignment(name: String) : AlignmentSpec(name)
