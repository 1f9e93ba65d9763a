// Stands in for Compose ui-text's Savers (their save lambdas are ValueSerializer's kinds) and the text style, annotation and inline-value types they save.
package unnamed

import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.StateFlow

interface SaveScope

class ObjectSaver(private val saveFn: (Any?, Any?) -> Any?) {
    fun save(scope: SaveScope?, value: Any): Any? = saveFn(scope, value)
}

private val autoSaver = ObjectSaver { _, v -> v }

object TextSavers {
    /**
     * A null value gives null in this stub, unlike Compose's Savers, whose save gives false for
     * null.
     */
    @JvmStatic fun save(value: Any?, saver: ObjectSaver, scope: SaveScope?): Any? = if (value == null) null else saver.save(scope, value)
    @JvmField val SHADOW_SAVER = ObjectSaver(ValueSerializer(0))
    @JvmField val TEXT_ALIGN_SAVER = ObjectSaver(ValueSerializer(1))
    @JvmField val TEXT_DIRECTION_SAVER = ObjectSaver(ValueSerializer(2))
    @JvmField val HYPHENS_SAVER = ObjectSaver(ValueSerializer(3))
    @JvmField val FONT_STYLE_SAVER = ObjectSaver(ValueSerializer(4))
    @JvmField val FONT_SYNTHESIS_SAVER = ObjectSaver(ValueSerializer(5))
    @JvmField val TEXT_UNIT_SAVER = ObjectSaver(ValueSerializer(6))
    @JvmField val CLICKABLE_SAVER = ObjectSaver(ValueSerializer(7))
    @JvmField val UNIT_TYPE_SAVER = ObjectSaver(ValueSerializer(8))
    @JvmField val OFFSET_SAVER = ObjectSaver(ValueSerializer(9))
    @JvmField val LOCALE_LIST_SAVER = ObjectSaver(ValueSerializer(11))
    @JvmField val LOCALE_SAVER = ObjectSaver(ValueSerializer(12))
    @JvmField val LINE_HEIGHT_STYLE_SAVER = ObjectSaver(ValueSerializer(13))
    @JvmField val ALIGNMENT_SAVER = ObjectSaver(ValueSerializer(14))
    @JvmField val TRIM_SAVER = ObjectSaver(ValueSerializer(15))
    @JvmField val MODE_SAVER = ObjectSaver(ValueSerializer(16))
    @JvmField val VERBATIM_SAVER = ObjectSaver(ValueSerializer(17))
    @JvmField val PARAGRAPH_SAVER = ObjectSaver(ValueSerializer(18))
    @JvmField val URL_SAVER = ObjectSaver(ValueSerializer(19))
    @JvmField val SPAN_SAVER = ObjectSaver(ValueSerializer(20))
    @JvmField val LINK_STYLES_SAVER = ObjectSaver(ValueSerializer(21))
    @JvmField val COLOR_SAVER = ObjectSaver { _, v -> (v as ColorValue).value }
    @JvmField val FONT_WEIGHT_SAVER = ObjectSaver { _, v -> (v as FontWeightSpec).weight }
    @JvmField val LINK_SAVER = autoSaver
    /**
     * INDENT, BASELINE_SHIFT, GEOMETRIC_TRANSFORM and DECORATION return the value itself here.
     * Compose's savers for these save its parts instead: the two indents, the shift's multiplier,
     * scaleX and skewX, and the decoration's mask.
     */
    @JvmField val INDENT_SAVER = autoSaver
    @JvmField val BASELINE_SHIFT_SAVER = autoSaver
    @JvmField val GEOMETRIC_TRANSFORM_SAVER = autoSaver
    @JvmField val DECORATION_SAVER = autoSaver
    @JvmField val BASE_SAVER = autoSaver
}

object PlatformSavers {
    @JvmField val PLATFORM_STYLE_SAVER = ObjectSaver(ValueSerializer(22))
    @JvmField val EMOJI_SUPPORT_SAVER = ObjectSaver(ValueSerializer(23))
    @JvmField val LINE_BREAK_SAVER = ObjectSaver(ValueSerializer(24))
    @JvmField val TEXT_MOTION_SAVER = ObjectSaver(ValueSerializer(25))
    @JvmField val LINEARITY_SAVER = ObjectSaver(ValueSerializer(26))
}

object Failures {
    @JvmStatic fun unexpectedType(): Nothing = throw UnsupportedOperationException()
}

class ColorValue(@JvmField val value: Long) { fun packedValue() = value }

/** Offset packed in a Long: x in the high 32 bits, y in the low 32 bits. */
class OffsetValue(@JvmField val packed: Long) {
    companion object { @JvmStatic fun equalsPacked(a: Long, b: Long) = a == b }
}

