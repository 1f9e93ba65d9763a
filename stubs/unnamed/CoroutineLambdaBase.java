// Stands in for kotlin's SuspendLambda under the merged lambdas' names, and lets the Kotlin stand-ins call Result.throwOnFailure; launch's receiver and completion are adapted to the types the bodies cast to.
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public abstract class CoroutineLambdaBase extends SuspendLambda implements ContinuationCallback {
    public CoroutineLambdaBase(int arity, ContinuationCallback completion) {
        super(arity, completion);
    }

    public abstract ContinuationCallback create(Object receiver, ContinuationCallback completion);

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Continuation create(Object receiver, Continuation completion) {
        Object scope = receiver instanceof CoroutineScope && !(receiver instanceof CoroutineScopeHolder) ? new ScopeHolder(((CoroutineScope) receiver).getCoroutineContext()) : receiver;
        return create(scope, completion instanceof ContinuationCallback ? (ContinuationCallback) completion : new CallbackAdapter(completion));
    }
}

final class ResultUtils {
    static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
