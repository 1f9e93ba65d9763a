// Stands in for the UI toolkit's Material widgets (text, cards, buttons, surfaces, scaffold, divider, spacer, snackbar, icon) as view nodes.
package unnamed

/** Runs a content slot: a scoped block (Function3, e.g. ComposableBlock) gets [scope], a plain one (composer, changed). */
@Suppress("UNCHECKED_CAST")
fun runSlot(content: Any?, scope: Any?, composer: UiComposer) {
    when (content) {
        is ComposableBlock -> content.invoke(scope, composer, 0)
        is Function3<*, *, *, *> -> (content as Function3<Any?, Any?, Any?, Any?>).invoke(scope, composer, 0)
        is Function2<*, *, *> -> (content as Function2<Any?, Any?, Any?>).invoke(composer, 0)
    }
}

/** Adds a container node, runs [content] inside it and closes it. */
private fun UiComposer.container(kind: String, modifier: Any?, content: Any?, scope: Any? = null, setup: UiNode.() -> Unit = {}) {
    pushNode(UiNode(kind).apply { this.modifier = modifier; setup() })
    runSlot(content, scope, this)
    end(true)
}

object TextElements {
    /** Text; 0 / null arguments take the style's or theme's value. */
    @JvmStatic fun text(
        text: String, modifier: Any? = null, color: Long = 0L, fontSize: Long = 0L, fontWeight: FontWeightSpec? = null,
        letterSpacing: Long = 0L, textAlign: Any? = null, lineHeight: Long = 0L, overflow: Int = 0, softWrap: Boolean = true,
        maxLines: Int = 0, minLines: Int = 0, style: TypeStyle? = null, composer: UiComposer, changed: Int = 0, changed1: Int = 0, mask: Int = 0
    ) {
        @Suppress("NAME_SHADOWING") val style = style ?: composer.consume(TextViews.LOCAL_TEXT_STYLE) as TypeStyle?
        val weight = fontWeight ?: style?.weight
        // Only text, color, size and a weight-based bold flag are recorded, and letter spacing,
        // alignment, line height, overflow, wrapping and line limits are ignored, unlike the real
        // Text, which applies them.
        composer.emit(UiNode("text").apply {
            this.modifier = modifier
            props["text"] = text
            props["color"] = if (color != 0L) color else style?.color?.takeIf { it != 0L } ?: Theme.colors(composer).onSurface
            props["size"] = if (fontSize > 0L) fontSize.toFloat() else style?.size ?: 0f
            props["bold"] = weight != null && weight.weight >= 600
        })
    }
}

class CardColorSet(@JvmField val container: Long, @JvmField val content: Long)

object CardColorsFactory {
    /** Mask bit 1 = container defaulted, bit 2 = content defaulted. */
    @JvmStatic fun colors(container: Long = 0L, content: Long = 0L, composer: UiComposer, changed: Int = 0, mask: Int = 0): CardColorSet {
        val palette = Theme.colors(composer)
        return CardColorSet(if (mask and 1 != 0) palette.cardColor else container, if (mask and 2 != 0 || content == 0L) palette.onSurface else content)
    }
}

/** Bit 4 of a $default mask: `enabled` was defaulted, so it is true whatever value was passed. */
private fun enabled(enabled: Boolean, mask: Int) = enabled || mask and 4 != 0

object Cards {
    /**
     * Shape, elevation and border are ignored here, while the real Card draws them.
     */
    @JvmStatic fun card(
        modifier: Any? = null, shape: Any? = null, colors: CardColorSet? = null, elevation: Any? = null, border: Any? = null,
        content: (UiComposer, Int) -> Any?, composer: UiComposer, changed: Int = 0, mask: Int = 0
    ) = composer.container("card", modifier, content) { props["color"] = colors?.container ?: Theme.colors(composer).cardColor }

