/*
 * Keeps the shared state of evidence downloads and small helpers around dispatcher requests: a
 * concurrent set of pause requests, one state flow holding the latest progress update of any
 * download, token lookup, and request execution that names the failed action. Top-level helpers
 * post snackbar messages from a coroutine scope, and RouteSelection keeps the chosen route id in a
 * state flow.
 */
package unnamed

import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Response

data class DownloadProgress(
    val mediaId: String,
    val label: String,
    val downloaded: Long,
    val total: Long,
    val status: String,
    val message: String
)

class DownloadPausedException : Exception("Download paused.")

/** Fetches uploaded evidence back from the dispatcher, with pause requests and progress. */
class EvidenceDownloader(
    @JvmField val repository: FieldDataStore,
    @JvmField val httpClient: OkHttpClient = OkHttpClient()
) : DispatcherApiClient {
    @JvmField val store = repository
    @JvmField val client = HttpClient(httpClient)
    @JvmField val pauseRequests: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * One value serves all downloads and holds only the latest update, so collectors filter by
     * mediaId.
     */
    @JvmField val progress = MutableStateFlow<DownloadProgress?>(null)

    /**
     * The token is trimmed, and a blank one throws IllegalStateException naming baseUrl.
     */
    fun accessToken(baseUrl: String): String =
        repository.getDispatcherApiToken().trim().ifBlank { error("Connect to the dispatcher at $baseUrl first.") }

    fun emit(update: DownloadProgress) { progress.value = update }

    /**
     * An IOException is rethrown with the action prefixed and the original kept as cause: action
     * 'load list' gives 'Unable to load list:' followed by the original message.
     */
    fun executeRequest(request: HttpRequest, action: String): HttpResponse =
        try { HttpCall(client, request, false).execute() } catch (e: IOException) { throw IOException("Unable to $action: ${e.message}", e) }

    companion object {
        /**
         * Only the status code is reported, so a 404 ends the message with '(HTTP 404).'
         */
        @JvmStatic fun httpFailure(response: Response, action: String): Throwable =
            IllegalStateException("Unable to $action (HTTP ${response.code}).")

        @JvmStatic fun fetchToken(downloader: EvidenceDownloader, baseUrl: String): String = downloader.accessToken(baseUrl)

        @JvmStatic fun httpError(response: HttpResponse, action: String): Throwable = httpFailure(response.real, action)
    }
}

/** Where a long-running job reports its outcome: the scope it runs in and the message host. */
class SyncContext(@JvmField val scope: CoroutineScope, @JvmField val messages: MessageHost)

fun showMessage(scope: CoroutineScope, host: MessageHost, text: String) {
    scope.launch { host.showSnackbar(text) }
}

/** Runs a page action in [scope]; shows the text it answers (if any), or its failure's message. */
fun reportOutcome(scope: CoroutineScope, host: MessageHost, work: suspend CoroutineScope.() -> String?) = scope.launch {
    (try { work() } catch (e: CancellationException) { throw e } catch (e: Exception) { e.message ?: "Failed." })?.let { host.showSnackbar(it) }
}

class RouteSelection {
    @JvmField val selectedRouteId = MutableStateFlow<String?>(null)

    /**
     * Selecting the id already held emits nothing new, because a state flow skips equal values.
     */
    fun select(routeId: String) { selectedRouteId.value = routeId }
}

class ProjectViewModel(@JvmField val repository: FieldDataStore) {
    @JvmField val routeSelection = RouteSelection()
}
