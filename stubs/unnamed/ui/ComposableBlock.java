// Stands in for the UI toolkit's remembered composable lambda: one object callable as a content slot
// with or without a receiver scope.
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public class ComposableBlock implements ContentLambda, Function3<Object, Object, Object, Object> {
    public final int key;
    public final Object lambda;

    public ComposableBlock(int key, Object lambda) {
        this.key = key;
        this.lambda = lambda;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        return invoke(null, composer, changed);
    }

    /** Runs the lambda in its own group; a receiver-less lambda ignores [scope]. */
    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Object scope, Object composer, Object changed) {
        UiComposer c = (UiComposer) composer;
        c.startReplaceGroup(key);
        Object result = lambda instanceof Function3
                ? ((Function3<Object, Object, Object, Object>) lambda).invoke(scope, composer, changed)
                : ((Function2<Object, Object, Object>) lambda).invoke(composer, changed);
        c.end(false);
        return result;
    }
}
