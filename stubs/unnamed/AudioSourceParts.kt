// Stands in for CameraX AudioSource parts (BufferProvider state observer, the audio source's state and callback) and its debug logger.
package unnamed

import android.util.Log
import java.util.concurrent.Executor

/** Observable.Observer: new data or an error. */
interface StateObserver {
    fun onChanged(value: Any?)
    fun onError(error: Throwable)
}

/** A BufferProvider. */
open class BufferSource

enum class BufferState { ACTIVE, INACTIVE }

/** The audio source's callback. */
fun interface WaypointDaoImpl {
    fun onError(error: Throwable)
}

/** The audio source: it sends audio while its current buffer provider is active. */
class AudioInput {
    @JvmField var currentSource: BufferSource? = null
    @JvmField var bufferState: BufferState = BufferState.INACTIVE
    @JvmField var callbackExecutor: Executor? = null
    @JvmField var callback: WaypointDaoImpl? = null
    @JvmField var sendingAudio = false

    fun updateState() {
        sendingAudio = currentSource != null && bufferState == BufferState.ACTIVE
    }
}

/** Kind 8 hands [error] to the callback. */
class TaggedRunnable(private val kind: Int, private val callback: WaypointDaoImpl, private val error: Throwable) : Runnable {
    override fun run() = callback.onError(error)
}

object DebugLog {
    @JvmStatic fun d(tag: String, message: String) { Log.d(tag, message) }
    @JvmStatic fun debug(tag: String, message: String) = d(tag, message)
}
