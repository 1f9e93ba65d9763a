// Stands in for CameraX AudioSource parts (BufferProvider state observer, the audio source's state and callback) and its debug logger.
package unnamed

import android.util.Log
import java.util.concurrent.Executor

/** Observable.Observer: new data or an error. */
interface StateObserver {
    fun onChanged(value: Any?)
    fun onError(error: Throwable)
}

open class BufferProvider

enum class BufferState { ACTIVE, INACTIVE }

/** AudioSource.AudioSourceCallback. */
fun interface AudioSourceCallback {
    fun onError(error: Throwable)
}

/** The audio source: it sends audio while its current buffer provider is active. */
class AudioSource {
    @JvmField var bufferProvider: BufferProvider? = null
    @JvmField var bufferProviderState: BufferState = BufferState.INACTIVE
    @JvmField var callbackExecutor: Executor? = null
    @JvmField var callback: AudioSourceCallback? = null
    @JvmField var sendingAudio = false

    fun updateSendingAudio() {
        sendingAudio = bufferProvider != null && bufferProviderState == BufferState.ACTIVE
    }
}

/** Kind 8 hands [error] to the callback. */
class TaggedRunnable(private val kind: Int, private val callback: AudioSourceCallback, private val error: Throwable) : Runnable {
    override fun run() = callback.onError(error)
}

object DebugLog {
    @JvmStatic fun d(tag: String, message: String) { Log.d(tag, message) }
}
