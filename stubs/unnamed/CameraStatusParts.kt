// Stands in for CameraX camera-pipe's camera-status monitor parts (camera manager provider, threads config, scope, closed flag, status and event flows, availability callback flow).
package unnamed

import android.hardware.camera2.CameraManager
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.callbackFlow
import java.util.concurrent.atomic.AtomicBoolean

/** javax.inject.Provider of the CameraManager. */
fun interface ServiceProvider {
    fun get(): Any?
}

class CameraConfig(@JvmField val dispatcher: CoroutineDispatcher)

fun interface ErrorHandler {
    fun onError(error: Throwable)
}

/** Forwards uncaught coroutine failures to [handler]. */
class CameraExceptionHandler(private val handler: ErrorHandler) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) = handler.onError(exception)
}

object ExceptionHandlers {
    @JvmStatic fun create(handler: CameraExceptionHandler, context: CoroutineContext): CoroutineContext = handler + context
}

class MonitorScope(override val coroutineContext: CoroutineContext) : CoroutineScope

object Scopes {
    @JvmStatic fun create(context: CoroutineContext) = MonitorScope(context + SupervisorJob())
    @JvmStatic fun cancel(scope: MonitorScope, cause: java.util.concurrent.CancellationException?) = scope.cancel(cause)
}

class ClosedFlag(initial: Boolean) : AtomicBoolean(initial)

object AtomicFlags {
    @JvmStatic fun create(initial: Boolean) = ClosedFlag(initial)
}

enum class CameraStatus { UNKNOWN, AVAILABLE, UNAVAILABLE }

/** MutableSharedFlow (no replay, no buffer) and its read-only view. */
class EventChannel(shared: MutableSharedFlow<Any?>) : MutableSharedFlow<Any?> by shared

class EventChannelWrapper(channel: EventChannel) : SharedFlow<Any?> by channel

object Channels {
    /** MutableSharedFlow$default: with mask 7 every argument takes its default. */
    @JvmStatic fun create(replay: Int, mask: Int, overflow: Any?) = EventChannel(MutableSharedFlow(if (mask and 1 != 0) 0 else replay))
}

/** Camera availability as a cold callback flow, built on first use. */
class LazyState(init: LazyStateInitializer) : Lazy<Flow<CameraStatus>> by lazy({ callbackFlow(init) })

object LazyHolders {
    @JvmStatic fun lazy(init: LazyStateInitializer) = LazyState(init)
}

/** Registers an availability callback for the monitor's camera and sends its status until closed. */
class LazyStateInitializer(private val monitor: CameraStatusMonitor, completion: Continuation<*>?, kind: Int) : suspend (ProducerScope<CameraStatus>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<CameraStatus>) {
        val callback = object : CameraManager.AvailabilityCallback() {
            override fun onCameraAvailable(id: String) { if (id == monitor.cameraId) scope.trySend(CameraStatus.AVAILABLE) }
            override fun onCameraUnavailable(id: String) { if (id == monitor.cameraId) scope.trySend(CameraStatus.UNAVAILABLE) }
        }
        monitor.cameraManager.registerAvailabilityCallback(Runnable::run, callback)
        scope.awaitClose { monitor.cameraManager.unregisterAvailabilityCallback(callback) }
    }
}

/** Collects the camera's status into the monitor's status flow and event stream. */
class MonitorRunnable(private val monitor: CameraStatusMonitor, completion: Continuation<*>?, kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = monitor.lazyState.value.collect {
        monitor.statusFlow.value = it
        monitor.eventChannel.emit(it)
    }
}
