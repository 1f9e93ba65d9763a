/*
 * Holds the state of ViewLifecycleCleaner.resume across suspensions: the label, two spilled locals
 * and the last result. invokeSuspend stores that result before it enters resume again.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendStateMachine extends ContinuationImpl {
   public SpilledLocal savedFirst;
   public SpilledLocal savedSecond;
   public Object result;
   public int label;
   public final ViewLifecycleCleaner owner;

   public SuspendStateMachine(ViewLifecycleCleaner owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return ViewLifecycleCleaner.resume(this.owner, this);
   }
}
