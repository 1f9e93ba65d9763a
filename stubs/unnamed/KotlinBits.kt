// Stands in for kotlin-stdlib pieces under obfuscated and readable names (EmptyList, Lazy, Function1, Result, StringsKt, CollectionsKt, Charsets, FilesKt).
package unnamed

import java.io.File
import java.nio.charset.Charset

class EmptyItems private constructor() {
    companion object {
        @JvmField val INSTANCE: List<Any?> = emptyList()
    }
}

class wg6<T>(init: () -> T) : Lazy<T> by lazy(init)

interface tf2 : (Any?) -> Any?

/** A failed Result. */
open class th5(@JvmField val exception: Throwable)

class FailureResult(exception: Throwable) : th5(exception)

/** A boxed Result: a value, or a th5 failure. */
class wh5(value: Any?) : Outcome(value)

object StringConcat {
    @JvmStatic fun concat(a: String, b: Int, c: String, d: Int, e: String): String = a + b + c + d + e
}

object IterableUtils {
    @JvmStatic fun joinToString(items: Iterable<*>, separator: CharSequence?, prefix: CharSequence?, postfix: CharSequence?, transform: ((Any?) -> CharSequence)?, mask: Int): String =
        qu0.M(items, separator, prefix, postfix, transform, mask)
}

class GrowableList : ArrayList<Any?>()

object ListUtils {
    @JvmStatic fun listOf(vararg items: Any?): List<Any?> = items.toList()
    @JvmStatic fun arrayListOf(vararg items: Any?): ArrayList<Any?> = ArrayList(items.asList())
    @JvmStatic fun builder(): GrowableList = GrowableList()
    @JvmStatic fun build(list: GrowableList): List<Any?> = list.toList()
    @JvmStatic fun throwCountOverflow(): Nothing = throw ArithmeticException("Count overflow has happened.")
}

object TextCharsets {
    @JvmField val UTF_8: Charset = Charsets.UTF_8
}

object StringUtils {
    @JvmStatic fun take(n: Int, text: String): String = text.take(n)
    @JvmStatic fun isBlank(text: CharSequence): Boolean = text.isBlank()
    @JvmStatic fun trim(text: String): CharSequence = text.trim()
    @JvmStatic fun simpleName(className: String): String = className.substringAfterLast('.')
}

object TextFiles {
    @JvmStatic fun write(file: File, text: String) = file.writeText(text)
    @JvmStatic fun read(file: File): String = file.readText()
}
