/*
 * Motion state is kept as integer counters, a queue and an offset, and two derived values report
 * whether movement back or forward is possible. run and dispatch pass straight to a StateDelegate,
 * which was built with a change callback bound to this object. run turns any completed result into
 * Unit but returns the suspended marker unchanged. A static StateSaver pairs a save action with a
 * restore action for this state.
 */
package unnamed;
import kotlin.Unit;


public final class LazyAnimationState implements MotionState {
  public static final StateSaver writer;

  public float offset;

  public final IntCell activeCount;

  public final IntCell pendingCount;

  public final IntCell inFlightCount;

  public final LinkedQueue queue;

  public final IntCell maxCount;

  public final StateDelegate delegate;

  public final ComputedValue endReached;

  public final ComputedValue startReached;

  static {
    SaveAction save = new SaveAction(27);
    RestoreAction restore = new RestoreAction(10);
    writer = new StateSaver(25, save, restore);
  }

  public LazyAnimationState(int active) {
    activeCount = new IntCell(active);
    pendingCount = new IntCell(0);
    inFlightCount = new IntCell(0);
    queue = new LinkedQueue();
    maxCount = new IntCell(Integer.MAX_VALUE);
    delegate = new StateDelegate(new Onchange(this, 15));
    // Index 0 of the initializer feeds canGoForward and index 1 feeds canGoBack. Both are
    // recomputed from this object's state.
    endReached = States.derivedOf(new Initializer(this, 0));
    startReached = States.derivedOf(new Initializer(this, 1));
  }

  @Override
  public final boolean isActive() {
    return delegate.isActive();
  }

  @Override
  public final boolean canGoBack() {
    return (Boolean) startReached.getValue();
  }

  @Override
  public final boolean canGoForward() {
    return (Boolean) endReached.getValue();
  }

  @Override
  public final Object run(MotionPriority priority, MotionBlock block, Resumption continuation) {
    Object result = delegate.run(priority, block, continuation);
    // The suspended marker must be returned as is so that the caller suspends.
    if (result == CoroutineMarkers.COROUTINE_SUSPENDED) {
      return result;
    }
    return Unit.INSTANCE;
  }

  @Override
  public final float dispatch(float delta) {
    return delegate.dispatch(delta);
  }
}
