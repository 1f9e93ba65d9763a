/*
 * Chains modifier elements onto a Scope: one wraps a requirement mapper, and two add a graphics
 * layer. In the layer builders, each set mask bit replaces its parameter with a default.
 */
package unnamed;

public abstract class ModifierExtensions {
    public static TypeProvider typeProvider;
    public static IndicatorProvider indicatorProvider;

    public static final Scope composeWith(
        Scope scope,
        Mapper requirement
    ) {
        return scope.then(new ModifierElement(requirement));
    }

    /**
     * Bit 1 resets scaleX, 2 scaleY, 4 alpha and 0x20 shadow elevation, and 0x800 switches the
     * shape to a rectangle; mask 5 sets scaleX and alpha to 1 and keeps scaleY. Translation is 0,
     * clipping is off, and both origin arguments get the center.
     */
    public static Scope graphicsLayer(Scope $this$graphicsLayer, float scaleX, float scaleY, float alpha, float shadowElevation, Shape shape, int mask) {
        float __scaleX = (mask & 1) != 0 ? 1.0f : scaleX;
        float __scaleY = (mask & 2) != 0 ? 1.0f : scaleY;
        float __alpha = (mask & 4) != 0 ? 1.0f : alpha;
        float __shadowElevation = (mask & 0x20) != 0 ? 0.0f : shadowElevation;
        long __ambientShadowColor = Colors.DEFAULT;
        Shape __shape = (mask & 0x800) != 0 ? RectangleShapes.RECTANGLE : shape;
        long __transformOrigin = TransformOrigins.CENTER;
        return $this$graphicsLayer.then(new GraphicsLayerElement(__scaleX, __scaleY, __alpha, 0.0f, 0.0f, __shadowElevation, 0.0f, __ambientShadowColor, __shape, false, __transformOrigin, __transformOrigin));
    }

    /**
     * Uses the same scheme with translation bits 8 and 0x10 and shadow bit 0x100. Bit 0x1000 turns
     * clipping off, so clip is true only while that bit is clear.
     */
    public static Scope graphicsLayerClip(Scope $this$graphicsLayerClip, float scaleX, float scaleY, float alpha, float translationX, float translationY, float shadowElevation, Shape shape, int mask) {
        float __scaleX = (mask & 1) != 0 ? 1.0f : scaleX;
        float __scaleY = (mask & 2) != 0 ? 1.0f : scaleY;
        float __alpha = (mask & 4) != 0 ? 1.0f : alpha;
        float __translationX = (mask & 8) != 0 ? 0.0f : translationX;
        float __translationY = (mask & 0x10) != 0 ? 0.0f : translationY;
        float __shadowElevation = (mask & 0x100) != 0 ? 0.0f : shadowElevation;
        long __ambientShadowColor = Colors.DEFAULT;
        Shape __shape = (mask & 0x800) != 0 ? RectangleShapes.RECTANGLE : shape;
        boolean __clip = (mask & 0x1000) == 0;
        long __transformOrigin = TransformOrigins.CENTER;
        return $this$graphicsLayerClip.then(new GraphicsLayerElement(__scaleX, __scaleY, __alpha, __translationX, __translationY, __shadowElevation, 0.0f, __ambientShadowColor, __shape, __clip, __transformOrigin, __transformOrigin));
    }
}
