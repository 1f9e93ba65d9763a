/*
 * Covers three device-facing state holders with Robolectric. CameraStatusMonitor follows one
 * camera id through the shadow CameraManager. AudioBufferListener passes buffer state and errors
 * to its AudioSource only while it is that source's current listener.
 * ApplicationLifecycleTelemetry switches TelemetryState on lifecycle changes. Each test drives its
 * object by hand and reads the resulting state right after.
 */
package unnamed

import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class DeviceMonitorsTest {
    @Test fun cameraMonitorReportsStatusAndStopsOnClose() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // The monitor watches camera id '0', and its error handler rethrows, so any reported error
        // fails the test.
        val monitor = CameraStatusMonitor({ manager }, Threads(Dispatchers.Main.immediate), "0") { throw it }
        // Idling the main looper first lets updates posted on the Main.immediate threads reach the
        // flow before it is read.
        fun status(): Any? { shadowOf(Looper.getMainLooper()).idle(); return monitor.statusFlowWrapper.value }
        assertEquals(CameraStatus.UNKNOWN, status())
        shadowOf(manager).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics())
        // A camera with another id leaves the status UNKNOWN.
        assertEquals(CameraStatus.UNKNOWN, status())
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        assertEquals(CameraStatus.AVAILABLE, status())
        shadowOf(manager).removeCamera("0")
        assertEquals(CameraStatus.UNAVAILABLE, status())
        monitor.close()
        // A second close is expected to pass without error.
        monitor.close()
        assertTrue(monitor.monitorJob.isCancelled)
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        // After close the job is canceled, so re-adding camera '0' no longer changes the status.
        assertEquals(CameraStatus.UNAVAILABLE, status())
    }

    @Test fun audioListenerFollowsItsCurrentSourceAndForwardsErrors() {
        val source = BufferProvider()
        val errors = mutableListOf<Throwable>()
        val input = AudioSource().apply { bufferProvider = source; callback = AudioSourceCallback { errors += it } }
        val listener = AudioBufferListener(input, source)
        listener.onChanged(BufferState.ACTIVE)
        assertEquals(BufferState.ACTIVE, input.bufferProviderState)
        assertTrue(input.sendingAudio)
        // This listener was built for a BufferProvider other than the source's current one, so its
        // INACTIVE is ignored.
        AudioBufferListener(input, BufferProvider()).onChanged(BufferState.INACTIVE)
        assertTrue(input.sendingAudio)
        val boom = IllegalStateException("boom")
        listener.onError(boom)
        // Without a callback executor the error is not delivered.
        assertTrue(errors.isEmpty())
        input.callbackExecutor = java.util.concurrent.Executor { it.run() }
        AudioBufferListener(input, BufferProvider()).onError(boom)
        // Once an executor is set, only the listener for the current provider forwards its error,
        // so errors holds a single entry.
        listener.onError(boom)
        assertEquals(listOf(boom), errors)
        listener.onChanged(BufferState.INACTIVE)
        assertFalse(input.sendingAudio)
    }

    @Test fun telemetryChangesStateOnStartAndStop() {
        val telemetry = ApplicationLifecycleTelemetry()
        val seen = mutableListOf<TelemetryState>()
        telemetry.changeListeners.add(StateChangeListener { seen += it })
        telemetry.onLifecycleStateChanged(LifecycleState.STARTED)
        val foreground = telemetry.currentState as ForegroundTelemetryState
        telemetry.updateTelemetryState()
        // Updating without a lifecycle change keeps the very same state instance.
        assertSame(foreground, telemetry.currentState)
        telemetry.onLifecycleStateChanged(LifecycleState.STOPPED)
        // STOPPED yields DisabledTelemetryState; enabling before the next STARTED yields
        // ActiveTelemetryState with a new session id.
        telemetry.enabled = true
        telemetry.onLifecycleStateChanged(LifecycleState.STARTED)
        val active = telemetry.currentState as ActiveTelemetryState
        assertNotEquals(foreground.sessionId, active.sessionId)
        assertEquals(listOf(foreground, DisabledTelemetryState, active), seen)
        telemetry.stateListeners.add("listener")
        // A non-listener entry in stateListeners makes the next change throw ClassCastException,
        // and RESUMED matches no branch of the state switch.
        assertThrows(ClassCastException::class.java) { telemetry.onLifecycleStateChanged(LifecycleState.STOPPED) }
        assertThrows(NoWhenBranchMatchedException::class.java) { telemetry.onLifecycleStateChanged(LifecycleState.RESUMED) }
    }
}
