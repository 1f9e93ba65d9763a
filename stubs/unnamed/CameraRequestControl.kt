// Stands in for CameraX camera2-pipe request control (UseCaseCameraRequestControl.Type, UseCaseCameraRequestControlImpl, its InfoBundle, Camera2ImplConfig).
package unnamed

import android.hardware.camera2.CaptureRequest
import androidx.camera.core.impl.Config
import kotlinx.coroutines.CompletableDeferred

interface UseCaseCameraRequestControl {
    enum class Type { DEFAULT, SESSION, CAMERA2_CAMERA_CONTROL }
}

object Camera2ImplConfig {
    /**
     * Returns the option's id as a plain string, whereas CameraX builds a Config.Option with that
     * id that also carries the key.
     */
    @JvmStatic fun createCaptureRequestOption(key: CaptureRequest.Key<*>): Any = "camera2.captureRequest.option." + key.name

    class Builder(private val kind: Int) {
        @JvmField val mutableConfig = Config()
        fun insertAllOptions(config: Config): Builder { mutableConfig.options.putAll(config.options); return this }
    }
}

/** One parameter bundle: options, capture-request tags, listeners, template. */
class InfoBundle(@JvmField val options: Camera2ImplConfig.Builder, @JvmField val tags: Map<*, *>, @JvmField val listeners: Set<*>, @JvmField val template: Any?) {
    /** Kotlin default mask: a set bit takes the default. */
    constructor(options: Camera2ImplConfig.Builder?, tags: Map<*, *>?, listeners: Set<*>?, mask: Int) : this(
        if (mask and 1 != 0 || options == null) Camera2ImplConfig.Builder(0) else options,
        if (mask and 2 != 0 || tags == null) LinkedHashMap<Any?, Any?>() else tags,
        if (mask and 4 != 0 || listeners == null) LinkedHashSet<Any?>() else listeners,
        null
    )
}

open class UseCaseCameraRequestControlImpl : UseCaseCameraRequestControl {
    @JvmField val infoBundleMap: MutableMap<UseCaseCameraRequestControl.Type, InfoBundle> = LinkedHashMap()
    @JvmField var applied: InfoBundle? = null

    /** Applies the merged parameters; the returned deferred completes once they are set. */
    fun updateCameraStateAsync(parameters: Any?, listener: Any?): Any? {
        // Only records the bundle and returns an already-completed deferred, whereas CameraX
        // submits the parameters to the camera before completing it.
        applied = parameters as InfoBundle
        return CompletableDeferred(Unit)
    }

    companion object {
        /** Merges every bundle in order; later entries win. */
        @JvmStatic fun merge(bundles: Map<UseCaseCameraRequestControl.Type, InfoBundle>): InfoBundle {
            val builder = Camera2ImplConfig.Builder(0)
            val values = LinkedHashMap<Any?, Any?>()
            val listeners = LinkedHashSet<Any?>()
            var template: Any? = null
            for (bundle in bundles.values) {
                builder.insertAllOptions(bundle.options.mutableConfig)
                values.putAll(bundle.tags)
                listeners.addAll(bundle.listeners)
                template = bundle.template ?: template
            }
            return InfoBundle(builder, values, listeners, template)
        }
    }
}
