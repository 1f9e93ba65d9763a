// Stands in for the UI toolkit's theme: colour scheme, typography, font weights, shapes and colour helpers.
package unnamed

/** Colours are ARGB longs. */
object ColorOps {
    @JvmField val black = 0xFF000000L
    @JvmStatic fun color(argb: Long): Long = argb and 0xFFFFFFFFL
    @JvmStatic fun withAlpha(alpha: Float, color: Long): Long =
        ((alpha.coerceIn(0f, 1f) * 255f + 0.5f).toLong() shl 24) or (color and 0xFFFFFFL)
}

object ColorValues {
    @JvmField val black = ColorOps.black
    @JvmStatic fun color(argb: Long): Long = ColorOps.color(argb)
    @JvmStatic fun withAlpha(alpha: Float, color: Long): Long = ColorOps.withAlpha(alpha, color)
    @JvmField val MUTED = 0xFF9E9E9EL
}

/** The colour scheme under every name the screens read it by (light, Material-like defaults). */
open class ColorPalette {
    @JvmField val primary = 0xFF1F5FAFL
    @JvmField val onPrimary = 0xFFFFFFFFL
    @JvmField val error = 0xFFB3261EL
    @JvmField val background = 0xFFF6F8FBL
    @JvmField val surface = 0xFFFFFFFFL
    @JvmField val onSurface = 0xFF1C1B1FL
    @JvmField val containerColor = 0xFFDCE7F3L
    @JvmField val cardColor = 0xFFEEF1F5L
    @JvmField val mutedText = 0xFF5F6368L
    @JvmField val accent = 0xFF4CAF82L
    @JvmField val onAccent = 0xFF00391FL
    @JvmField val neutral = 0xFFB8BEC6L
    @JvmField val onNeutral = 0xFF1F2328L
}

open class AppColors : ColorPalette() {
    @JvmField val channelColor = primary
    @JvmField val memberColor = accent
    @JvmField val textColor = onSurface
}

object ColorPaletteKey { @JvmField val local = LocalKey(AppColors()) }
object AppColorLocals { @JvmField val localColors: LocalKey = ColorPaletteKey.local }

open class FontWeightSpec(@JvmField val weight: Int) {
    companion object {
        @JvmField val normal = FontWeightSpec(400)
        @JvmField val medium = FontWeightSpec(500)
        @JvmField val bold = FontWeightSpec(700)
        @JvmField val DEFAULT = normal
    }
}

/** A text style: size in sp, weight, colour (0 = inherit). */
open class TypeStyle(@JvmField val size: Float, @JvmField val weight: FontWeightSpec? = null, @JvmField val color: Long = 0L)

open class TypeScale {
    @JvmField val headline = TypeStyle(24f)
    @JvmField val title = TypeStyle(20f, FontWeightSpec.medium)
    @JvmField val sectionTitle = TypeStyle(18f, FontWeightSpec.medium)
    @JvmField val body = TypeStyle(14f)
    @JvmField val caption = TypeStyle(12f)
}

object TypeScaleKey { @JvmField val local = LocalKey(TypeScale()) }

object Theme {
    @JvmStatic fun colors(composer: UiComposer): ColorPalette = composer.consume(ColorPaletteKey.local) as ColorPalette
    @JvmStatic fun typography(composer: UiComposer): TypeScale = composer.consume(TypeScaleKey.local) as TypeScale
}

/** A shape; only rounded corners are drawn. */
interface Shape
open class RoundedShape(@JvmField val radius: Float) : Shape

object RectangleShapes { @JvmField val RECTANGLE: Shape = RoundedShape(0f) }

object Colors {
    @JvmField val DEFAULT = ColorOps.black
    @JvmStatic fun fromArgb(argb: Long): Long = ColorOps.color(argb)
    @JvmField val BLACK = ColorOps.black
    @JvmField val GRAY = 0xFF888888L
    @JvmField val LIGHT_GRAY = 0xFFCCCCCCL
    @JvmStatic fun withAlpha(alpha: Float, color: Long): Long = ColorOps.withAlpha(alpha, color)
}

object Shapes {
    @JvmStatic fun rounded(radius: Float) = RoundedShape(radius)
    /**
     * A fixed 999 radius stands in for a circle, whereas Compose's CircleShape rounds its corners
     * by 50 percent and so stays circular at any size.
     */
    @JvmField val CIRCLE = RoundedShape(999f)
}
