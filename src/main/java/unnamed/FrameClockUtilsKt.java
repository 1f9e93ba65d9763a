/*
 * Fetches the frame clock from a coroutine context by key, and passes a missing clock to
 * Preconditions.error with a message on how to supply one.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public abstract class FrameClockUtilsKt {
    public static final FrameClock requireFrameClock(CoroutineContext $this$requireFrameClock) {
        FrameClock frameClock = (FrameClock) $this$requireFrameClock.get(Keys.FRAME_CLOCK_KEY);
        if (frameClock == null) {
            Preconditions.error("A MonotonicFrameClock is not available in this CoroutineContext. Callers should supply an appropriate MonotonicFrameClock using withContext.");
        }
        return frameClock;
    }
}
