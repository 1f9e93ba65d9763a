// Stands in for the UI toolkit's composer under its short obfuscated name (xh2): aliases of the runtime's members; and for the
// padding values and alignment types under the short names that BlockPieces (ap4) and vt0's companion (g40, h40) still give them.
package unnamed

open class xh2 : Context2() {
    /** inserting */
    @JvmField var S: Boolean = true
    /** compound key hash */
    @JvmField var T: Long = 0

    override fun syncFields() { super.syncFields(); S = inserting; T = compositeKeyHash }
    fun b0(key: Int): xh2 = apply { startRestartGroup(key) }
    fun a0(key: Int) = startReplaceGroup(key)
    fun p(isNode: Boolean) = end(isNode)
    fun S(parametersChanged: Int, changed: Boolean) = shouldExecute(parametersChanged, changed)
    fun V() = skipToGroupEnd()
    fun t(): m95 = m95().also { endRestartGroup() }
    fun f(value: Any?) = changed(value)
    fun g(value: Boolean) = changedBoolean(value)
    fun h(value: Any?) = changedInstance(value)
    fun P(): Any? = rememberedValue()
    fun j0(value: Any?) = updateRememberedValue(value)
    fun l(): mt4 = mt4(composition?.locals ?: emptyMap())
    fun d0() = startNode()
    fun k(factory: Any?) = createNode(factory)
    fun m0() = useNode()
    fun j(key: Any?): Any? = consume(key)
}

/** A (non-root) restart scope under its short name: [d] is the block that reruns the function. */
class m95 { @JvmField var d: Function2<Any?, Any?, Any?>? = null }

open class mt4(values: Map<Any, Any?>) : LocalsMap(values)

typealias ap4 = PaddingValues
typealias g40 = HorizontalAlignment
typealias h40 = VerticalAlignment
