package unnamed;

import android.hardware.camera2.CameraManager;
import kotlinx.coroutines.CoroutineName;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

public final class CameraStatusMonitor implements AutoCloseable {
    public final CameraConfig config;
    public final String cameraId;
    public final CameraManager cameraManager;
    public final MonitorScope monitorScope;
    public final ClosedFlag closedFlag;
    public final MutableStateFlow statusFlow;
    public final StateFlow statusFlowWrapper;
    public final EventChannel eventChannel;
    public final EventChannelWrapper eventChannelWrapper;
    public final LazyState lazyState;
    public final Job monitorJob;

    public CameraStatusMonitor(ServiceProvider serviceProvider, CameraConfig config, String cameraId, ErrorHandler errorHandler) {
        this.config = config;
        this.cameraId = cameraId;
        cameraManager = (CameraManager) serviceProvider.get();
        // Uncaught coroutine failures go to errorHandler, and the coroutine name tags this
        // monitor's work.
        monitorScope = Scopes.create(
            ExceptionHandlers.create(new CameraExceptionHandler(errorHandler), config.dispatcher.plus(new CoroutineName("CXCP-CameraStatusMonitor")))
        );
        closedFlag = AtomicFlags.create(false);
        // Status reads UNKNOWN until the monitor reports otherwise.
        statusFlow = StateFlows.create(CameraStatus.UNKNOWN);
        statusFlowWrapper = FlowKt.asStateFlow(statusFlow);
        // The arguments to Channels.create decide this channel's buffering.
        eventChannel = Channels.create(0, 7, null);
        eventChannelWrapper = new EventChannelWrapper(eventChannel);
        // lazyState is built on first access, not during construction.
        lazyState = LazyHolders.lazy(new LazyStateInitializer(this, null, 15));
        // The job is launched last, so the flow, channel and lazy state already exist when the
        // runnable starts.
        monitorJob = BuildersKt.launch(monitorScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MonitorRunnable(this, null, 1));
    }

    @Override
    public final void close() {
        if (closedFlag.compareAndSet(false, true)) {
            monitorJob.cancel(null);
            Scopes.cancel(monitorScope, null);
        }
    }
}
