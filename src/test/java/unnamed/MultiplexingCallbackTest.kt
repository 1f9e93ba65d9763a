/*
 * Checks MultiplexingCallback, one class whose behaviour is picked by the constructor used and,
 * for most forms, an integer passed with the target. Separate tests cover spring motion, releasing
 * latches, task sources and semaphores, sending binder transactions, writing protobuf messages,
 * looking up info sources in order, and forwarding barcode, billing-result and error values. Each
 * test builds instances directly and asserts on what their targets received.
 */
package unnamed

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.location.Location
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import android.os.ResultReceiver
import com.android.billingclient.api.ProxyBillingActivityV2
import java.io.IOException
import java.util.concurrent.CountDownLatch
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MultiplexingCallbackTest {
    /**
     * Wraps the floats in a VectorValue, one float per dimension.
     */
    private fun v(vararg f: Float) = VectorValue(*f)

    @Test fun springKindSettlesEachDimensionOnItsTarget() {
        val uniform = MultiplexingCallback(1f, 400f, null)
        val d = uniform.durationNanos(v(0f), v(100f), v(0f))
        // Settling from 0 to 100 at rest must take between 0.3 and 1.5 seconds.
        assertTrue(d in 300_000_000L..1_500_000_000L)
        assertEquals(0f, uniform.valueAt(0, v(0f), v(100f), v(0f)).get(0), 0f)
        assertEquals(100f, uniform.valueAt(d, v(0f), v(100f), v(0f)).get(0), 0.01f)
        assertEquals(0f, uniform.endVelocity(v(0f), v(100f), v(0f)).get(0), 0.01f)
        // At time 0 the velocity is simply the initial velocity passed in, 5.
        assertEquals(5f, uniform.velocityAt(0, v(0f), v(100f), v(5f)).get(0), 0.001f)
        assertFalse(uniform.isInfinite())
        val bouncy = MultiplexingCallback(0.2f, 400f, v(0.5f, 0.5f))
        // Samples 0 to 500 ms in 10 ms steps with low damping. Dimension 0 must overshoot above
        // 10, and dimension 1 must overshoot below -10.
        val path = (0..50).map { bouncy.valueAt(it * 10_000_000L, v(0f, 0f), v(10f, -10f), v(0f, 0f)) }
        assertTrue(path.maxOf { it.get(0) } > 10f && path.minOf { it.get(1) } < -10f)
    }

    @Test fun taskKindsReleaseTheLatchTaskAndSignal() {
        val latch = MultiplexingCallback()
        latch.onCancel()
        // The no-argument form creates its own latch, and onCancel counts it down to zero.
        assertEquals(0L, (latch.target as CountDownLatch).count)
        val location = Location("gps")
        // A completed result is copied into the TaskSource's task, and a failed one passes its
        // exception through.
        val ok = TaskSource().also { MultiplexingCallback(it, 3).onComplete(TaskResult().apply { complete(location) }) }
        assertSame(location, ok.task.getResult())
        val failed = TaskSource().also { MultiplexingCallback(it, 3).onComplete(TaskResult().apply { fail(IOException("x")) }) }
        assertTrue(failed.task.getException() is IOException)
        val op = PendingOperation()
        MultiplexingCallback(op, 5).onValue(EventPayload())
        // onValue releases the operation's semaphore, so one permit can be taken.
        assertTrue(op.signal.tryAcquire())
    }

    @Test fun serviceKindsSendTheirTransactions() {
        val codes = mutableListOf<Int>()
        val service = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                codes += code
                // For code 73, the handler reads the interface token, a present-flag of 1 and the
                // PendingIntent. It then transacts on the binder that followed them in the parcel.
                if (code == 73) {
                    data.enforceInterface("PendingIntentService")
                    assertEquals(1, data.readInt())
                    PendingIntent.readPendingIntentOrNullFromParcel(data)
                    data.readStrongBinder().transact(1, Parcel.obtain().apply { writeInt(0); setDataPosition(0) }, null, 0)
                }
                return true
            }
        }
        val sent = TaskSource()
        MultiplexingCallback(ServiceRequest("r1"), 4).accept(LocationServiceClient(LocationServiceProxy(service)), sent)
        val intent = PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), 0, Intent("x"), PendingIntent.FLAG_IMMUTABLE)
        val acked = TaskSource()
        MultiplexingCallback(intent, 9).accept(PendingIntentClient(PendingIntentServiceProxy(service)), acked)
        MultiplexingCallback(RemoteCallbackProxy(service), 7).onCancel()
        // The calls must arrive in exactly this order: the request, the PendingIntent call, then
        // the cancel.
        assertEquals(listOf(1, 73, 2), codes)
        assertTrue(sent.task.isSuccessful() && acked.task.isSuccessful())
    }

    @Test fun protoWriterFramesMessagesWithTheirMemoizedSize() {
        val out = CodedOutput()
        val writer = MultiplexingCallback(out)
        // Building the writer registers it as the output's wrapper.
        assertSame(writer, out.wrapper)
        var sized = 0
        val schema = object : MessageSchema {
            override fun serializedSize(message: Any?) = 3.also { sized++ }
            override fun writeTo(message: Any?, writer: ProtoFieldWriter?) {
                ((writer as MultiplexingCallback).target as CodedOutput).apply { writeTag(1, 0); writeVarint32(150) }
            }
        }
        val message = ProtoMessage()
        // The same message is written three times, twice length-delimited and once as a group.
        writer.writeLengthDelimited(5, message, schema)
        writer.writeGroup(2, message, schema)
        writer.writeLengthDelimited(5, message, schema)
        assertArrayEquals(byteArrayOf(42, 3, 8, -106, 1, 19, 8, -106, 1, 20, 42, 3, 8, -106, 1), out.toByteArray())
        // serializedSize ran only once across the three writes, so the size is remembered on the
        // message after the first computation.
        assertEquals(1, sized)
        assertEquals(1.toByte(), message.dispatch(1, null))
        assertSame(LiteMessage.defaultFor(ProtoMessage::class.java), message.dispatch(6, null))
    }

    @Test fun compositeFactoriesAskTheFirstSupportingSourceOrFail() {
        val layout = LiteMessageLayout()
        fun source(type: Class<*>): LiteInfoSource = object : LiteInfoSource {
            // Each source supports exactly one type and returns the shared layout.
            override fun isSupported(t: Class<*>) = t == type
            override fun liteInfoFor(t: Class<*>) = layout
        }
        val lite = MultiplexingCallback(arrayOf<LiteInfoSource>(source(Int::class.java), source(String::class.java)), 13)
        assertTrue(lite.isSupported(String::class.java))
        assertSame(layout, lite.liteInfoFor(String::class.java))
        // When no source supports the type, the lookup throws rather than returning null.
        assertThrows(UnsupportedOperationException::class.java) { lite.liteInfoFor(Long::class.java) }
        // The first source declines every type, so the answer must come from the second.
        val messages = MultiplexingCallback(arrayOf<MessageInfoSource>(object : MessageInfoSource {
            override fun isSupported(t: Class<*>) = false
            override fun messageInfoFor(t: Class<*>) = null
        }, object : MessageInfoSource {
            override fun isSupported(t: Class<*>) = true
            override fun messageInfoFor(t: Class<*>) = MessageLayout()
        }), 14)
        assertTrue(messages.isSupported(Any::class.java) && messages.messageInfoFor(Any::class.java) != null)
    }

    @Test fun barcodeBillingAndCameraKinds() {
        val barcode = MultiplexingCallback(BarcodeParcel(256, "raw", 7, arrayOf(Point(1, 5), Point(4, 2))), 8)
        // The box spans the corner points: x from 1 to 4 and y from 2 to 5, which gives Rect(1, 2,
        // 4, 5).
        assertEquals(Rect(1, 2, 4, 5), barcode.getBoundingBox())
        assertEquals(listOf<Any?>(256, "raw", 7), listOf(barcode.getFormat(), barcode.getRawValue(), barcode.getValueType()))
        // Null corner points give no box.
        assertNull(MultiplexingCallback(BarcodeParcel(0, null, 0, null), 8).getBoundingBox())
        val activity = Robolectric.buildActivity(ProxyBillingActivityV2::class.java).create().get()
        var code: Int? = null
        activity.x = object : ResultReceiver(null) { override fun onReceiveResult(c: Int, data: Bundle?) { code = c } }
        // The RESPONSE_CODE extra (3) is handed to the activity's receiver, and the activity is
        // then finished.
        MultiplexingCallback(activity, 10).onActivityResult(ActivityOutcome(Activity.RESULT_OK, Intent().putExtra("RESPONSE_CODE", 3)))
        assertEquals(3, code)
        assertTrue(activity.isFinishing)
        var failed = false
        MultiplexingCallback(FailureSink { failed = true }, 12).onError(IllegalStateException())
        assertTrue(failed)
    }
}
