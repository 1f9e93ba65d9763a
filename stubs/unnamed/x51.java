// Stands in for kotlin's ContinuationImpl under three names (x51, ContinuationFrame, ContinuationBase); a bare instance is a pass-through frame for the caller's continuation.
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public class x51 extends ContinuationImpl {
    @SuppressWarnings("unchecked")
    public x51(Continuation completion) {
        super(completion);
    }

    @Override
    protected Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        return result;
    }
}

class ContinuationFrame extends x51 {
    ContinuationFrame(Continuation completion) {
        super(completion);
    }
}

class ContinuationBase extends x51 {
    ContinuationBase(Continuation completion) {
        super(completion);
    }
}
