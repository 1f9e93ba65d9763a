/*
 * Classifies a text range with a platform TextClassifier and caches only the latest result,
 * skipping the call when the same text and range were classified last. The mutex guards reading
 * and writing the cache but is not held during the classifier call, so concurrent calls can each
 * classify before either stores its result. Locales come from the preferences when present,
 * otherwise from the current default.
 */
package unnamed

import android.content.Context
import android.os.LocaleList
import android.view.textclassifier.TextClassification
import android.view.textclassifier.TextClassifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TextClassificationHelper(
    val scope: CoroutineScope,
    val context: Context,
    val settings: Settings,
    val localePreferences: LocalePreferences?
) {
    var textClassifier: TextClassifier? = null
    val mutex = Mutex()
    val cachedResult = MutableStateFlow<CachedClassification?>(null)
    val lock = Object()

    suspend fun classifyText(
        text: CharSequence,
        range: Long,
        classifier: TextClassifier
    ) {
        mutex.withLock {
            val foundResult: CachedClassification? = cachedResult.value
            // The same text and range were already classified
            if (foundResult != null &&
                PackedRange.isEqual(range, foundResult.range) &&
                text == foundResult.text
            ) {
                // Returning from inside the inline withLock leaves classifyText itself and
                // releases the mutex.
                return
            }
        }
        // Start and end offsets are both unpacked from the single Long range.
        val result = classifier.classifyText(
            TextClassification.Request.Builder(text, PackedRange.start(range), PackedRange.end(range))
                .setDefaultLocales(locales).build()
        )
        mutex.withLock {
            val classificationResult = CachedClassification(text, range, result)
            cachedResult.value = classificationResult
        }
    }

    val locales: LocaleList
        get() {
            if(localePreferences != null) {
                val list = localePreferences.localeList.map { it.platformLocale }
                val locales = list.toTypedArray()
                return LocaleList(*locales)
            }
            // Only the first current locale is passed on.
            return LocaleList(LocaleDelegateHolder.delegate.current.localeList[0].platformLocale)
        }
}
