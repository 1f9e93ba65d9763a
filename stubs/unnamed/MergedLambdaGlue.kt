// Stands in for the small library holders the merged lambdas read (CreationExtras lookup, styles, SQL clause, formatting) and the clickable item composable Owner.apply.
package unnamed

import android.content.Context

class CallbackHolder(@JvmField var callback: Callback?)

open class Owner {
    @JvmField val extras: MutableMap<Any, Any?> = HashMap()

    /** A clickable item (enabled by [enabled]) showing [content] then [trailing]; a restart re-runs it through LambdaInvoker. */
    fun apply(config: Config?, modifier: Scope?, enabled: Boolean, onClick: Callback?, content: Action?, trailing: ComposeFunction?, start: Float, end: Float, composer: Context2, changed: Int, changed1: Int) {
        composer.startRestartGroup(1_620_000_002)
        composer.pushNode(UiNode("box").apply { this.modifier = modifier; props["onClick"] = onClick; props["enabled"] = enabled })
        runSlot(content, null, composer)
        runSlot(trailing, null, composer)
        composer.end(true)
        composer.endRestartGroup().updateBlock = LambdaInvoker(this, config, modifier, enabled, onClick, content, trailing, start, end, changed, changed1)
    }
}

object Lookup {
    @JvmStatic fun find(owner: Owner, key: Any): Any? = owner.extras[key]
}

object ContextKeys { @JvmField val CONTEXT = Any() }
object DependencyKeys { @JvmField val DEPENDENCY = Any() }
object ParameterKeys { @JvmField val PARAMETERS = Any() }

open class Dependency

class Parameters(@JvmField val first: Any?, @JvmField val second: Any?)

class ServiceWrapper(
    @JvmField val context: Context?,
    @JvmField val dependency: Dependency?,
    @JvmField val first: Any?,
    @JvmField val second: Any?
)

object Utils {
    @JvmStatic fun compute(arg: String?): String? = arg?.trim()
}

object Empty

class Style(@JvmField val name: String) {
    companion object { @JvmField val DEFAULT = Style("default") }
}

object StyleDefaults { @JvmField val DEFAULT_KEY = Any() }

open class Styler {
    @JvmField val styles: MutableMap<Any, Any?> = LinkedHashMap()
    fun apply(key: Any, value: Any?) { styles[key] = value }
}

class ColumnCondition(@JvmField val column: String, @JvmField val value: Any?)

/** A SQL comparison with its value kept as a bind argument. */
class Sql(@JvmField val clause: String, @JvmField val args: Array<Any?>) {
    companion object {
        @JvmStatic fun comparison(column: String, op: String, value: Any?) = Sql("$column $op ?", arrayOf(value))
    }
}

class Wrapper(@JvmField val value: Any?)

object Formatter {
    @JvmStatic fun format(value: Any?): String = value.toString()
}

class Counter(@JvmField val index: Int)
