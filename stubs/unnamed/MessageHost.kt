// Stands in for the UI toolkit's snackbar host state: holds the message being shown.
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

open class MessageHost {
    @JvmField val currentMessage = MutableStateFlow<String?>(null)

    suspend fun showSnackbar(message: String) { currentMessage.value = message }
}
