// Stands in for the UI toolkit pieces under ScreenContentLambda's names: function types, modifiers, theme locals, Material widgets, dropdowns, icons and small stdlib helpers.
package unnamed


interface ActionCallback : NullaryFunction
interface ValueCallback : UnaryFunction
interface ValueHolder

interface Modifier : Scope { override fun then(element: Any): Modifier }
open class EmptyModifier : BaseModifier() { companion object { @JvmField val INSTANCE = EmptyModifier() } }
open class EmptyValue : EmptyMarker()
object ComposerDefaults { @JvmField val EMPTY: EmptyValue = ComposerConstants.EMPTY }
fun interface NodeHook : NodeCallback

open class PaddingValues(start: Float, top: Float, end: Float, bottom: Float) : PaddingSpec(start, top, end, bottom)
open class ColumnPolicy(spacing: Float) : LayoutPolicy("column", spacing)
open class RowPolicy(spacing: Float) : LayoutPolicy("row", spacing)
open class MeasurePolicy(kind: String) : LayoutPolicy(kind)
class AlignLambda(kind: Int) : SpacingAlignment(kind)

/**
 * Alignment and propagate are ignored and a fixed box policy comes back, whereas Compose's box
 * measure policy places children by the alignment.
 */
object BoxPolicies { @JvmStatic fun policy(alignment: Any?, propagate: Boolean) = MeasurePolicy("box") }

/**
 * widthIn below keeps only the modifier's elements and sets no cap, unlike Compose, where
 * widthIn(max) limits the measured width.
 */
object Sizes {
    @JvmField val fillMaxSize: ModifierChain = SizeModifiers.fillSize
    @JvmStatic fun fillMaxWidth(modifier: Any?, fraction: Float) = SizeModifiers.fillWidth(modifier, fraction)
    @JvmStatic fun height(modifier: Any?, height: Float) = SizeModifiers.height(modifier, height)
    @JvmStatic fun size(modifier: Any?, size: Float) = SizeModifiers.size(modifier, size)
    /** widthIn(max): a cap only, so nothing to force. */
    @JvmStatic fun widthIn(modifier: Any?, max: Float) = ModifierChain((modifier as? UiModifier)?.elements ?: emptyList())
}

/**
 * The shape is ignored here, while Compose's background(color, shape) fills only the shape's
 * outline.
 */
object Backgrounds { @JvmStatic fun background(modifier: Any?, color: Long, shape: Shape?) = modifier.chain(BackgroundElement(color)) }

object Clickables {
    /** Mask bit 0: `enabled` was defaulted (true). */
    @JvmStatic fun clickable(modifier: Any?, enabled: Boolean, label: String?, onClick: ActionCallback, mask: Int) =
        modifier.chain(ClickElement(onClick, enabled || mask and 1 != 0))
}

object RoundShapes { @JvmField val CIRCLE: Shape = Shapes.CIRCLE }

open class CompositionLocal(default: Any?) : LocalKey(default)
open class FontWeight(weight: Int) : FontWeightSpec(weight) { companion object { @JvmField val SEMI_BOLD = FontWeight(600) } }
open class TextStyle(size: Float, weight: FontWeightSpec? = null) : TextStyleSpec(size, weight)

class Typography {
    @JvmField val labelLarge = TextStyle(14f, FontWeightSpec.medium)
    @JvmField val titleSmall = TextStyle(14f, FontWeightSpec.medium)
    @JvmField val titleMedium = TextStyle(16f, FontWeightSpec.medium)
    @JvmField val titleLarge = TextStyle(22f)
    @JvmField val bodySmall = TextStyle(12f)
    @JvmField val labelSmall = TextStyle(11f, FontWeightSpec.medium)
}
object TypographyLocal { @JvmField val LOCAL = CompositionLocal(Typography()) }

open class ColorScheme : ColorPalette() {
    @JvmField val onSurfaceVariant = 0xFF49454FL
    @JvmField val primaryContainer = 0xFFD3E4FFL
    @JvmField val outlineVariant = 0xFFCAC4D0L
    @JvmField val surfaceVariant = containerColor
}
object ColorSchemeLocal { @JvmField val LOCAL = CompositionLocal(ColorScheme()) }

/**
 * Material3's default medium shape has 12 dp corners, not 8.
 */
