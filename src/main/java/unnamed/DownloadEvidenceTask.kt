package unnamed

import androidx.lifecycle.viewModelScope
import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity
import kotlinx.coroutines.launch

/**
 * Runs one of two actions on the passed [asset], chosen by [mode]:
 *  - 0: clears the asset's [MediaAssetEntity.filePath], hands the copy to the view model and resets [progress].
 *  - Otherwise: reports the download in [progress] and downloads the evidence in the view model's scope.
 */
class DownloadEvidenceTask(
    val repository: MainViewModel,
    val asset: MediaAssetEntity,
    val progress: ObservableValue<Any?>,
    val mode: Int,
) : () -> Any {

    override fun invoke(): Any {
        when (mode) {
            0 -> {
                // The view model gets a copy with no local URI; the passed asset keeps its own.
                val clearedAsset = asset.copy(filePath = "")
                MainViewModel.openMediaAsset(repository, clearedAsset)
                progress.value = false
            }
            else -> {
                progress.value = "Downloading evidence…"
                val id = asset.id
                // Forwards status updates of the download to the progress state
                val onStatus: (Any?) -> Unit = { status -> progress.value = status }
                // launch returns at once, so invoke finishes before the download does; later
                // statuses reach progress through onStatus.
                repository.viewModelScope.launch {
                    repository.downloadEvidence(id, onStatus)
                }
            }
        }
        return Unit
    }
}
