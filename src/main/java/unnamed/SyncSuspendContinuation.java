/*
 * Keeps the locals of SuspendingTask.execute across suspension points. Each resume stores the
 * result and calls execute again with this object.
 */
package unnamed;

import java.util.ArrayList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncSuspendContinuation extends ContinuationImpl {
    // State kept across suspension points of SuspendingTask.execute
    public SuspendingTask spilledTask;
    public StateEntry spilledEntry;
    public ArrayList spilledList;
    public int spilledIndex;
    public Object result;
    public int label;
    public final SuspendingTask task;

    public SyncSuspendContinuation(SuspendingTask task, Continuation completion) {
        super(completion);
        this.task = task;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks this continuation as being resumed rather than newly
        // created.
        this.label |= Integer.MIN_VALUE;
        return SuspendingTask.execute(this.task, null, null, null, 0, this);
    }
}
