// Stands in for Compose foundation/ui-text pieces TextClassificationHelper.kt uses (TextRange packing, intl LocaleList, cached classification).
package unnamed

import android.view.textclassifier.TextClassification
import java.util.Locale

/** Text-classification settings (unused by the helper). */
class Settings

/** A list of locales, each with its platform locale. */
open class LocalePreferences(@JvmField val localeList: List<Entry>) {
    open class Entry(@JvmField val platformLocale: Locale)
}

object LocaleDelegateHolder {
    @JvmField val delegate = Delegate()

    class Delegate {
        val current: LocalePreferences
            get() {
                val list = android.os.LocaleList.getDefault()
                return LocalePreferences(List(list.size()) { LocalePreferences.Entry(list[it]) })
            }
    }
}

class CachedClassification(@JvmField val text: CharSequence, @JvmField val range: Long, @JvmField val result: TextClassification)

/** TextRange packed in a Long: start in the high 32 bits, end in the low 32 bits. */
object PackedRange {
    @JvmStatic fun pack(start: Int, end: Int): Long = (start.toLong() shl 32) or (end.toLong() and 0xFFFFFFFFL)
    @JvmStatic fun start(range: Long): Int = (range shr 32).toInt()
    @JvmStatic fun end(range: Long): Int = (range and 0xFFFFFFFFL).toInt()
    @JvmStatic fun isEqual(a: Long, b: Long): Boolean = a == b
}
