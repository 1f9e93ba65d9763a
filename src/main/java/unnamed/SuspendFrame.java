package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendFrame extends ContinuationImpl {
    public CollectorRef suspendState;
    public Object result;
    public int owner;
    public final SuspendingSource ownerRef;

    public SuspendFrame(SuspendingSource source, Continuation completion) {
        super(completion);
        this.ownerRef = source;
    }

    /**
     * Stores the result, sets the top bit of owner to mark a resume, and re-enters resume with
     * this frame.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.owner |= Integer.MIN_VALUE;
        return this.ownerRef.resume(null, this);
    }
}
