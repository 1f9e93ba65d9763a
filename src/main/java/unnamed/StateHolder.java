package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class StateHolder {
    public final AtomicReference ref = new AtomicReference(null);
    public final SuspendLock mutex = new SuspendLock();

    /**
     * Runs block through a MutateBlock bound to this holder, then resumes continuation; a null
     * holder fails first.
     */
    public static Object awaitResult(StateHolder stateHolder, UnaryFunction block, ResumeHandle continuation) {
        InputPriority priority = InputPriority.Default;
        stateHolder.getClass();
        return ScopeRunner.run(new MutateBlock(priority, stateHolder, block, null, 11), continuation);
    }
}
