/*
 * Watches one camera's status through a coroutine scope that runs on the lightweight dispatcher
 * and sends uncaught errors to the given handler. Status is held in a state flow that starts at
 * UNKNOWN, and events go through a shared flow; both are exposed as read-only views. A cold
 * callback flow produces status for each collector. A job launched at the end of construction runs
 * MonitorRunnable against this instance. close cancels that job and then the whole scope.
 */
package unnamed;

import android.hardware.camera2.CameraManager;
import kotlinx.coroutines.CoroutineName;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CameraStatusMonitor implements AutoCloseable {
    public final Threads threads;
    public final String cameraId;
    public final CameraManager cameraManager;
    public final MonitorScope monitorScope;
    /**
     * Makes close run its cancellation once, even when it is called repeatedly or from several
     * threads.
     */
    public final AtomicBoolean closedFlag;
    public final MutableStateFlow statusFlow;
    public final StateFlow statusFlowWrapper;
    public final MutableSharedFlow eventChannel;
    public final SharedFlow eventChannelWrapper;
    public final Flow cameraStatus;
    public final Job monitorJob;

    public CameraStatusMonitor(ServiceProvider serviceProvider, Threads threads, String cameraId, ErrorHandler errorHandler) {
        this.threads = threads;
        this.cameraId = cameraId;
        // The provider's result is cast to CameraManager, so any other type makes the constructor
        // throw ClassCastException.
        cameraManager = (CameraManager) serviceProvider.get();
        monitorScope = Scopes.create(
            new CameraExceptionHandler(errorHandler).plus(threads.lightweightDispatcher.plus(new CoroutineName("CXCP-CameraStatusMonitor")))
        );
        closedFlag = new AtomicBoolean(false);
        statusFlow = StateFlowKt.MutableStateFlow(CameraStatus.UNKNOWN);
        statusFlowWrapper = FlowKt.asStateFlow(statusFlow);
        // The arguments to MutableSharedFlow decide this channel's buffering.
        eventChannel = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        eventChannelWrapper = FlowKt.asSharedFlow(eventChannel);
        // cameraStatus is cold: it runs per collector, not during construction.
        cameraStatus = FlowKt.callbackFlow(new CameraStatusProducer(this, null, 15));
        // The job is launched last, so the flows and the channel already exist when the
        // runnable starts.
        monitorJob = BuildersKt.launch(monitorScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MonitorRunnable(this, null, 1));
    }

    @Override
    public final void close() {
        // Only the first call wins the compare-and-set; every later call returns at once without
        // cancelling again.
        if (closedFlag.compareAndSet(false, true)) {
            monitorJob.cancel(null);
            CoroutineScopeKt.cancel(monitorScope, null);
        }
    }
}
