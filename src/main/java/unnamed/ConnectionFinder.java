/*
 * Races connection plans for a call and returns the first one that connects fully, starting a new
 * attempt at most every 250 ms while earlier attempts are still running. awaitConnection drives
 * the loop. tryConnect takes the next plan from the PlanSource and either returns a result at once
 * or records the plan as pending and schedules a ConnectTask on the TaskScheduler; results of
 * scheduled attempts are then polled from connectResults. cancelPending stops every attempt still
 * in flight and queues any retry plans on the call; it runs when a winner is found and again on
 * every exit from the loop.
 */
package unnamed;

import androidx.camera.core.impl.Timebase;
import androidx.camera.video.internal.compat.quirk.CameraUseInconsistentTimebaseQuirk;
import androidx.camera.video.internal.encoder.TimeProvider;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import kotlin.ExceptionsKt;

public final class ConnectionFinder implements ConnectionSource {
    /**
     * Earliest System.nanoTime value at which another attempt may start. It is read only while
     * some plan is pending, and every launch that can make a plan pending sets it first.
     */
    public long deadlineNanos;
    public final Object call;
    public final Object taskRunner;
    /**
     * Plans launched by tryConnect whose result has not yet been taken from connectResults.
     */
    public final Object pendingConnections;
    /**
     * Deque that awaitConnection polls for the results of scheduled connect attempts.
     */
    public Serializable connectResults;

    public ConnectionFinder(PlanSource call, TaskScheduler taskRunner) {
        this.call = call;
        this.taskRunner = taskRunner;
        this.deadlineNanos = Long.MIN_VALUE;
        this.pendingConnections = new CopyOnWriteArrayList<>();
        this.connectResults = new LinkedBlockingDeque<>();
    }

    @Override // unnamed.ConnectionSource
    public EstablishedConnection awaitConnection() {
        try {
            IOException exception = null;
            try {
                // The loop runs while any attempt is pending or the call can still produce a plan.
                // Once both are exhausted, control falls through to throwing the collected
                // exception.
                while (!((CopyOnWriteArrayList) this.pendingConnections).isEmpty() || ((PlanSource) this.call).hasNextPlan(null)) {
                    // Checked on every pass, including after a poll times out, so a canceled call
                    // stops within one 250 ms wait.
                    if (((PlanSource) this.call).callState.canceled) {
                        throw new IOException("Canceled");
                    }
                    SchedulerBackend backend = ((TaskScheduler) this.taskRunner).backend;
                    long now = System.nanoTime();
                    // Zero or negative once the deadline has passed.
                    long waitNanos = this.deadlineNanos - now;
                    ConnectResult result;
                    // A new attempt is launched when nothing is pending or the 250 ms window has elapsed.
                    if (!((CopyOnWriteArrayList) this.pendingConnections).isEmpty() && waitNanos > 0L) {
                        result = null;
                    } else {
                        result = tryConnect();
                        // Launching resets the window. For example, with now = 1,000,000,000 the
                        // next launch is allowed from 1,250,000,000, and any poll in this pass
                        // waits the full 250,000,000 ns.
                        waitNanos = 250000000L;
                        this.deadlineNanos = now + 250000000L;
                    }
                    if (result == null) {
                        TimeUnit unit = TimeUnit.NANOSECONDS;
                        CopyOnWriteArrayList pending = (CopyOnWriteArrayList) this.pendingConnections;
                        // Waits only when something is pending, and a timeout yields null. The
                        // winning plan is removed from pending so that cancelPending will not
                        // cancel it.
                        if (!pending.isEmpty() && (result = (ConnectResult) ((LinkedBlockingDeque) this.connectResults).poll(waitNanos, unit)) != null) {
                            pending.remove(result.plan);
                        } else {
                            result = null;
                        }
                        if (result == null) {
                            // Nothing arrived in time, so the loop comes round again and can
                            // launch the next plan.
                            continue;
                        }
                    }
                    ConnectPlan nextPlan = result.nextPlan;
                    // A result with neither a next plan nor a failure counts as a success. Every
                    // other attempt is cancelled first, then a plan that is not ready finishes its
                    // remaining steps, and that step can itself yield a retry or a failure.
                    if (nextPlan == null && result.failure == null) {
                        cancelPending();
                        if (!result.plan.isReady()) {
                            result = result.plan.connectRemaining();
                        }
                        if (result.nextPlan == null && result.failure == null) {
                            // Returns only if the result is still clean after connectRemaining;
                            // otherwise it goes on to failure and retry handling below.
                            return result.plan.complete();
                        }
                    }
                    Throwable failure = result.failure;
                    if (failure != null) {
                        if (!(failure instanceof IOException)) {
                            // A non-IO failure leaves at once; the finally block still cancels
                            // pending attempts.
                            throw failure;
                        }
                        // Keeps the first IOException and attaches later ones as suppressed, so
                        // three failed attempts give one exception carrying two suppressed ones.
                        if (exception == null) {
                            exception = (IOException) failure;
                        } else {
                            ExceptionsKt.addSuppressed(exception, failure);
                        }
                    }
                    // addFirst puts this retry ahead of plans deferred by cancelPending, which
                    // appends with addLast.
                    ConnectPlan retry = result.nextPlan;
                    if (retry != null) {
                        ((PlanSource) this.call).deferredPlans.addFirst(retry);
                    }
                }
            } finally {
                // Runs on return and on throw, so no attempt is left running after this method
                // exits.
                cancelPending();
            }
            throw exception;
        } catch (Throwable thrown) {
            // Rethrows the original throwable unwrapped, so callers see the IOException itself.
            throw sneakyThrow(thrown);
        }
    }

