/*
 * Runs three suspending jobs for one project's route and media data. createRoute asks the
 * repository for a route, selects it and posts a result message. downloadEvidence streams a server
 * object into a side file, checking for pause requests between reads. It then verifies the SHA-256
 * against the asset record before moving the file into place and persisting it. buildRouteResponse
 * parses models and native routes concurrently, joins them index by index into ParsedRoute values
 * with refresh expiry times, and logs and returns timing data.
 */
package unnamed

import android.os.SystemClock
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ProjectEntity
import com.mapbox.common.LoggingLevel
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import okhttp3.Request

class RouteAndMediaWorker(
    private val syncContext: SyncContext,
    private val entity: ProjectEntity,
    private val contextName: String,
    private val startTime: Long,
    private val itemId: String,
    private val payload: List<Any>,
    private val label: String,
    private val extra: String,
    private val owner: ProjectViewModel
) {
    /**
     * Monotonic time since boot, so wall-clock changes do not skew the parsing-info timestamp.
     */
    private fun elapsedMillis(): Long =
        SystemClock.elapsedRealtime()
    suspend fun createRoute() {
        // runCatching also captures cancellation, so the next lines rethrow CancellationException
        // to keep coroutine cancellation working; any other failure becomes a user message.
        val result = runCatching {
            val route = owner.repository.createRouteFor(payload, entity.id, contextName, startTime, itemId, label, extra)
            owner.routeSelection.select(route.id)
            route
        }
        val error = result.exceptionOrNull()
        if (error is CancellationException) throw error
        // A failure with no message falls back to the generic text.
        val message = if (error == null) "Route created." else error.message ?: "Route creation failed."
        showMessage(syncContext.scope, syncContext.messages, message)
    }

    suspend fun downloadEvidence(downloader: EvidenceDownloader, mediaId: String): File {
        val repository = downloader.repository
        // Both the asset record and its serverObjectId must exist, or an IllegalStateException is
        // thrown before any network or file work.
        val asset = repository.mediaAssetDao.getById(mediaId) ?: error("Evidence record is missing.")
        val serverObjectId = asset.serverObjectId ?: error("Evidence has not been uploaded.")
        val storedUrl = repository.prefs.getString("pref_dispatcher_base_url", "https://dispatcher.example")
        // A null stored value falls back to the default host before normalizing.
        val baseUrl = normalizeBaseUrl(storedUrl ?: "https://dispatcher.example")
        val token = downloader.accessToken(baseUrl)
        val projectId = asset.projectId
        val assetId = asset.id
        val labelText = asset.fileName
        // The extension is capped at 12 characters; a name without a dot such as "evidence" yields
        // "bin", giving "<assetId>.bin".
        val extension = File(asset.fileName).extension.take(12)
        val ext = if (extension.isBlank()) "bin" else extension
        val target = projectDir(repository.context, projectId).resolve("$assetId.$ext")
        // Bytes land in a sibling ".download" file, so the target is only replaced after
        // verification passes.
        val partial = File(target.absolutePath + ".download")
        // A pause request left over from an earlier attempt must not stop this one.
        downloader.pauseRequests.remove(mediaId)
        downloader.emit(DownloadProgress(mediaId, labelText, 0L, asset.sizeBytes, "DOWNLOADING", "Downloading encrypted evidence…"))
        val request = Request.Builder()
            .url("$baseUrl/api/v1/field/media/objects/$serverObjectId")
            .header("Authorization", "Bearer $token")
            .get()
            .build()
        // execute blocks the calling thread; response.use closes the response on every exit,
        // including the pause exception.
        val response = downloader.httpClient.newCall(request).execute()
        response.use {
            if (!response.isSuccessful) {
                throw EvidenceDownloader.httpFailure(response, "download the evidence")
            }
            val body = response.body
            // An unknown length (-1) or zero falls back to the size stored on the asset.
            val total = body.contentLength().takeIf { it > 0L } ?: asset.sizeBytes
            var downloaded = 0L
            partial.outputStream().use { out ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        // remove returns true only when a request is pending, consuming it; it is
                        // checked before each 64 KiB read. Because the partial file is deleted, a
                        // resumed download starts again from zero.
                        if (downloader.pauseRequests.remove(mediaId)) {
                            partial.delete()
                            repository.updateDownloadStatus(mediaId, "DOWNLOAD_NEEDED", "Download paused.")
                            downloader.emit(DownloadProgress(mediaId, asset.fileName, downloaded, total, "PAUSED", "Download paused. Select download again to resume."))
                            throw DownloadPausedException()
                        }
                        val read = input.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        downloaded += read
                        downloader.emit(DownloadProgress(mediaId, asset.fileName, downloaded, total, "DOWNLOADING", "Downloading evidence…"))
                    }
                }
            }
        }

        // Progress here reports the recorded size for both values, whatever byte count was
        // actually read.
        downloader.emit(DownloadProgress(mediaId, asset.fileName, asset.sizeBytes, asset.sizeBytes, "VERIFYING", "Verifying downloaded evidence…"))
        // The hex digests are compared ignoring case; a mismatch discards the file and marks the
        // download FAILED with no message.
        if (!partial.sha256Of().equals(asset.sha256, true)) {
            partial.delete()
            downloader.repository.updateDownloadStatus(mediaId, "FAILED", null)
            error("Downloaded evidence failed integrity verification.")
        }
        // The old target is removed first because File.renameTo onto an existing file is
        // platform-dependent.
        if (target.exists()) target.delete()
        if (!partial.renameTo(target)) {
            error("Unable to finalize downloaded evidence.")
        }
        // The repository is updated only after the verified file sits at its final path.
        repository.persistFile(asset, target)
        downloader.emit(DownloadProgress(mediaId, asset.fileName, asset.sizeBytes, asset.sizeBytes, "SYNCED", "Downloaded evidence verified."))
        return target
    }

    suspend fun buildRouteResponse(
        scope: CoroutineScope,
        dispatcher: CoroutineContext,
        responseTimeMillis: Long,
        clock: ClockProvider,
        modelParser: RouteModelParser,
        requestInfo: RouteRequestInfo,
        logger: RouteLogger,
        logTag: String,
        rawResponse: String,
        nativeRouteFactory: Function3<*, *, *, *>,
        logMessage: String
    ): RouteAndMediaWorkerResult {
        // Java models and native routes are parsed in parallel.
        val modelsDeferred = scope.async(dispatcher) {
            parseRouteModels(responseTimeMillis, clock, modelParser, requestInfo, logger, logTag)
        }
        val nativeDeferred = scope.async(dispatcher) {
            parseNativeRoutes(responseTimeMillis, rawResponse, clock, nativeRouteFactory, requestInfo, logger, logTag)
        }
        // Both jobs are awaited before either result is used; an exception from either job
        // surfaces at its own await.
        val nativeParsing = nativeDeferred.await()
        val modelParsing = modelsDeferred.await()
        val nativeRoutes = nativeParsing.value
        val response = modelParsing.value.getOrThrow()
        // The conversion truncates to whole seconds, so 1500 ms becomes 1.
        val responseTimeSeconds = responseTimeMillis.toDuration(DurationUnit.MILLISECONDS).toLong(DurationUnit.SECONDS)
        val routerOrigin = requestInfo.routerOrigin
        val entries = response.routes
        // A parse error becomes an IllegalStateException carrying the error's text. Native route i
        // is paired with model entry i, so both lists must share order, and entries needs at least
        // as many items.
        val routes = nativeRoutes.fold(
            { error -> throw IllegalStateException(error.toString()) },
            { value -> value }
        ).mapIndexed { index, nativeRoute ->
            val parsedRoute = entries[index].route
            val directionsRoute = parsedRoute.directionsRoute
            val ttl = refreshTtlSeconds(directionsRoute)
            // For example, a TTL of 3600 and a response time of 1700 s give an expiry of 5300. A
            // null TTL means no expiry.
            val expiresAt = if (ttl != null) ttl.toInt() + responseTimeSeconds else null
            ParsedRoute(
                directionsRoute,
                parsedRoute.waypoints,
                routerOrigin,
                response.routeOptions,
                nativeRoute,
                expiresAt,
                entries[index].refreshMetadata
            )
        }
        // The two durations are summed even though the jobs overlap, so this can exceed the wall
        // time.
        val totalParseTime = modelParsing.durationMillis + nativeParsing.durationMillis
        if (isLevelEnabled(logger.currentLevel(), LoggingLevel.DEBUG)) {
            // The UUID comes from the first route only and is null when no routes were parsed.
            val responseUuid = routes.firstOrNull()?.let { it.nativeRoute.responseUuid }
            logger.debug("$logMessage for $responseUuid,total parse time ${totalParseTime}ms", logTag)
        }
        // The result pairs a current monotonic timestamp with the start, duration and tag of each
        // parse job.
        val parsingInfo = RouteParsingInfo(
            elapsedMillis(),
            modelParsing.startedAt,
            modelParsing.durationMillis,
            modelParsing.tag,
            nativeParsing.startedAt,
            nativeParsing.durationMillis
        )
        return RouteAndMediaWorkerResult(routes, parsingInfo)
    }
}
