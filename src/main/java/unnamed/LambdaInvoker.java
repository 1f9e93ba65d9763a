/*
 * Holds eleven values fixed at construction and, each time it is invoked as a two-argument Action,
 * forwards them to Owner.apply together with the context from the first argument. The call's order
 * of arguments places the context after endValue and the two normalized bit fields last.
 */
package unnamed;
import kotlin.Unit;


/**
 * Re-invokes the owner with the captured arguments and the given context,
 * passing normalized copies of the captured flag values.
 */
public final class LambdaInvoker implements Action {

    public final Owner owner;
    public final Config config;
    public final Scope scope;
    public final boolean flag;
    public final Callback callback;
    public final Action action;
    public final ComposeFunction handler;
    public final float startValue;
    public final float endValue;
    public final int flagBits;
    public final int maskBits;

    public LambdaInvoker(
            Owner owner,
            Config config,
            Scope scope,
            boolean flag,
            Callback callback,
            Action action,
            ComposeFunction handler,
            float startValue,
            float endValue,
            int flagBits,
            int maskBits
    ) {
        this.owner = owner;
        this.config = config;
        this.scope = scope;
        this.flag = flag;
        this.callback = callback;
        this.action = action;
        this.handler = handler;
        this.startValue = startValue;
        this.endValue = endValue;
        this.flagBits = flagBits;
        this.maskBits = maskBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The cast throws ClassCastException if p1 is not a Context2.
        Context2 context = (Context2) p1;
        ((Integer) p2).intValue();
        // The lowest bit is always set before normalizing, so flagBits 4 passes 5 to normalize.
        int intValue = Flags.normalize(flagBits | 1);
        int composed = Flags.normalize(maskBits);
        owner.apply(config, scope, flag, callback, action, handler, startValue, endValue, context, intValue, composed);
        // Kotlin's Unit singleton serves as the result because the call yields no value.
        return Unit.INSTANCE;
    }
}
