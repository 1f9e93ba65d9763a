// Stands in for kotlin-stdlib collection/string helpers under obfuscated and readable names (CollectionsKt, MapsKt, StringsKt).
package unnamed

object qu0 {
    /** joinToString$default without limit/truncated: mask bits 1 separator, 2 prefix, 4 postfix, 32 transform. */
    @JvmStatic fun M(items: Iterable<*>, separator: CharSequence?, prefix: CharSequence?, postfix: CharSequence?, transform: Function1<Any?, CharSequence>?, mask: Int): String =
        items.joinToString(
            if (mask and 1 != 0 || separator == null) ", " else separator,
            if (mask and 2 != 0 || prefix == null) "" else prefix,
            if (mask and 4 != 0 || postfix == null) "" else postfix,
            transform = if (mask and 32 != 0) null else transform
        )

    @JvmStatic fun <T> j0(items: Iterable<T>): MutableSet<T> = items.toMutableSet()
    @JvmStatic fun <T> G(items: List<T>): T? = items.firstOrNull()
}

object ju3 {
    @JvmStatic fun <K, V> k(map: Map<out K, V>): MutableMap<K, V> = map.toMutableMap()
}

object Collections {
    @JvmStatic fun joinToString(items: List<*>, separator: String?, prefix: String?, postfix: String?, transform: Mapper?, mask: Int): String =
        qu0.M(items, separator, prefix, postfix, transform?.let { t -> { v: Any? -> t(v).toString() } }, mask)
}

object Chars {
    @JvmStatic fun contains(text: String, c: Char): Boolean = text.indexOf(c) >= 0
}

object Strings {
    @JvmStatic fun replace(text: String, old: String, new: String): String = text.replace(old, new)
    /**
     * A null text counts as blank here. Kotlin's isBlank takes no null, and isNullOrBlank is the
     * null-accepting form.
     */
    @JvmStatic fun isBlank(text: CharSequence?): Boolean = text == null || text.isBlank()
    @JvmStatic fun contains(text: CharSequence?, other: String, ignoreCase: Boolean): Boolean = text != null && text.contains(other, ignoreCase)

    /** stringResource: the string [id] from the composition's context. */
    @JvmStatic fun get(id: Int, composer: UiComposer): String = (composer.consume(AndroidLocals.localContext) as android.content.Context).getString(id)
}

object Quotes {
    @JvmStatic fun wrap(prefix: String, text: String, suffix: String): String = prefix + text + suffix
}
