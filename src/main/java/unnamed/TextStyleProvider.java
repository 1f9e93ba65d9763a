/*
 * Composable two-argument function that, when shouldRender allows, resolves headline and body
 * styles from the typography, provides the headline as the local text style, and renders a
 * remembered content lambda built from the leading, shape and trailing slots, the body style and
 * the two long values; otherwise it skips the group.
 */
package unnamed;
import kotlin.Unit;


public final class TextStyleProvider implements TwoArgFunction {
    public final TwoArgFunction leading;
    public final ContentLambda shape;
    public final TwoArgFunction trailing;
    public final long startValue;
    public final long endValue;

    public TextStyleProvider(TwoArgFunction leading, ContentLambda tornEdgesShape, TwoArgFunction trailing, long startValue, long endValue) {
        this.leading = leading;
        this.shape = tornEdgesShape;
        this.trailing = trailing;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UiComposer composer = (UiComposer) obj;
        int intValue = ((Number) obj2).intValue();
        // Bit 0 of the mask and whether its low two bits differ from 2 decide rendering: mask 2
        // gives 0 and false.
        if (composer.shouldRender(intValue & 1, (intValue & 3) != 2)) {
            TextStyleSpec headlineStyle = TypographyLocals.style(TextStyleTokens.headline, composer);
            TextStyleSpec bodyStyle = TypographyLocals.style(TextStyleTokens.body, composer);
            LocalBinding containerColor = TextViews.LOCAL_TEXT_STYLE.provides(headlineStyle);
            long startValue = this.startValue;
            long endValue = this.endValue;
            TwoArgFunction leading = this.leading;
            ContentLambda shape = this.shape;
            TwoArgFunction trailing = this.trailing;
            // The headline binding wraps the content, so text inside inherits it while the body
            // style travels as a captured value.
            LocalProviders.provide(containerColor, ComposableLambdas.remember(969655473, new TextStyleContent(leading, shape, trailing, bodyStyle, startValue, endValue), composer), composer, 56);
        } else {
            composer.skipGroup();
        }
        return Unit.INSTANCE;
    }
}
