// Stands in for the UI toolkit's graphics-layer and node modifier elements, the key-input element's node (ModifierNodeElement, ModifierNode, KeyInputNode) and the text-input adapter's layout coordinates (localToScreen).
package unnamed

import android.view.View

class TypeProvider
class IndicatorProvider

/** A modifier element built from a function (the toolkit calls it on the node). */
class ModifierElement(@JvmField val factory: Mapper)

/** Transform origins are packed (x, y) fractions; the centre is (0.5, 0.5). */
object TransformOrigins { @JvmField val CENTER = (0.5f.toRawBits().toLong() shl 32) or 0.5f.toRawBits().toLong() }

/** A graphics layer; the renderer applies alpha, scale, translation (dp), elevation (dp), rotation and clipping to the view. */
data class GraphicsLayerElement(
    val scaleX: Float, val scaleY: Float, val alpha: Float, val translationX: Float, val translationY: Float, val shadowElevation: Float,
    val rotationZ: Float, val ambientShadowColor: Long, val shape: Shape, val clip: Boolean, val transformOrigin: Long, val shadowOrigin: Long
)

/** A Modifier.Node. */
open class ModifierNode

/** A node element: [create] makes the node, [update] refreshes one. */
abstract class ModifierNodeElement {
    abstract fun create(): ModifierNode
    abstract fun update(node: ModifierNode)
}

/** The key-input node: [onPreEvent] then [onEvent] see each key event; true consumes it. */
class KeyInputNode : ModifierNode() {
    @JvmField var onEvent: ((Any?) -> Any?)? = null
    @JvmField var onPreEvent: ((Any?) -> Any?)? = null
    fun onKey(event: Any?): Boolean = onPreEvent?.invoke(event) == true || onEvent?.invoke(event) == true
}

class InputAdapter

/** A float[16] column-major matrix. */
class MatrixHolder(@JvmField val matrix: FloatArray = FloatArray(16) { if (it % 5 == 0) 1f else 0f })

/** Layout coordinates of a view: valid while it is attached; [transform] translates a matrix to screen space. */
open class TransformNode(@JvmField val view: View) {
    fun isValid(): Boolean = view.isAttachedToWindow
    fun transform(matrix: FloatArray) {
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        for (c in 0 until 4) { matrix[c * 4] += at[0] * matrix[c * 4 + 3]; matrix[c * 4 + 1] += at[1] * matrix[c * 4 + 3] }
    }
}

class PlatformInputNode { @JvmField val coordinatesState = MutableValue<TransformNode?>(null) }
