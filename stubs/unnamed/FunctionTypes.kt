// Stands in for kotlin function-type aliases used by the merged lambdas (Mapper = Function1, Callback = Function0).
package unnamed

interface Mapper : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any?
}

interface Callback : () -> Any? {
    override fun invoke(): Any?
}

/** Function0 under the screens' name; it is a Callback, so one object passes as both. */
interface NullaryFunction : Callback

/** Function1 under the screens' name; it is a Mapper, so one object passes as both. */
interface UnaryFunction : Mapper

/** Function2 under the files' name (savers, composable blocks, launch blocks). */
interface Action : (Any?, Any?) -> Any?

/** Function2 under the composable blocks' names: a content slot invoked with (composer, changed). */
interface TwoArgFunction : Action
interface ContentLambda : TwoArgFunction

/** Function3 under the screens' name (scoped content). */
interface ComposeFunction : (Any?, Any?, Any?) -> Any?
