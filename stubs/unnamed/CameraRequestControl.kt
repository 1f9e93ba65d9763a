// Stands in for CameraX camera2-pipe request control (UseCaseCameraRequestControlImpl, InfoBundle, Camera2ImplConfig) and its log check.
package unnamed

import android.hardware.camera2.CaptureRequest
import android.util.Log
import kotlinx.coroutines.CompletableDeferred

object paa {
    @JvmStatic fun e(level: Int, tag: String): Boolean = Log.isLoggable(tag, level)
}

enum class bz6 { DEFAULT, SESSION, CAMERA2_CAMERA_CONTROL }

/** Config: options by id. */
open class me0 {
    @JvmField val options: MutableMap<Any, Any?> = LinkedHashMap()
    fun o(option: Any) { options.remove(option) }
}

/** Config builder. */
class le0(private val kind: Int) {
    @JvmField val n = me0()
    fun c(config: me0): le0 { n.options.putAll(config.options); return this }
}

object mh9 {
    @JvmStatic fun a(key: CaptureRequest.Key<*>): Any = "camera2.captureRequest.option." + key.name
}

/** One parameter bundle: options, capture-request values, listeners, template. */
class ez6(@JvmField val a: le0, @JvmField val b: Map<*, *>, @JvmField val c: Set<*>, @JvmField val d: Any?) {
    /** Kotlin default mask: a set bit takes the default. */
    constructor(a: le0?, b: Map<*, *>?, c: Set<*>?, mask: Int) : this(
        if (mask and 1 != 0 || a == null) le0(0) else a,
        if (mask and 2 != 0 || b == null) LinkedHashMap<Any?, Any?>() else b,
        if (mask and 4 != 0 || c == null) LinkedHashSet<Any?>() else c,
        null
    )
}

open class jz6 {
    @JvmField val k: MutableMap<bz6, ez6> = LinkedHashMap()
    @JvmField var applied: ez6? = null

    /** Applies the merged parameters; the returned deferred completes once they are set. */
    fun p(parameters: Any?, listener: Any?): Any? {
        applied = parameters as ez6
        return CompletableDeferred(Unit)
    }

    companion object {
        /** Merges every bundle in order; later entries win. */
        @JvmStatic fun n(bundles: Map<bz6, ez6>): ez6 {
            val builder = le0(0)
            val values = LinkedHashMap<Any?, Any?>()
            val listeners = LinkedHashSet<Any?>()
            var template: Any? = null
            for (bundle in bundles.values) {
                builder.c(bundle.a.n)
                values.putAll(bundle.b)
                listeners.addAll(bundle.c)
                template = bundle.d ?: template
            }
            return ez6(builder, values, listeners, template)
        }
    }
}