    @JvmStatic fun clickableCard(
        onClick: () -> Any?, modifier: Any? = null, enabled: Boolean = true, shape: Any? = null, colors: CardColorSet? = null,
        elevation: Any? = null, border: Any? = null, content: (UiComposer, Int) -> Any?, composer: UiComposer, changed: Int = 0, mask: Int = 0
    ) = composer.container("card", modifier, content) {
        props["color"] = colors?.container ?: Theme.colors(composer).cardColor
        props["onClick"] = onClick
        props["enabled"] = enabled(enabled, mask)
    }
}

object Buttons {
    @JvmStatic fun filled(
        onClick: () -> Any?, modifier: Any? = null, enabled: Boolean = true, shape: Any? = null, colors: Any? = null, elevation: Any? = null,
        border: Any? = null, contentPadding: Any? = null, content: (UiComposer, Int) -> Any?, composer: UiComposer, changed: Int = 0, mask: Int = 0
    ) = button(onClick, modifier, enabled(enabled, mask), null, content, composer)

    @JvmStatic fun outlined(
        onClick: () -> Any?, modifier: Any? = null, enabled: Boolean = true, shape: Any? = null, colors: Any? = null, elevation: Any? = null,
        border: Any? = null, content: (UiComposer, Int) -> Any?, composer: UiComposer, changed: Int = 0, mask: Int = 0
    ) = button(onClick, modifier, enabled(enabled, mask), Theme.colors(composer).surface, content, composer)

    @JvmStatic fun textButton(
        onClick: () -> Any?, modifier: Any? = null, enabled: Boolean = true, shape: Any? = null, colors: Any? = null, border: Any? = null,
        content: (UiComposer, Int) -> Any?, composer: UiComposer, changed: Int = 0, mask: Int = 0
    ) = button(onClick, modifier, enabled(enabled, mask), null, content, composer)

    @JvmStatic fun text(
        onClick: () -> Any?, modifier: Any?, enabled: Boolean, shape: Any?, colors: Any?, border: Any?,
        content: (UiComposer, Int) -> Any?, composer: UiComposer, changed: Int, mask: Int
    ) = button(onClick, modifier, enabled(enabled, mask), Theme.colors(composer).surface, content, composer)

    private fun button(onClick: () -> Any?, modifier: Any?, enabled: Boolean, color: Long?, content: Any?, composer: UiComposer) =
        composer.container("button", modifier, content, RowScopeImpl.instance) {
            policy = RowMeasurePolicy(8f)
            props["onClick"] = onClick
            props["enabled"] = enabled
            if (color != null) props["color"] = color
        }
}

object IconButtons {
    /**
     * The real IconButton has no container color of its own, but this stub renders it as a surface
     * filled with containerColor.
     */
    @JvmStatic fun iconButton(
        onClick: () -> Any?, modifier: Any?, enabled: Boolean, colors: Any?, interactionSource: Any?,
        content: (UiComposer, Int) -> Any?, composer: UiComposer, changed: Int, mask: Int
    ) = filledIcon(onClick, modifier, enabled(enabled, mask), content = content, composer = composer)

    /** A clickable tonal surface holding an icon. */
    @JvmStatic fun filledIcon(
        onClick: () -> Any?, modifier: Any? = null, enabled: Boolean = true, shape: Any? = null, color: Long = 0L, contentColor: Long = 0L,
        tonalElevation: Float = 0f, shadowElevation: Float = 0f, border: Any? = null, interactionSource: Any? = null,
        content: (UiComposer, Int) -> Any?, composer: UiComposer, changed: Int = 0, mask: Int = 0
    ) = composer.container("surface", modifier, content) {
        props["color"] = if (color != 0L) color else Theme.colors(composer).containerColor
        props["onClick"] = onClick
        props["enabled"] = enabled(enabled, mask)
    }
}

