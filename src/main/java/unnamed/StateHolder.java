/*
 * Holds an atomic reference to the current mutator and an unlocked mutex. mutate runs the block
 * through a MutateBlock at Default input priority inside a new coroutine scope, suspending the
 * caller until that scope completes.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

public final class StateHolder {
    public final AtomicReference currentMutator = new AtomicReference(null);
    public final Mutex mutex = MutexKt.Mutex(false);

    public static Object mutate(StateHolder stateHolder, UnaryFunction block, Continuation continuation) {
        InputPriority priority = InputPriority.Default;
        stateHolder.getClass();
        return CoroutineScopeKt.coroutineScope(new MutateBlock(priority, stateHolder, block, null, 11), continuation);
    }
}
