// Stands in for kotlin-stdlib collection and string helpers under the screens' names (listOf, setOf, isBlank, split, equals, startsWith, string templates).
package unnamed

object Lists {
    @JvmStatic fun lastIndex(list: List<*>): Int = list.lastIndex
    @JvmStatic fun <T> of(vararg items: T): List<T> = items.toList()
}

object ListFactory {
    @JvmStatic fun <T> listOf(vararg items: T): List<T> = items.toList()
}

object SetUtils {
    @JvmStatic fun <T> setOf(vararg items: T): Set<T> = items.toSet()
}

object SetFactory {
    @JvmStatic fun <T> setOf(vararg items: T): Set<T> = items.toSet()
}

object StringExt {
    /**
     * A null text counts as blank here, as in kotlin-stdlib's isNullOrBlank, whereas the stdlib's
     * isBlank does not accept null.
     */
    @JvmStatic fun isBlank(text: CharSequence?): Boolean = text == null || text.isBlank()
    @JvmStatic fun contains(text: CharSequence, other: CharSequence, ignoreCase: Boolean): Boolean = text.contains(other, ignoreCase)
    @JvmStatic fun split(text: CharSequence, vararg delimiters: String): List<String> = text.split(*delimiters)
}

object BlankChecks {
    @JvmStatic fun isBlank(text: CharSequence?): Boolean = StringExt.isBlank(text)
}

object StringCompare {
    @JvmStatic fun matches(a: String?, b: String?, ignoreCase: Boolean): Boolean = a.equals(b, ignoreCase)
}

object PrefixChecks {
    @JvmStatic fun startsWith(text: String, prefix: String, ignoreCase: Boolean): Boolean = text.startsWith(prefix, ignoreCase)
}

object NumberText {
    @JvmStatic fun concat(prefix: String, number: Int, suffix: String): String = prefix + number + suffix
}

object TextJoin {
    @JvmStatic fun join(a: String?, b: String?): String = a + b
}