object SurfaceContainer {
    @JvmStatic fun render(
        modifier: Any? = null, shape: Any? = null, color: Long = 0L, contentColor: Long = 0L, tonalElevation: Float = 0f, shadowElevation: Float = 0f,
        border: Any? = null, content: (UiComposer, Int) -> Any?, composer: UiComposer, changed: Int = 0, mask: Int = 0
    ) = composer.container("surface", modifier, content) { props["color"] = if (color != 0L) color else Theme.colors(composer).surface }
}

object ContentColumn {
    @JvmStatic fun render(
        modifier: Any? = null, arrangement: Any? = null, alignment: Any? = null, extra1: Any? = null, extra2: Any? = null,
        content: (UiComposer, Int) -> Any?, composer: UiComposer, changed: Int = 0, mask: Int = 0
    ) = composer.container("column", modifier, content) { policy = ColumnMeasurePolicy(spacing(arrangement)) }
}

object ScreenScaffold {
    /** One column: top bar, content (given its inner padding; it takes the free height), snackbar host, floating button, bottom bar. */
    @JvmStatic fun render(
        modifier: Any? = null, topBar: ((UiComposer, Int) -> Any?)? = null, bottomBar: ((UiComposer, Int) -> Any?)? = null,
        snackbarHost: ((UiComposer, Int) -> Any?)? = null, floatingActionButton: ((UiComposer, Int) -> Any?)? = null, fabPosition: Int = 0,
        containerColor: Long = 0L, contentColor: Long = 0L, insets: Any? = null, content: (ContentPadding, UiComposer, Int) -> Any?,
        composer: UiComposer, changed: Int = 0, mask: Int = 0
    ) {
        composer.pushNode(UiNode("column").apply {
            this.modifier = modifier ?: SizeModifiers.fillSize
            props["color"] = if (containerColor != 0L) containerColor else Theme.colors(composer).background
        })
        runSlot(topBar, null, composer)
        composer.pushNode(UiNode("column").apply { this.modifier = BaseModifier.INSTANCE.chain(WeightElement(1f)) })
        // Content gets a fresh ContentPadding instead of padding measured from the bars. The
        // floating button is stacked in the column rather than overlaid. fabPosition, contentColor
        // and insets are ignored.
        runSlot(content, ContentPadding(), composer)
        composer.end(true)
        runSlot(snackbarHost, null, composer)
        runSlot(floatingActionButton, null, composer)
        runSlot(bottomBar, null, composer)
        composer.end(true)
    }
}

object Dividers {
    @JvmStatic fun horizontal(modifier: Any? = null, thickness: Float = 1f, color: Long = 0L, composer: UiComposer, changed: Int = 0, mask: Int = 0) {
        // Thickness and color are dropped, while the real divider draws with them.
        composer.emit(UiNode("divider").apply { this.modifier = modifier })
    }
}

object Spacers {
    @JvmStatic fun spacer(composer: UiComposer, modifier: Any?) {
        composer.emit(UiNode("spacer").apply { this.modifier = modifier })
    }
}

/** SnackbarHostState: holds the message on show. */
open class SnackbarState : MessageHost()

object SnackbarHosts {
    /** Shows the host's current message as a text node. */
    @JvmStatic fun host(state: MessageHost, modifier: Any? = null, snackbar: Any? = null, composer: UiComposer, changed: Int = 0, mask: Int = 0) {
        // Only the message text is shown, with no action button or timed dismissal, unlike the
        // real SnackbarHost.
        val message = observeFlow(state.currentMessage, state.currentMessage.value, composer).value ?: return
        TextElements.text(message, modifier, composer = composer)
    }
}

object IconViews {
    @JvmStatic fun icon(icon: VectorIcon, contentDescription: String? = null, modifier: Any? = null, tint: Long = 0L, composer: UiComposer, changed: Int = 0, mask: Int = 0) {
        composer.emit(UiNode("icon").apply {
            this.modifier = modifier
            props["name"] = contentDescription ?: icon.name
            props["color"] = if (tint != 0L) tint else Theme.colors(composer).onSurface
        })
    }
}
