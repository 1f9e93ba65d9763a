// Stands in for the UI toolkit's composer under the name Composer: aliases of the runtime's members.
package unnamed

open class Composer : Context2() {
    fun changedFlag(value: Boolean): Boolean = changedBoolean(value)
}
