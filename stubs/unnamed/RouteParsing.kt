// Stands in for Mapbox Navigation route-response parsing (DirectionsResponse models, native routes, Expected, NavigationRoute parts) that RouteAndMediaWorker.buildRouteResponse calls.
package unnamed

import android.util.Log
import com.mapbox.common.LoggingLevel
import org.json.JSONArray
import org.json.JSONObject

fun interface ClockProvider {
    fun elapsedMillis(): Long
}

class RouteRequestInfo(@JvmField val requestUrl: String, @JvmField val routerOrigin: String)

open class RouteLogger(private val level: LoggingLevel? = LoggingLevel.INFO) {
    open fun currentLevel(): LoggingLevel? = level
    open fun debug(message: String, tag: String) { Log.d(tag, message) }
}

fun isLevelEnabled(current: LoggingLevel?, level: LoggingLevel): Boolean = current != null && level >= current

/** Parses the Java route models out of one raw directions response. */
class RouteModelParser(private val rawResponse: String) {
    fun parse(info: RouteRequestInfo): RouteResponse {
        val json = JSONObject(rawResponse)
        val waypoints = json.optJSONArray("waypoints").objects()
        val routes = json.getJSONArray("routes").objects().map { RouteEntry(RouteModel(DirectionsRoute(it), waypoints), null) }
        return RouteResponse(routes, info.requestUrl)
    }
}

private fun JSONArray?.objects(): List<JSONObject> = if (this == null) emptyList() else List(length()) { getJSONObject(it) }

/**
 * This stub keeps only the raw route JSON, unlike mapbox-java's DirectionsRoute, which is a parsed
 * model with typed fields such as distance, duration and legs.
 */
class DirectionsRoute(@JvmField val json: JSONObject)
class RouteModel(@JvmField val directionsRoute: DirectionsRoute, @JvmField val waypoints: List<JSONObject>)
class RouteEntry(@JvmField val route: RouteModel, @JvmField val refreshMetadata: Any?)
class RouteResponse(@JvmField val routes: List<RouteEntry>, @JvmField val routeOptions: String)
class NativeRoute(@JvmField val responseUuid: String, @JvmField val routeIndex: Int, @JvmField val json: String)

/** Either an error or a value. */
class Expected<E, V> private constructor(private val error: E?, private val value: V?, private val ok: Boolean) {
    fun <R> fold(onError: (E) -> R, onValue: (V) -> R): R = if (ok) onValue(value as V) else onError(error as E)

    companion object {
        fun <E, V> value(v: V) = Expected<E, V>(null, v, true)
        fun <E, V> error(e: E) = Expected<E, V>(e, null, false)
    }
}

class TimedParse<T>(@JvmField val value: T, @JvmField val startedAt: Long, @JvmField val durationMillis: Long, @JvmField val tag: String)

private inline fun <T> timed(clock: ClockProvider, logger: RouteLogger, tag: String, what: String, parse: () -> T): TimedParse<T> {
    val start = clock.elapsedMillis()
    val value = parse()
    val duration = clock.elapsedMillis() - start
    if (isLevelEnabled(logger.currentLevel(), LoggingLevel.DEBUG)) logger.debug("$what parsed in ${duration}ms", tag)
    return TimedParse(value, start, duration, tag)
}

fun parseRouteModels(responseTimeMillis: Long, clock: ClockProvider, parser: RouteModelParser, info: RouteRequestInfo, logger: RouteLogger, tag: String): TimedParse<Result<RouteResponse>> =
    timed(clock, logger, tag, "route models") { runCatching { parser.parse(info) } }

/** The factory builds one native route from (response uuid, route index, route json). */
fun parseNativeRoutes(responseTimeMillis: Long, raw: String, clock: ClockProvider, factory: Function3<*, *, *, *>, info: RouteRequestInfo, logger: RouteLogger, tag: String): TimedParse<Expected<String, List<NativeRoute>>> =
    timed(clock, logger, tag, "native routes") {
        try {
            val json = JSONObject(raw)
            val uuid = json.optString("uuid")
            @Suppress("UNCHECKED_CAST")
            val make = factory as Function3<String, Int, String, Any?>
            val routes = json.getJSONArray("routes").objects().mapIndexed { i, r -> make(uuid, i, r.toString()) as NativeRoute }
            Expected.value<String, List<NativeRoute>>(routes)
        } catch (e: Exception) {
            Expected.error<String, List<NativeRoute>>(e.toString())
        }
    }

/** Route TTL in seconds from the route's "refresh_ttl", if present. */
fun refreshTtlSeconds(route: DirectionsRoute): Int? = if (route.json.has("refresh_ttl")) route.json.getInt("refresh_ttl") else null

class ParsedRoute(
    @JvmField val directionsRoute: DirectionsRoute,
    @JvmField val waypoints: List<JSONObject>,
    @JvmField val routerOrigin: String,
    @JvmField val routeOptions: String,
    @JvmField val nativeRoute: NativeRoute,
    @JvmField val expiresAt: Long?,
    @JvmField val refreshMetadata: Any?
)

class RouteParsingInfo(
    @JvmField val finishedAt: Long,
    @JvmField val modelsStartedAt: Long,
    @JvmField val modelsMillis: Long,
    @JvmField val tag: String,
    @JvmField val nativeStartedAt: Long,
    @JvmField val nativeMillis: Long
)

class RouteAndMediaWorkerResult(@JvmField val routes: List<ParsedRoute>, @JvmField val parsingInfo: RouteParsingInfo)
