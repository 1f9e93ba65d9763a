/*
 * Interrupts the thread that created the node once the watched job starts cancelling, and lets
 * that thread detach afterwards without a stray interrupt left behind. invoke and disposeHandle
 * race through the atomic state, so only one of them wins. If disposal comes first, no interrupt
 * happens. If the interrupt comes first, disposeHandle waits for it to finish and then clears the
 * flag.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.JobNode;

/**
 * State moves 0→1 in disposeHandle, or 0→2→3 in invoke. No other transitions exist.
 */
public final class InterruptibleJob extends JobNode {
   public static final AtomicIntegerFieldUpdater STATE = AtomicIntegerFieldUpdater.newUpdater(InterruptibleJob.class, "_state$volatile");
   public DisposableHandle handle;
   private volatile int _state$volatile;
   /**
    * Captured at construction, so the node must be created on the thread that is to be
    * interrupted.
    */
   public final Thread ownerThread = Thread.currentThread();

   public static void illegalState(int state) {
      throw new IllegalStateException(("Illegal state " + state).toString());
   }

   @Override
   public final boolean getOnCancelling() {
      return true;
   }

   @Override
   public final void invoke(Throwable cause) {
      int state;
      do {
         state = STATE.get(this);
         switch (state) {
            case 0:
               break;
            case 1:
            case 2:
            case 3:
               return;
            default:
               illegalState(state);
               // Never reached, since illegalState always throws.
               throw null;
         }
      } while (!STATE.compareAndSet(this, state, 2));

      this.ownerThread.interrupt();
      // State 3 is published only after interrupt returns; the spin in disposeHandle waits for
      // exactly this.
      STATE.set(this, 3);
   }

   public final void disposeHandle() {
      do {
         int state = STATE.get(this);
         switch (state) {
            case 0:
               if (STATE.compareAndSet(this, state, 1)) {
                  DisposableHandle currentHandle = this.handle;
                  if (currentHandle != null) {
                     currentHandle.dispose();
                  }
                  return;
               }
               break;
            case 1:
            default:
               illegalState(state);
               throw null;
            // An interrupt is in progress, so this loops until invoke sets 3.
            case 2:
               break;
            case 3:
               // Clears the interrupt status of the thread calling disposeHandle, which consumes
               // the interrupt that invoke delivered.
               Thread.interrupted();
               return;
         }
      } while (true);
   }
}
