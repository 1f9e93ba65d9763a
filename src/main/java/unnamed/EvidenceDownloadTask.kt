/*
 * Runs one evidence download as a coroutine task and relays its progress through onStatus. It
 * loads the media row and its project, starts a collector for this id's progress, then downloads
 * on the IO dispatcher. Each outcome of the download cancels the collector before any final
 * report.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Downloads one uploaded evidence item through [RouteAndMediaWorker.downloadEvidence], handing each
 * progress message to [onStatus]; false once the verified file is in place, the error's message on
 * a failure. A paused download ends with its pause message.
 */
class EvidenceDownloadTask(
    private val viewModel: MainViewModel,
    private val mediaId: String,
    private val onStatus: (Any?) -> Unit,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val downloader = viewModel.container.evidenceDownloader
        val store = viewModel.prefs
        val asset = store.mediaAssetDao.getById(mediaId)
        val project = asset?.let { store.projectDao.getById(it.projectId) }
        // A state flow replays its current value to new collectors, so clearing it keeps an older
        // update for this id from being relayed.
        downloader.progress.value = null
        val statuses = scope.launch {
            downloader.progress.filterNotNull().filter { it.mediaId == mediaId }.collect { onStatus(it.message) }
        }
        try {
            // A missing project throws inside try and reaches onStatus as 'Evidence record is
            // missing.'
            val worker = RouteAndMediaWorker(
                SyncContext(scope, MessageHost()), project ?: error("Evidence record is missing."), "", System.currentTimeMillis(),
                mediaId, emptyList(), asset?.fileName.orEmpty(), "", ProjectViewModel(store)
            )
            withContext(Dispatchers.IO) { worker.downloadEvidence(downloader, mediaId) }
            statuses.cancel()
            onStatus(false)
        } catch (paused: DownloadPausedException) {
            statuses.cancel()
        } catch (error: Exception) {
            statuses.cancel()
            onStatus(error.message ?: "Download failed.")
        }
    }
}
