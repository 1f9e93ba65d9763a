// Stands in for kotlin function-type aliases used by the merged lambdas (Mapper = Function1, Callback = Function0).
package unnamed

interface Mapper : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any?
}

interface Callback : () -> Any? {
    override fun invoke(): Any?
}