/** TextUnit packed in a Long: the unit type in bits 32-39, the float value in the low 32 bits. */
class TextUnitValue(@JvmField val packed: Long) {
    companion object {
        @JvmField val UNSPECIFIED = 0x7FC00000L
        @JvmStatic fun equalsPacked(a: Long, b: Long) = a == b
        @JvmStatic fun rawValue(packed: Long) = Float.fromBits(packed.toInt())
        @JvmStatic fun unitType(packed: Long) = packed and 0xFF00000000L
    }
}

class UnitTypeValue(@JvmField val packed: Long) {
    companion object { @JvmStatic fun equalsPacked(a: Long, b: Long) = a == b }
}

class TextAlignValue(@JvmField val value: Int)
class TextDirectionValue(@JvmField val value: Int)
class HyphensValue(@JvmField val value: Int)
class LineBreakValue(@JvmField val value: Int)
class EmojiSupportValue(@JvmField val value: Int)
class LinearityValue(@JvmField val value: Int)
class TrimValue(@JvmField val value: Int)
class ModeValue(@JvmField val value: Int)
class FontStyleValue(@JvmField val value: Int)
class FontSynthesisValue(@JvmField val value: Int)
class AlignmentValue(@JvmField val value: Float)

class ShadowSpec(@JvmField val color: Long, @JvmField val offset: Long, @JvmField val blurRadius: Float) {
    /**
     * NONE's color is 0 here. Compose's Shadow.None keeps Shadow's default color, opaque black.
     */
    companion object { @JvmField val NONE = ShadowSpec(0L, 0L, 0f) }
}

class TextIndentSpec { companion object { @JvmField val NONE = TextIndentSpec() } }

class LineHeightSpec(@JvmField val alignment: Float, @JvmField val trim: Int, @JvmField val mode: Int) {
    companion object { @JvmField val DEFAULT = LineHeightSpec(-1f, 17, 0) }
}

class PlatformParagraphSpec(@JvmField val includeFontPadding: Boolean, @JvmField val emojiSupport: Int)
class TextMotionSpec(@JvmField val linearity: Int, @JvmField val subpixel: Boolean)

class ParagraphSpec(
    @JvmField val textAlign: Int, @JvmField val textDirection: Int, @JvmField val lineHeight: Long,
    @JvmField val textIndent: TextIndentSpec?, @JvmField val platformStyle: PlatformParagraphSpec?, @JvmField val lineHeightStyle: LineHeightSpec?,
    @JvmField val lineBreak: Int, @JvmField val hyphens: Int, @JvmField val textMotion: TextMotionSpec?
)

class LocaleSpec(locale: Locale) : LocalePreferences.Entry(locale) { @JvmField val locale = locale }

class LocaleListSpec(@JvmField val locales: List<LocaleSpec>) : LocalePreferences(locales) {
    companion object { @JvmField val EMPTY = LocaleListSpec(emptyList()) }
}

class SpanSpec(
    @JvmField val color: ColorValue, @JvmField val fontSize: Long, @JvmField val fontWeight: FontWeightSpec?,
    @JvmField val fontStyle: FontStyleValue?, @JvmField val fontSynthesis: FontSynthesisValue?, @JvmField val fontFeatureSettings: String?,
    @JvmField val letterSpacing: Long, @JvmField val baselineShift: Any?, @JvmField val geometricTransform: Any?,
    @JvmField val localeList: LocaleListSpec?, @JvmField val background: Long, @JvmField val decoration: Any?, @JvmField val shadow: ShadowSpec?
)

class LinkStyles(@JvmField val style: SpanSpec?, @JvmField val focusedStyle: SpanSpec?, @JvmField val hoveredStyle: SpanSpec?, @JvmField val pressedStyle: SpanSpec?)

class AnnotationRange(@JvmField val item: Any?, @JvmField val start: Int, @JvmField val end: Int, @JvmField val tag: String)
class ClickableLink(@JvmField val tag: String, @JvmField val styles: LinkStyles?)
class UrlLink
class UrlSpec(@JvmField val url: String)
class VerbatimAnnotation(@JvmField val verbatim: String)
class StringValueAnnotation(@JvmField val value: String)

enum class AnnotationKind { Paragraph, Span, VerbatimTts, Url, Link, Clickable, String }

class ActiveCounter(@JvmField val activeCount: AtomicInteger)
class StateSnapshot
class SnapshotHolder(@JvmField val current: StateFlow<StateSnapshot?>)
class StateOwner(@JvmField val holder: SnapshotHolder)

class IndexedSource(private val items: List<Any?>) { fun itemAt(index: Int?): Any? = items[index!!] }
