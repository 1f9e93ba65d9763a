// Stands in for the library callbacks R8 merged into MultiplexingCallback: Play Tasks listeners and status binder, Play services proxies and parcels, protobuf-lite writer/schema/message, Compose spring specs, ML Kit barcode, Play Billing result, CameraX logging.
package unnamed

import android.graphics.Point
import android.graphics.Rect
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.android.gms.common.internal.a
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Semaphore
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Completing this task stores the outcome only and calls no listeners, whereas a Play services
 * Task runs its added success, failure and completion listeners when it completes.
 */
interface SuccessHandler { fun onResult(result: Any?) }
interface CompletionCallback { fun onResult(result: Any?) }
interface FailureHandler { fun onFailure(e: Exception) }
interface TypeSupport { fun onCancel(); fun onComplete(task: TaskResult) }
interface InfoProvider { fun onActivityResult(result: Any?) }
interface ErrorCallback { fun onError(t: Throwable) }
interface ValueHandler { fun onValue(value: Any?) }
interface PairConsumer { fun accept(first: Any?, second: Any?) }
fun interface FailureSink { fun onFailed() }

interface BarcodeDataSource {
    fun getBoundingBox(): Rect?
    fun getFormat(): Int
    fun getRawValue(): String?
    fun getValueType(): Int
    fun getCornerPoints(): Array<Point>?
}

class BarcodeParcel(@JvmField val format: Int, @JvmField val rawValue: String?, @JvmField val valueType: Int, @JvmField val cornerPoints: Array<Point>?)

open class ReferencedHost
open class DeliveryEvent
open class EventPayload

class PendingOperation { @JvmField val signal = Semaphore(0) }

/** A Play Tasks task: completes with a result or an exception. */
class TaskResult {
    @Volatile private var done = false
    @Volatile private var value: Any? = null
    @Volatile private var error: Exception? = null
    fun complete(result: Any?) { value = result; done = true }
    fun fail(e: Exception) { error = e; done = true }
    fun isSuccessful() = done && error == null
    /**
     * Returns the stored value even when the task failed or is unfinished, whereas Play services'
     * Task.getResult throws RuntimeExecutionException for a failed task and IllegalStateException
     * for an unfinished one.
     */
    fun getResult() = value
    fun getException() = error
}

class TaskSource {
    @JvmField val task = TaskResult()
    /**
     * A second setResult or setException here just overwrites the outcome, whereas Play services'
     * TaskCompletionSource throws when a completed task is completed again.
     */
    fun setResult(result: Any?) = task.complete(result)
    fun setException(e: Exception) = task.fail(e)
}

/** Completes [source] from a status code: 0 is success. */
class TaskStatusListener(private val source: TaskSource) {
    fun onStatus(code: Int) = if (code == 0) source.setResult(null) else source.setException(IllegalStateException("Status $code"))
}

/** The status callback the service calls back through (transaction 1 carries the status code). */
class StatusCallbackBinder(private val listener: TaskStatusListener) : Binder() {
    /**
     * Reads the status straight from the parcel without checking the interface token, which
     * AIDL-generated binder stubs verify before reading any arguments.
     */
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 1) return super.onTransact(code, data, reply, flags)
        listener.onStatus(data.readInt())
        return true
    }
}