class ShapeTheme { @JvmField val medium: Shape = RoundedShape(8f) }
object ShapeThemeLocal { @JvmField val LOCAL = CompositionLocal(ShapeTheme()) }

object StringResources { @JvmStatic fun get(id: Int, composer: UiComposer): String = Strings.get(id, composer) }

/**
 * Letter spacing, alignment, line height, overflow, soft wrap and line limits are dropped here,
 * though Material3's Text applies them.
 */
object Texts {
    @JvmStatic fun text(
        text: String, modifier: Any?, color: Long, fontSize: Long, fontWeight: FontWeightSpec?, letterSpacing: Long, textAlign: Any?, lineHeight: Long,
        overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, style: TypeStyle?, composer: UiComposer, changed: Int, changed1: Int, mask: Int
    ) = TextElements.text(text, modifier, color, fontSize, fontWeight, style = style, composer = composer)
}

object Surfaces {
    @JvmStatic fun surface(
        modifier: Any?, shape: Shape?, color: Long, contentColor: Long, tonalElevation: Float, shadowElevation: Float, border: Any?,
        content: ContentLambda, composer: UiComposer, changed: Int, mask: Int
    ) = SurfaceContainer.render(modifier, shape, color, contentColor, tonalElevation, shadowElevation, border, content, composer)
}

/** Pushes a layout node with [policy], runs [body] inside and closes it. */
internal fun UiComposer.node(policy: LayoutPolicy, modifier: Any?, kind: String = "layout", body: () -> Unit) {
    pushNode(UiNode(kind).also { it.policy = policy; it.modifier = modifier })
    body()
    end(true)
}

/** The text a content slot shows, composed off the tree (for a field's label). */
internal fun UiComposer.slotText(content: Any?): String? {
    if (content == null) return null
    val parent = currentNode()
    val probe = pushNode(UiNode("probe"))
    runSlot(content, null, this)
    end(true)
    parent.children.remove(probe)
    return probe.text()
}

object ListItems {
    /** Leading, then headline over supporting text, then trailing; the modifier (e.g. a click) is the row's. */
    @JvmStatic fun item(
        headline: ContentLambda, modifier: Any?, supporting: ContentLambda?, leading: ContentLambda?, trailing: ContentLambda?, colors: Any?,
        composer: UiComposer, changed: Int, mask: Int
    ) = composer.node(RowPolicy(12f), Paddings.all(SizeModifiers.fillWidth(modifier), 8f)) {
        runSlot(leading, null, composer)
        composer.node(ColumnPolicy(2f), RowScopeImpl.instance.weight(null, 1f)) {
            runSlot(headline, null, composer)
            runSlot(supporting, null, composer)
        }
        runSlot(trailing, null, composer)
    }
}

/**
 * The progress lambda is read once at emit, not on each draw as in Material3; colors, cap and gap
 * are ignored.
 */
object ProgressIndicators {
    @JvmStatic fun indeterminateLinear(modifier: Any?, color: Long, track: Long, cap: Int, gap: Float, composer: UiComposer, changed: Int) {
        composer.emit(UiNode("progress").apply { this.modifier = modifier })
    }

    @JvmStatic fun linear(
        progress: ActionCallback, modifier: Any?, color: Long, track: Long, cap: Int, gap: Float, stop: Any?, composer: UiComposer, changed: Int, mask: Int
    ) { composer.emit(UiNode("progress").apply { this.modifier = modifier; props["value"] = progress.invoke() }) }
}

/**
 * Placeholder, leading, prefix, suffix, supporting text, error state and line limits are ignored
 * here, unlike Material3's OutlinedTextField.
 */
object TextFields {
    /** An outlined field; its label content becomes the hint, its trailing content follows it. Mask bit 3: `enabled` defaulted. */
    @JvmStatic fun outlined(
        value: String, onValueChange: ValueCallback, modifier: Any?, enabled: Boolean, readOnly: Boolean, textStyle: Any?, label: Any?,
        placeholder: Any?, leading: Any?, trailing: Any?, prefix: Any?, suffix: Any?, supporting: Any?, isError: Any?, transformation: Any?,
        singleLine: Boolean, maxLines: Int, minLines: Int, shape: Shape?, colors: Any?, composer: UiComposer, changed: Int, changed1: Int, mask: Int
    ) = composer.node(RowPolicy(4f), null) {
        val hint = composer.slotText(label)
        composer.emit(UiNode("field").apply {
            this.modifier = modifier
            props["text"] = value
            props["label"] = hint
            props["enabled"] = enabled || mask and 8 != 0
            if (!readOnly) props["onValueChange"] = onValueChange
        })
        runSlot(trailing, null, composer)
    }
}

