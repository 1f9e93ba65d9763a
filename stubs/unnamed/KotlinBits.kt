// Stands in for kotlin-stdlib pieces under obfuscated and readable names (Result, string concatenation, StringsKt).
package unnamed

/** A failed Result. */
open class th5(@JvmField val exception: Throwable)

/** A boxed Result: a value, or a th5 failure. */
class wh5(value: Any?) : Outcome(value)

object StringConcat {
    @JvmStatic fun concat(a: String, b: Int, c: String, d: Int, e: String): String = a + b + c + d + e
}

object StringUtils {
    @JvmStatic fun simpleName(className: String): String = className.substringAfterLast('.')
}
