// Stands in for CameraX's Config and its MutableConfig: options by id.
package androidx.camera.core.impl

open class Config {
    @JvmField val options: MutableMap<Any, Any?> = LinkedHashMap()
    fun removeOption(option: Any) { options.remove(option) }
}
