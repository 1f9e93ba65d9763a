// Stands in for the map SDK's trip-session, route-progress and route-line pieces, CameraX's image capture and camera, EXIF reading, the UI toolkit's observed list, and androidx lifecycle registration, as MultiTaskCoroutine calls them.
package unnamed

import android.location.Location
import android.media.ExifInterface
import android.util.Range
import com.mapbox.api.directions.v5.models.BannerInstructions
import com.mapbox.api.directions.v5.models.LegStep
import com.mapbox.navigation.ui.maps.internal.route.line.RouteLineViewOptionsData
import com.mapbox.navigator.FallbackVersionsObserver
import com.mapbox.navigator.RoadObjectType
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Supplier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.Job

object RoadObjects { @JvmStatic fun mapType(type: RoadObjectType) = type.ordinal }

class RouteLineRenderer(@JvmField val delegate: (RouteLineViewOptionsData) -> Any?)

enum class NavigationEvent { END_NAVIGATION }

class TripSession {
    @JvmField @Volatile var running = true
    fun stop() { running = false }
}

class NavigationEndHandler(@JvmField val tripSession: TripSession)

class RouteProgressInput(@JvmField val routeId: String)

class RouteProgressSource(@JvmField val progressInput: RouteProgressInput)

class SyncHost(@JvmField val routeData: Any?, @JvmField val config: Any?)

/** The route progress computed from an input, its route data and config. */
class RouteComputation(@JvmField val input: RouteProgressInput, @JvmField val routeData: Any?, @JvmField val refresh: Boolean, @JvmField val config: Any?)

class RouteCalculator private constructor() {
    companion object {
        @JvmField val INSTANCE = RouteCalculator()
        @JvmStatic fun compute(input: RouteProgressInput, routeData: Any?, refresh: Boolean, config: Any?) = RouteComputation(input, routeData, refresh, config)
    }
}

class RouteStateUpdate(@JvmField val payload: Any?)

class RouteLineCallback(private val callback: (RouteStateUpdate) -> Any?) {
    fun invoke(update: RouteStateUpdate) = callback(update)
}

class AudioFileWriter(@JvmField val outputDir: File) {
    companion object { @JvmField var fileCounter = 0 }
}

class TripUpdates {
    @JvmField val posted = CopyOnWriteArrayList<Any?>()
    fun post(update: Any?) { posted.add(update) }
}

class TripNotificationHolder { @JvmField val updates = TripUpdates() }

class FallbackVersionsNotifier {
    @JvmField val fallbackObservers = CopyOnWriteArraySet<FallbackVersionsObserver>()
    @JvmField val tripNotification = TripNotificationHolder()
}

class LocationUpdate(@JvmField val location: Location?)

fun interface TripSessionLocationHolder { fun onLocationUpdate(update: LocationUpdate) }

fun interface RouteProgressHolder { fun onRouteProgress(update: RouteProgressUpdate?) }

class StepProgress(@JvmField val distanceRemaining: Float, @JvmField val step: LegStep?)

class LocationEvent(@JvmField val stepProgress: StepProgress, @JvmField val durationRemaining: Double?)

class RouteProgressUpdate(@JvmField val legProgress: LocationEvent, @JvmField val bannerInstructions: BannerInstructions?)

open class EmptyRouteProgressInfo

class RouteProgressInfo(@JvmField val banner: BannerInstructions?, @JvmField val distanceRemaining: Double?, @JvmField val durationRemaining: Double?, @JvmField val drivingSide: String?) : EmptyRouteProgressInfo()

class ScreenFlashHolder { @JvmField var instance: Any? = null }

class BoundCamera(private val lensFacing: Int) {
    fun getCameraInfo() = this
    fun getLensFacing() = lensFacing
}

class ImageCaptureState(private val camera: BoundCamera?) {
    @JvmField val screenFlash = ScreenFlashHolder()
    @JvmField val flashLock = AtomicReference<Any?>()
    @JvmField var flashMode = 0
    @JvmField var configVersion = 0
    fun getCamera() = camera
    fun refreshConfig() { configVersion++ }
}

class ExifReader(path: String) {
    private val exif = ExifInterface(path)
    fun readInt(default: Int, tag: String) = exif.getAttributeInt(tag, default)

    companion object { @JvmField val DEBUG = false }
}

class ObservedListStore : ArrayList<Any?>()

/** The camera's running capture session: [session] is what one run does. */
class CaptureSessionHolder(@JvmField val session: suspend () -> Any?) {
    @JvmField val job = AtomicReference<Job?>()
}

/** Stops the previous session's job, then runs the holder's session. */
class CaptureCoroutine(private val previous: Job?, private val holder: CaptureSessionHolder, completion: ContinuationCallback?, kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        previous?.cancelAndJoin()
        holder.session()
    }
}

open class RouteFilter { @JvmField var currentJob: PendingJob? = null }

class RouteStep(@JvmField val supportedRange: Range<Int>)

class RangeSpan(value: Range<Int>) { @JvmField val range = Supplier { value } }

class RangeAccumulator {
    private var span: Range<Int>? = null
    fun add(range: Range<Int>) { span = span?.extend(range) ?: range }
    fun build() = RangeSpan(span!!)
}

interface LifecycleObserver { fun onStateChanged(holder: LifecycleObserverHolder) }

class LifecycleObserverHolder(@JvmField val observer: LifecycleObserver)

/** A lifecycle at [state]; registering adds the holder to its observers. */
class LifecycleRegistry(@JvmField var state: LifecycleState) : LifecycleObserver {
    @JvmField val observers = CopyOnWriteArrayList<LifecycleObserverHolder>()
    /**
     * This only appends the holder, even when it is already registered, and sends it no state
     * events. androidx's LifecycleRegistry.addObserver ignores an observer that is already added,
     * and dispatches events to bring a new observer up to the registry's current state.
     */
    override fun onStateChanged(holder: LifecycleObserverHolder) { observers.add(holder) }
}
