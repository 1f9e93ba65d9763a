// Stands in for Compose runtime state holders (MutableState, SnapshotMutationPolicy) and the saver/precondition helpers.
package unnamed

interface ObservableValue<T> {
    var value: T
}

interface StateValue<T> : ObservableValue<T> {
    fun policy(): SnapshotPolicy?
}

fun interface SnapshotPolicy {
    fun equivalent(a: Any?, b: Any?): Boolean
}

open class MutableState<T>(value: T, private val policy: SnapshotPolicy?) : StateValue<T> {
    /**
     * The value is a plain field, with no snapshot isolation and no notice to readers on change,
     * unlike Compose's MutableState.
     */
    override var value: T = value
        set(v) {
            if (policy == null || !policy.equivalent(field, v)) field = v
        }

    override fun policy(): SnapshotPolicy? = policy
}

class ValueTransforms(@JvmField val transform: Any) {
    companion object {
        @JvmField val DEFAULT = ValueTransforms(object : Mapper { override fun invoke(p1: Any?) = p1 })
    }
}

object Preconditions {
    @JvmStatic fun fail(message: String): Nothing = throw IllegalArgumentException(message)
    @JvmStatic fun error(message: String): Nothing = throw IllegalStateException(message)
}
