/*
 * Flips one boolean flag of a media asset and saves the changed copy through the view model's
 * repository: kind 0 toggles archived, any other kind toggles favorite.
 */
package unnamed

import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity

class MediaAssetFlagToggle(
    private val context: ProjectViewModel,
    private val asset: MediaAssetEntity,
    private val kind : Int
) {
    suspend fun toggle() {
        when (kind) {
            0 -> {
                context.repository.saveMediaAsset(
                    asset.copy(isArchived = !asset.isArchived)
                )
        }
            else -> {
                context.repository.saveMediaAsset(
                    asset.copy(isFavorite= !asset.isFavorite)
                )
            }
        }
}
}
