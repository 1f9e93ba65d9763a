// Stands in for small library types: androidx.collection ArraySet's storage and search helpers, the map SDK's waypoint kind, a releasable handle, and type-only markers (one-of options, message, registry, singleton base).
package unnamed

class HashIndexedSet(@JvmField var size: Int, @JvmField var hashes: IntArray, @JvmField var keys: Array<Any?>)

object ArraySearch {
    /** ~insertion point on a miss; throws IndexOutOfBoundsException when size exceeds the array. */
    @JvmStatic fun binarySearch(size: Int, value: Int, array: IntArray): Int = java.util.Arrays.binarySearch(array, 0, size, value)
}

object ModificationErrors {
    @JvmStatic fun concurrentModification(): Nothing = throw ConcurrentModificationException()
}

enum class AlertMode { Regular, EvChargingUser, EvChargingServer, Silent }
class AlertEntry(@JvmField val mode: AlertMode)

fun interface Releasable { fun release() }
class ResourceHandle(@JvmField val resource: Releasable)

class PrimaryOption
class SecondaryOption
class fz5
open class vt0(@JvmField val kind: Int)
open class SingletonBase
class RegistryKey

interface Registry {
    fun keys(): MutableSet<Any?>
    fun entriesFor(key: RegistryKey): MutableList<Any?>
}