open class RemoteProxy(@JvmField val remote: IBinder, @JvmField val descriptor: String) {
    fun obtainParcel(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

    fun send(data: Parcel, code: Int) = try { remote.transact(code, data, null, 0) } finally { data.recycle() }
}

interface RemoteCallback
class RemoteCallbackProxy(remote: IBinder) : RemoteProxy(remote, "RemoteCallback"), RemoteCallback
class LocationServiceProxy(remote: IBinder) : RemoteProxy(remote, "LocationService")
class PendingIntentServiceProxy(remote: IBinder) : RemoteProxy(remote, "PendingIntentService")
class LocationServiceClient(private val proxy: LocationServiceProxy) : a() { override fun q() = proxy }
class PendingIntentClient(private val proxy: PendingIntentServiceProxy) : a() { override fun q() = proxy }

class ServiceRequest(@JvmField val id: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(id)
    override fun describeContents() = 0
}

object ParcelWriter {
    @JvmStatic fun writeParcelable(parcel: Parcel, value: Parcelable?) {
        if (value == null) parcel.writeInt(0) else { parcel.writeInt(1); value.writeToParcel(parcel, 0) }
    }
}

object ParcelCodec { @JvmStatic fun writeParcelable(parcel: Parcel, value: Parcelable?) = ParcelWriter.writeParcelable(parcel, value) }

class ActivityOutcome(@JvmField val resultCode: Int, @JvmField val data: Intent?)

class BillingResponse(@JvmField val responseCode: Int)

object BillingUtils {
    /** The response code in the intent's extras; a missing intent is an error (6). */
    @JvmStatic fun resultFromIntent(intent: Intent?, tag: String): BillingResponse {
        if (intent == null) logWarn(tag, "Got null intent!")
        return BillingResponse(intent?.extras?.getInt("RESPONSE_CODE", 6) ?: 6)
    }
    @JvmStatic fun logWarn(tag: String, message: String) { Log.w(tag, message) }
}

object LogUtil { @JvmStatic fun warn(tag: String, message: String, t: Throwable?) { Log.w(tag, message, t) } }

object Checks {
    @JvmStatic fun fail(message: String): Nothing = throw UnsupportedOperationException(message)
}

open class SchemaLayout
open class MessageLayout
open class LiteMessageLayout

interface SchemaInfoFactory { fun hasSchemaFor(type: Class<*>): Boolean; fun schemaFor(type: Class<*>): SchemaLayout? }
interface LiteInfoSource { fun isSupported(type: Class<*>): Boolean; fun liteInfoFor(type: Class<*>): LiteMessageLayout? }
interface MessageInfoSource { fun isSupported(type: Class<*>): Boolean; fun messageInfoFor(type: Class<*>): MessageLayout? }

interface ProtoFieldWriter {
    fun writeGroup(field: Int, message: Any?, schema: MessageSchema)
    fun writeLengthDelimited(field: Int, message: Any?, schema: MessageSchema)
}

interface MessageSchema {
    fun writeTo(message: Any?, writer: ProtoFieldWriter?)
    fun serializedSize(message: Any?): Int
}

object ProtoInternal { @JvmField val UTF_8: Charset = Charsets.UTF_8 }

class CodedOutput : ByteArrayOutputStream() {
    @JvmField var wrapper: ProtoFieldWriter? = null
    fun writeTag(field: Int, wireType: Int) = writeVarint32(field shl 3 or wireType)

    fun writeVarint32(value: Int) {
        var v = value
        while (v and 0x7F.inv() != 0) { write(v and 0x7F or 0x80); v = v ushr 7 }
        write(v)
    }
}

/** GeneratedMessageLite: per-op dispatch, a default-instance table and a memoized serialized size. */
abstract class LiteMessage {
    private var memoizedSize = -1
    abstract fun dispatch(op: Int, argument: LiteMessage?): Any?

    fun serializedSize(schema: MessageSchema): Int {
        if (memoizedSize < 0) memoizedSize = schema.serializedSize(this)
        return memoizedSize
    }

