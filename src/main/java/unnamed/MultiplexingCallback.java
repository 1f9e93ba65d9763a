/*
 * One class that serves as many different callbacks: kind and target are set by the constructor,
 * and each interface method casts target to the type it needs. The kinds cover spring animation
 * specs, barcode data, protobuf schema and message lookups across two sources, latch and task
 * completion, remote binder calls, billing results and encoder errors. Calling a method on an
 * instance built for another kind fails with a ClassCastException. Kind 11 links itself to a
 * CodedOutput, so nested protobuf messages written through writeGroup or writeLengthDelimited go
 * back through the same wrapper.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.android.billingclient.api.ProxyBillingActivityV2;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public final class MultiplexingCallback implements SuccessHandler, BarcodeDataSource, ProtoFieldWriter, SchemaInfoFactory, TypeSupport, FailureHandler, ErrorCallback, VectorSpec, CompletionCallback, ValueHandler, InfoProvider, MessageInfoSource, LiteInfoSource, PairConsumer {
    public final int kind;
    /**
     * Depending on kind, target is an array of two lookup sources, a latch, a parcel, a task
     * source, a remote callback, an output stream or a spring spec; the int constructor leaves it
     * null until assigned.
     */
    public Object target;

    public MultiplexingCallback(int i) {
        this.kind = i;
    }

    public MultiplexingCallback(ReferencedHost host) {
        this.kind = 2;
        host.getClass();
        // Only a weak reference is kept, so this callback does not keep the host reachable.
        this.target = new WeakReference(host);
    }

    public MultiplexingCallback(CodedOutput output) {
        this.kind = 11;
        Charset charset = ProtoInternal.UTF_8;
        this.target = output;
        // The output's wrapper points back here, so schema.writeTo in the write methods hands
        // nested fields to this same object.
        output.wrapper = this;
    }

    public MultiplexingCallback() {
        this.kind = 6;
        // A count of one means the first onResult, onCancel or onFailure releases any waiter;
        // later calls leave the latch at zero.
        this.target = new CountDownLatch(1);
    }

    public MultiplexingCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Kind 0 wraps the springs in SpringAnimationSpec, and every animation query below delegates to it.
     * With no vector, one UniformSprings serves all dimensions.
     */
    public MultiplexingCallback(float f, float f2, VectorValue vector) {
        int i = 0;
        this.kind = 0;
        int[] indices = SpecTables.indices;
        SpringSet springSet;
        if (vector != null) {
            // One spring per vector dimension
            PerDimensionSprings perDimension = new PerDimensionSprings();
            springSet = perDimension;
            int size = vector.size();
            FloatSpring[] springs = new FloatSpring[size];
            for (; i < size; i++) {
                // Each dimension gets its own spring built from the same two parameters and that
                // dimension's value from the vector.
                springs[i] = new FloatSpring(f, f2, vector.get(i));
            }
            perDimension.springs = springs;
        } else {
            springSet = new UniformSprings(f, f2);
        }
        this.target = new SpringAnimationSpec(springSet);
    }

    @Override
    public final LiteMessageLayout liteInfoFor(Class cls) {
        // The two sources are tried in array order and the first that supports the class answers;
        // when neither does, Checks.fail is called and null is returned if it returns.
        for (int i = 0; i < 2; i++) {
            LiteInfoSource source = ((LiteInfoSource[]) this.target)[i];
            if (source.isSupported(cls)) {
                return source.liteInfoFor(cls);
            }
        }
        Checks.fail("No factory is available for message type: ".concat(cls.getName()));
        return null;
    }

    @Override
    public final boolean isSupported(Class cls) {
        int i = this.kind;
        boolean z = false;
        // Kind 14 reads target as message-info sources and every other kind as lite-info sources;
        // either way the result is true if one of the two supports the class.
        switch (i) {
            case 14:
                for (int i2 = 0; i2 < 2; i2++) {
                    if (((MessageInfoSource[]) this.target)[i2].isSupported(cls)) {
                        z = true;
                        break;
                    }
                }
                break;
            default:
                for (int i3 = 0; i3 < 2; i3++) {
                    if (((LiteInfoSource[]) this.target)[i3].isSupported(cls)) {
                        z = true;
                        break;
                    }
                }
                break;
        }
        return z;
    }

    @Override
    public final void onResult(Object obj) {
        switch (this.kind) {
            case 1:
                DeliveryEvent event = (DeliveryEvent) obj;
                // Kind 1 accepts the event and does nothing with it.
                return;
            default:
                ((CountDownLatch) this.target).countDown();
                return;
        }
    }

    @Override
    public final void onCancel() {
        switch (this.kind) {
            case 6:
                ((CountDownLatch) this.target).countDown();
                return;
            default:
                RemoteCallback callback = (RemoteCallback) this.target;
                try {
                    RemoteProxy proxy = (RemoteCallbackProxy) callback;
                    Parcel parcel = proxy.obtainParcel();
                    try {
                        // Transaction code 2 is sent with flag 1, which is IBinder.FLAG_ONEWAY, so
                        // no reply parcel is needed; the parcel is recycled whether or not the
                        // call succeeds, and a RemoteException is dropped.
                        proxy.remote.transact(2, parcel, null, 1);
                        return;
                    } finally {
                        parcel.recycle();
                    }
                } catch (RemoteException ignored) {
                    return;
                }
        }
    }

    @Override
    public final Rect getBoundingBox() {
        Point[] x = ((BarcodeParcel) this.target).cornerPoints;
        if (x != null) {
            int i = Integer.MAX_VALUE;
            int i2 = Integer.MAX_VALUE;
            int i3 = Integer.MIN_VALUE;
            int i4 = Integer.MIN_VALUE;
            // The box is the minimum and maximum of the corner coordinates, e.g. corners (2,5) and
            // (8,1) give Rect(2, 1, 8, 5); no corner points gives null.
            for (int i5 = 0; i5 < x.length; i5++) {
                Point point = x[i5];
                i = Math.min(i, point.x);
                i3 = Math.max(i3, point.x);
                i2 = Math.min(i2, point.y);
                i4 = Math.max(i4, point.y);
            }
            return new Rect(i, i2, i3, i4);
        }
        return null;
    }

    @Override
    public final int getFormat() {
        return ((BarcodeParcel) this.target).format;
    }

    @Override
    public final String getRawValue() {
        return ((BarcodeParcel) this.target).rawValue;
    }

    @Override
    public final int getValueType() {
        return ((BarcodeParcel) this.target).valueType;
    }

    @Override
    public final boolean hasSchemaFor(Class cls) {
        for (int i = 0; i < 2; i++) {
            if (((SchemaInfoFactory[]) this.target)[i].hasSchemaFor(cls)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onValue(Object obj) {
        EventPayload payload = (EventPayload) obj;
        ((PendingOperation) this.target).signal.release();
    }

    @Override
    public final void onComplete(TaskResult taskResult) {
        TaskSource source = (TaskSource) this.target;
        // A successful task completes the source with its Location; a failed one passes its
        // exception on, and requireNonNull throws if the failed task has none.
        if (taskResult.isSuccessful()) {
            Location location = (Location) taskResult.getResult();
            source.task.complete(location);
        } else {
            Exception exception = taskResult.getException();
            Objects.requireNonNull(exception);
            source.setException(exception);
        }
    }

    @Override
    public final Point[] getCornerPoints() {
        return ((BarcodeParcel) this.target).cornerPoints;
    }

    @Override
    public final void onActivityResult(Object obj) {
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.target;
        ActivityOutcome outcome = (ActivityOutcome) obj;
        int i = outcome.resultCode;
        Intent intent = outcome.data;
        int i2 = BillingUtils.resultFromIntent(intent, "ProxyBillingActivityV2").responseCode;
        ResultReceiver resultReceiver = proxyBillingActivityV2.x;
        if (resultReceiver != null) {
            // The receiver gets the billing response code and the intent extras, with null extras
            // when there is no intent.
            resultReceiver.send(i2, intent == null ? null : intent.getExtras());
        }
        // A warning is logged unless the activity result is -1 (RESULT_OK) and the billing
        // response code is 0; the proxy activity is finished in every case.
        if (i != -1 || i2 != 0) {
            BillingUtils.logWarn("ProxyBillingActivityV2", "External offer dialog finished with resultCode: " + i + " and billing's responseCode: " + i2);
        }
        proxyBillingActivityV2.finish();
    }

    @Override
    public final SchemaLayout schemaFor(Class cls) {
        // Both schema factories are tried in order and the first with a schema for the class
        // builds it; otherwise Checks.fail is called as in liteInfoFor.
        for (int i = 0; i < 2; i++) {
            SchemaInfoFactory factory = ((SchemaInfoFactory[]) this.target)[i];
            if (factory.hasSchemaFor(cls)) {
                return factory.schemaFor(cls);
            }
        }
        Checks.fail("No factory is available for message type: ".concat(cls.getName()));
        return null;
    }

    @Override
    public final void onFailure(Exception exc) {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public final MessageLayout messageInfoFor(Class cls) {
        for (int i = 0; i < 2; i++) {
            MessageInfoSource source = ((MessageInfoSource[]) this.target)[i];
            if (source.isSupported(cls)) {
                return source.messageInfoFor(cls);
            }
        }
        Checks.fail("No factory is available for message type: ".concat(cls.getName()));
        return null;
    }

    @Override
    public final void onError(Throwable th) {
        LogUtil.warn("VideoEncoderSession", "VideoEncoder configuration failed.", th);
        ((FailureSink) this.target).onFailed();
    }

    // Wire types 3 and 4 mark the start and end of a group.
    public final void writeGroup(int i, Object obj, MessageSchema schema) {
        ProtoMessage message = (ProtoMessage) obj;
        CodedOutput output = (CodedOutput) this.target;
        // The group body has no length prefix; the end tag with the same field number closes it.
        output.writeTag(i, 3);
        schema.writeTo(message, output.wrapper);
        output.writeTag(i, 4);
    }

    public final void writeLengthDelimited(int i, Object obj, MessageSchema schema) {
        ProtoMessage message = (ProtoMessage) obj;
        CodedOutput output = (CodedOutput) this.target;
        // The tag is the field number shifted left three bits with wire type 2, e.g. field 5 gives
        // 42; the message length follows, then its body.
        output.writeVarint32((i << 3) | 2);
        output.writeVarint32(message.serializedSize(schema));
        schema.writeTo(message, output.wrapper);
    }

    @Override
    public final VectorValue velocityAt(long j, VectorValue initialValue, VectorValue targetValue, VectorValue initialVelocity) {
        // The spring spec computes every animation query; this kind adds no logic of its own.
        return ((SpringAnimationSpec) this.target).velocityAt(j, initialValue, targetValue, initialVelocity);
    }

    @Override
    public final long durationNanos(VectorValue initialValue, VectorValue targetValue, VectorValue initialVelocity) {
        return ((SpringAnimationSpec) this.target).durationNanos(initialValue, targetValue, initialVelocity);
    }

    @Override
    public final VectorValue endVelocity(VectorValue initialValue, VectorValue targetValue, VectorValue initialVelocity) {
        return ((SpringAnimationSpec) this.target).endVelocity(initialValue, targetValue, initialVelocity);
    }

    @Override
    public final VectorValue valueAt(long j, VectorValue initialValue, VectorValue targetValue, VectorValue initialVelocity) {
        return ((SpringAnimationSpec) this.target).valueAt(j, initialValue, targetValue, initialVelocity);
    }

    @Override
    public final boolean isInfinite() {
        ((SpringAnimationSpec) this.target).getClass();
        // Springs here always settle, so the spec is never reported as infinite.
        return false;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        try {
            switch (this.kind) {
                case 4:
                    com.google.android.gms.common.internal.a client = (LocationServiceClient) obj;
                    TaskSource source = (TaskSource) obj2;
                    RemoteProxy proxy = (LocationServiceProxy) client.q();
                    ServiceRequest request = (ServiceRequest) this.target;
                    // Kind 4 writes the interface token and the request into a fresh parcel, sends
                    // transaction 1 one-way, recycles the parcel on both paths and then completes
                    // the task with null right after sending.
                    Parcel reuse = Parcel.obtain();
                    reuse.writeInterfaceToken(proxy.descriptor);
                    ParcelWriter.writeParcelable(reuse, request);
                    try {
                        proxy.remote.transact(1, reuse, null, 1);
                        reuse.recycle();
                        source.setResult(null);
                        return;
                    } catch (Throwable th) {
                        reuse.recycle();
                        throw th;
                    }
                default:
                    TaskSource source2 = (TaskSource) obj2;
                    com.google.android.gms.common.internal.a client2 = (PendingIntentClient) obj;
                    // The default kind sends the pending intent together with a binder wrapping a
                    // listener on the task, so the service reports its status back into that task.
                    TaskStatusListener listener = new TaskStatusListener(source2);
                    StatusCallbackBinder binder = new StatusCallbackBinder(listener);
                    RemoteProxy proxy2 = (PendingIntentServiceProxy) client2.q();
                    PendingIntent pendingIntent = (PendingIntent) this.target;
                    Parcel parcel = proxy2.obtainParcel();
                    ParcelCodec.writeParcelable(parcel, pendingIntent);
                    parcel.writeStrongBinder(binder);
                    proxy2.send(parcel, 73);
                    return;
            }
        } catch (Throwable th2) {
            // Exceptions from either branch, including RemoteException, reach the caller unchanged
            // and undeclared.
            throw rethrow(th2);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