    @Override // unnamed.ConnectionSource
    public PlanSource getCall() {
        return (PlanSource) this.call;
    }

    /**
     * Cancels each pending plan, appends any retry plan it offers to the call's deferred plans,
     * then empties the list.
     */
    public void cancelPending() {
        CopyOnWriteArrayList pending = (CopyOnWriteArrayList) this.pendingConnections;
        Iterator iterator = pending.iterator();
        while (iterator.hasNext()) {
            ConnectPlan plan = (ConnectPlan) iterator.next();
            plan.cancel();
            ConnectPlan retry = plan.retryPlan();
            if (retry == null) {
                continue;
            }
            ((PlanSource) this.call).deferredPlans.addLast(retry);
        }
        pending.clear();
    }

    /**
     * Returns null when no plan is left or the plan was scheduled. It returns a result directly
     * only for a plan that is already ready or one that failed while being created.
     */
    public ConnectResult tryConnect() {
        PlanSource call = (PlanSource) this.call;
        if (call.hasNextPlan(null)) {
            ConnectPlan connection;
            try {
                connection = call.nextPlan();
            } catch (Throwable th) {
                // An exception from nextPlan becomes a FailedPlan, so it goes through the same
                // result path as connect failures.
                connection = new FailedPlan(th);
            }
            if (connection.isReady()) {
                return new ConnectResult(connection, null, 6);
            }
            if (connection instanceof FailedPlan) {
                return ((FailedPlan) connection).result;
            }
            ((CopyOnWriteArrayList) this.pendingConnections).add(connection);
            // The task name carries the redacted form of the address URL.
            String taskName = HttpNames.okHttpName + " connect " + call.address.url.redacted();
            ((TaskScheduler) this.taskRunner).newQueue().schedule(new ConnectTask(taskName, connection, this), 0L);
        }
        return null;
    }

    /**
     * This constructor fills the untyped fields with a time provider, a timebase and a quirk, sets
     * deadlineNanos to -1, and leaves connectResults null.
     */
    public ConnectionFinder(TimeProvider call, Timebase taskRunner, CameraUseInconsistentTimebaseQuirk pendingConnections) {
        this.deadlineNanos = -1L;
        this.call = call;
        this.taskRunner = taskRunner;
        this.pendingConnections = pendingConnections;
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
