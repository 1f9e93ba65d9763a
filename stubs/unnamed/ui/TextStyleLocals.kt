// Stands in for the UI toolkit's local text style: typography tokens, CompositionLocalProvider and Material3's provided-style content.
package unnamed

open class TextStyleSpec(size: Float, weight: FontWeightSpec? = null, color: Long = 0L) : TypeStyle(size, weight, color)

class TextStyleToken(@JvmField val pick: (TypeScale) -> TypeStyle)

object TextStyleTokens {
    @JvmField val headline = TextStyleToken { it.headline }
    @JvmField val body = TextStyleToken { it.body }
}

object TypographyLocals {
    @JvmField val LOCAL_TYPOGRAPHY = LocalKey(TextStyles())
    @JvmStatic fun style(token: TextStyleToken, composer: UiComposer): TextStyleSpec =
        token.pick(Theme.typography(composer)).let { it as? TextStyleSpec ?: TextStyleSpec(it.size, it.weight, it.color) }
}

/** The local text style that text without its own style uses. */
object TextViews {
    @JvmField val LOCAL_TEXT_STYLE = LocalKey(null)
    @JvmStatic fun text(
        text: String, modifier: Any?, color: Long, fontSize: Long, fontWeight: FontWeightSpec?, letterSpacing: Long, textAlign: Any?, lineHeight: Long,
        overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, style: TypeStyle?, composer: UiComposer, changed: Int, changed1: Int, mask: Int
    ) = TextElements.text(text, modifier, color, fontSize, fontWeight, letterSpacing, textAlign, lineHeight, overflow, softWrap, maxLines, minLines, style, composer, changed, changed1, mask)
}

class LocalBinding(@JvmField val key: LocalKey, @JvmField val value: Any?)

object LocalProviders {
    /** Runs [content] with the binding's value provided, then restores what was there. */
    @JvmStatic fun provide(binding: LocalBinding, content: ContentLambda, composer: UiComposer, changed: Int) {
        val had = composer.provided.containsKey(binding.key)
        val old = composer.provided.put(binding.key, binding.value)
        try { content.invoke(composer, changed) } finally { if (had) composer.provided[binding.key] = old else composer.provided.remove(binding.key) }
    }
}

/** A row of leading, middle and trailing content; the middle one gets the body style. */
class TextStyleContent(
    private val leading: TwoArgFunction, private val middle: ContentLambda, private val trailing: TwoArgFunction,
    private val body: TextStyleSpec, @JvmField val startValue: Long, @JvmField val endValue: Long
) : TwoArgFunction {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val c = composer as UiComposer
        c.pushNode(UiNode("row"))
        leading.invoke(c, 0)
        LocalProviders.provide(LocalBinding(TextViews.LOCAL_TEXT_STYLE, body), middle, c, 0)
        trailing.invoke(c, 0)
        c.end(true)
        return Unit
    }
}
