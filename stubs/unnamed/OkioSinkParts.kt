// Stands in for okio's Sink, Timeout and Buffer under the names NullSink uses (write takes the count first); a DataSink is a real okio.Sink.
package unnamed

import okio.Buffer
import okio.Sink
import okio.Timeout

open class TimeoutPolicy : Timeout() {
    companion object { @JvmField val NONE = TimeoutPolicy() }
}

class ByteChain(@JvmField val buffer: Buffer) {
    fun skip(byteCount: Long) = buffer.skip(byteCount)
}

interface DataSink : Sink {
    fun write(byteCount: Long, source: ByteChain)
    override fun write(source: Buffer, byteCount: Long) = write(byteCount, ByteChain(source))
    override fun timeout(): TimeoutPolicy
}
