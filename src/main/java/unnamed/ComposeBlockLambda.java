/*
 * Acts as a two-argument callback that calls ComposeBlocks.render again with the captured modifier
 * and content, passing the context taken from the first argument.
 */
package unnamed;

import kotlin.Unit;

public final class ComposeBlockLambda extends ArityLambda implements Action {
    public final Scope modifier;
    public final Action content;
    public final int flags;
    public final int changed;

    public ComposeBlockLambda(Scope modifier, Action content, int flags, int changed) {
        super(2);
        this.modifier = modifier;
        this.content = content;
        this.flags = flags;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Context2 p = (Context2) p1;
        ((Number) p2).intValue();
        // The second argument is unboxed but its value is not used; the captured flags, with bit 0
        // set, go through updateChangedFlags before the call.
        int new_p2 = Flags.updateChangedFlags(flags | 1);
        ComposeBlocks.render(modifier, content, p, new_p2, changed);
        return Unit.INSTANCE;
    }
}
