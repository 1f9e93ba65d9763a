package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendFrame extends ContinuationImpl {
    public CollectorRef suspendState;
    public Object result;
    public int label;
    public final SuspendingSource source;

    public SuspendFrame(SuspendingSource source, Continuation completion) {
        super(completion);
        this.source = source;
    }

    /**
     * Stores the result, sets the top bit of label to mark a resume, and re-enters resume with
     * this frame.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.source.resume(null, this);
    }
}
