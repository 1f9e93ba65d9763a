package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.location.Location
import android.location.LocationManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.startCoroutine
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Runs a merged coroutine body (a MultiTaskCoroutine) in this coroutine as launch starts it, and returns its result. */
@Suppress("UNCHECKED_CAST")
suspend fun runBody(body: Any, scope: CoroutineScope): Any? =
    suspendCoroutine { c -> (body as suspend CoroutineScope.() -> Any?).startCoroutine(scope, c) }

/** Runs [body] on IO and answers [onResult] as the other view-model tasks do. */
class BodyTask(private val onResult: (Any?) -> Any?, private val body: Any) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = answerTask(onResult) { runBody(body, scope) }
}

class ChatReadCoroutine(private val vm: MainViewModel, private val id: String, completion: ContinuationCallback?, kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = vm.prefs.chatDao.markRead(id)
}

/** Publishes the device position as the view model's current location. */
class UpdateLocationCoroutine(private val lat: Double, private val lon: Double, private val vm: MainViewModel, completion: ContinuationCallback?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) { vm.currentLocation.value = Pair(lat, lon) }
}

object LocationHelper {
    /** The newest last known location over the enabled providers; null without one or without permission. */
    @JvmStatic fun lastKnown(context: Context): Location? = try {
        val manager = context.getSystemService(LocationManager::class.java)!!
        manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    } catch (e: SecurityException) {
        null
    }
}

/** Finds a help article in the account's article cache. */
class HelpArticleLoader(private val cache: ArticleCache) {
    fun load(slug: String): Any? = ArticleCache.readArticles(cache).find { (it as Article).slug == slug }
}

object BaseUrls { @JvmStatic fun normalize(url: String) = normalizeBaseUrl(url) }

class FlashModeSetting(private val mode: Int) { fun getMode() = mode }

/** An image-edit preset: a colour matrix over the whole picture. */
class RouteStyle(@JvmField val name: String, @JvmField val matrix: ColorMatrix)

object BitmapRenderer {
    @JvmField val PRESETS = listOf(
        RouteStyle("Original", ColorMatrix()),
        RouteStyle("Mono", ColorMatrix().apply { setSaturation(0f) }),
        RouteStyle("Vivid", ColorMatrix().apply { setSaturation(1.6f) })
    )

    @JvmStatic fun render(source: Bitmap, style: RouteStyle): Bitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888).also {
        Canvas(it).drawBitmap(source, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(style.matrix) })
    }

    @JvmStatic fun renderAll(source: Bitmap, styles: ArrayList<*>) = styles.map { render(source, it as RouteStyle) }
}

class ChatSyncEvent(@JvmField val messageId: String)

fun interface ChatObserver { fun onChatSynced(messageId: String) }

class ChatObserverHolder { @JvmField val observers = CopyOnWriteArrayList<ChatObserver>() }

/** Marks synced chat messages read in the store. */
class ChatSyncRepository(private val store: FieldDataStore, private val scope: CoroutineScope) {
    fun markRead(id: String) { scope.launch { store.chatDao.markRead(id) } }
}
