// Stands in for CameraX camera-pipe's camera-status monitor parts (camera manager provider, Threads, the exception handler and scope, the availability callback flow's body, the status collector).
package unnamed

import android.hardware.camera2.CameraManager
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** javax.inject.Provider of the CameraManager. */
fun interface ServiceProvider {
    fun get(): Any?
}

class Threads(@JvmField val lightweightDispatcher: CoroutineDispatcher)

fun interface ErrorHandler {
    fun onError(error: Throwable)
}

/** Forwards uncaught coroutine failures to [handler]. */
class CameraExceptionHandler(private val handler: ErrorHandler) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) = handler.onError(exception)
}

class MonitorScope(override val coroutineContext: CoroutineContext) : CoroutineScope

object Scopes {
    @JvmStatic fun create(context: CoroutineContext) = MonitorScope(context + SupervisorJob())
}

enum class CameraStatus { UNKNOWN, AVAILABLE, UNAVAILABLE }

/** Registers an availability callback for the monitor's camera and sends its status until closed. */
class CameraStatusProducer(private val monitor: CameraStatusMonitor, completion: Continuation<*>?, kind: Int) : suspend (ProducerScope<CameraStatus>) -> Unit {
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
    override suspend fun invoke(scope: CoroutineScope) = monitor.cameraStatus.collect {
        monitor.statusFlow.value = it
        monitor.eventChannel.emit(it)
    }
}