/** ExposedDropdownMenuBox's scope: the anchor toggles the menu, [menu] shows its items while expanded. */
open class DropdownScope(@JvmField val onToggle: () -> Any?) {
    /**
     * onDismiss is never called in this stub, while Material3's menu calls it on an outside tap or
     * Back.
     */
    fun menu(
        expanded: Boolean, onDismiss: ActionCallback, modifier: Any?, scrollState: Any?, matchWidth: Boolean, shape: Shape?, color: Long,
        elevation: Float, content: ContentLambda, composer: UiComposer, changed: Int, changed1: Int
    ) { if (expanded) composer.node(ColumnPolicy(0f), modifier, "card") { runSlot(content, this, composer) } }

    companion object { @JvmStatic fun anchor(scope: DropdownScope, modifier: Any?) = modifier.chain(ClickElement(scope.onToggle)) }
}

/**
 * Here the box flips expanded by itself; Material3's ExposedDropdownMenuBox only reports the click
 * through onExpandedChange.
 */
object DropdownMenus {
    /** ExposedDropdownMenuBox: [content] runs with a scope whose anchor flips [expanded]. */
    @JvmStatic fun box(expanded: MutableValue<Any?>, content: ComposeFunction, composer: UiComposer) =
        composer.node(ColumnPolicy(0f), null) { content.invoke(DropdownScope { expanded.value = expanded.value != true }, composer, 0) }
}

object ChevronIcon { @JvmStatic fun get() = namedIcon("Chevron right") }
object SitesIcon { @JvmStatic fun get() = namedIcon("Sites") }
object EvidenceIcon { @JvmStatic fun get() = namedIcon("Evidence") }
object BackupIcon { @JvmField var cached: VectorIcon? = null }
object FlagIcon { @JvmField var cached: VectorIcon? = null }
object MeetingRoomIcon { @JvmField var cached: VectorIcon? = null }
object FillTypes { @JvmField val NON_ZERO = PathFillTypes.nonZero }

object Helpers {
    @JvmStatic fun startPath(x: Float, y: Float): PathBuilder = PathBuilder().moveTo(x, y)
    @JvmStatic fun concat(a: String, b: String, c: String): String = a + b + c
}

object PathHelpers {
    @JvmStatic fun lineToThenRelative(path: PathBuilder, x: Float, y: Float, dx: Float, dy: Float) {
        path.lineTo(x, y); path.relativeHorizontalLineTo(dx); path.relativeVerticalLineTo(dy); path.close()
    }
    @JvmStatic fun moveToThenRelative(path: PathBuilder, x: Float, y: Float, dx: Float, dy: Float) {
        path.moveTo(x, y); path.relativeHorizontalLineTo(dx); path.relativeVerticalLineTo(dy)
    }
}

object Requirements { @JvmStatic fun fail(message: String): Nothing = Preconditions.fail(message) }
object ArgumentChecks { @JvmStatic fun fail(message: String): Nothing = Preconditions.fail(message) }
object CollectionErrors { @JvmStatic fun countOverflow(): Nothing = throw ArithmeticException("Count overflow has happened.") }
object CharReplacer { @JvmStatic fun replace(text: String, old: Char, new: Char): String = text.replace(old, new) }

/** A text editor's state: the text being edited. */
class EditorState(text: String) { @JvmField val text = MutableValue(text) }
open class EditorScope

object Editors {
    /** A multi-line field bound to [state] and a Save action that hands the text to [onSave]. */
    @JvmStatic fun editor(
        state: EditorState, toolbar: Any?, placeholder: Any?, style: Any?, colors: Any?, modifier: Any?, readOnly: Any?, onSave: ValueCallback,
        composer: UiComposer, changed: Int
    ) = composer.node(ColumnPolicy(8f), SizeModifiers.fillWidth(null)) {
        composer.emit(UiNode("field").apply {
            props["text"] = state.text.value
            props["onValueChange"] = { text: Any? -> state.text.value = text as String }
        })
        Buttons.filled({ onSave.invoke(state.text.value) }, composer = composer, content = { c, _ -> TextElements.text("Save", composer = c) })
    }
}