    companion object {
        private val defaults = ConcurrentHashMap<Class<*>, LiteMessage>()
        @JvmStatic fun registerDefault(type: Class<*>, message: LiteMessage) { defaults[type] = message }
        @JvmStatic fun defaultFor(type: Class<*>) = defaults[type]
    }
}

class MessageInfo(@JvmField val defaultInstance: LiteMessage, @JvmField val info: String, @JvmField val objects: Array<Any?>)

class MessageBuilder(@JvmField val defaultInstance: LiteMessage)

class VectorValue(private vararg val values: Float) {
    fun size() = values.size
    fun get(index: Int) = values[index]
}

interface VectorSpec {
    fun valueAt(playTimeNanos: Long, initialValue: VectorValue, targetValue: VectorValue, initialVelocity: VectorValue): VectorValue
    fun velocityAt(playTimeNanos: Long, initialValue: VectorValue, targetValue: VectorValue, initialVelocity: VectorValue): VectorValue
    fun durationNanos(initialValue: VectorValue, targetValue: VectorValue, initialVelocity: VectorValue): Long
    fun endVelocity(initialValue: VectorValue, targetValue: VectorValue, initialVelocity: VectorValue): VectorValue
    fun isInfinite(): Boolean
}

object SpecTables { @JvmField val indices = IntArray(0) }

interface SpringSet { fun spring(index: Int): FloatSpring }

class PerDimensionSprings : SpringSet {
    @JvmField var springs: Array<FloatSpring?> = arrayOf()
    override fun spring(index: Int) = springs[index]!!
}

class UniformSprings(damping: Float, stiffness: Float) : SpringSet {
    private val spring = FloatSpring(damping, stiffness, 0.01f)
    override fun spring(index: Int) = spring
}

/** A damped spring in closed form: value and velocity after a time, and the time until both are under the threshold. */
class FloatSpring(private val damping: Float, private val stiffness: Float, private val threshold: Float) {
    fun state(nanos: Long, initial: Float, target: Float, velocity: Float): FloatArray {
        val t = nanos / 1e9
        val w = sqrt(stiffness.toDouble())
        val z = damping.toDouble()
        val x0 = (initial - target).toDouble()
        val v0 = velocity.toDouble()
        val (x, v) = if (z < 1) {
            val wd = w * sqrt(1 - z * z)
            val b = (v0 + z * w * x0) / wd
            val e = exp(-z * w * t)
            e * (x0 * cos(wd * t) + b * sin(wd * t)) to e * ((b * wd - z * w * x0) * cos(wd * t) - (x0 * wd + z * w * b) * sin(wd * t))
        } else if (z == 1.0) {
            val b = v0 + w * x0
            exp(-w * t) * (x0 + b * t) to exp(-w * t) * (b - w * (x0 + b * t))
        } else {
            val r1 = -z * w + w * sqrt(z * z - 1)
            val r2 = -2 * z * w - r1
            val c2 = (v0 - r1 * x0) / (r2 - r1)
            (x0 - c2) * exp(r1 * t) + c2 * exp(r2 * t) to (x0 - c2) * r1 * exp(r1 * t) + c2 * r2 * exp(r2 * t)
        }
        return floatArrayOf((target + x).toFloat(), v.toFloat())
    }

    /**
     * Steps in whole milliseconds until both the offset from the target and the velocity are under
     * the threshold, stopping at 60 s, whereas Compose estimates a spring's duration from
     * formulas, so the two results can differ.
     */
    fun durationNanos(initial: Float, target: Float, velocity: Float): Long {
        var nanos = 0L
        while (nanos < 60_000_000_000L && state(nanos, initial, target, velocity).let { abs(it[0] - target) >= threshold || abs(it[1]) >= threshold }) nanos += 1_000_000L
        return nanos
    }
}

/** VectorizedFloatAnimationSpec: each dimension follows its spring. */
class SpringAnimationSpec(private val springs: SpringSet) {
    private fun each(a: VectorValue, f: (Int) -> Float) = VectorValue(*FloatArray(a.size(), f))

    fun valueAt(nanos: Long, initial: VectorValue, target: VectorValue, velocity: VectorValue) =
        each(initial) { springs.spring(it).state(nanos, initial.get(it), target.get(it), velocity.get(it))[0] }

    fun velocityAt(nanos: Long, initial: VectorValue, target: VectorValue, velocity: VectorValue) =
        each(initial) { springs.spring(it).state(nanos, initial.get(it), target.get(it), velocity.get(it))[1] }

    fun durationNanos(initial: VectorValue, target: VectorValue, velocity: VectorValue) =
        (0 until initial.size()).maxOfOrNull { springs.spring(it).durationNanos(initial.get(it), target.get(it), velocity.get(it)) } ?: 0L

    /**
     * Gives the small leftover velocity at the settle time, whereas Compose's spring specs report
     * an end velocity of zero.
     */
    fun endVelocity(initial: VectorValue, target: VectorValue, velocity: VectorValue) = velocityAt(durationNanos(initial, target, velocity), initial, target, velocity)
}
