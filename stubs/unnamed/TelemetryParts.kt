// Stands in for Mapbox telemetry's lifecycle states and listeners and the androidx lifecycle state order.
package unnamed

interface LifecycleStateObserver {
    fun onLifecycleStateChanged(state: LifecycleState)
}

/** androidx Lifecycle.State order, with the telemetry's STOPPED after it. */
enum class LifecycleState { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED, STOPPED }

abstract class TelemetryState

object DisabledTelemetryState : TelemetryState()

class ForegroundTelemetryState(@JvmField val sessionId: String) : TelemetryState()

class ActiveTelemetryState(@JvmField val sessionId: String) : TelemetryState()

fun interface StateChangeListener {
    fun onStateChanged(state: TelemetryState)
}

object Outlines {
    /** The listener type was removed: taking the next entry as one fails. */
    @JvmStatic fun failOnNext(entries: Iterator<*>): RuntimeException {
        val entry = entries.next()
        return ClassCastException("${entry?.javaClass?.name} is no telemetry state listener")
    }
}
