package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/** One row or section of the More and Cloud Sync pages; [id] is the route it opens. */
data class SettingsItem(
    @JvmField val id: String, @JvmField val title: String, @JvmField val description: String,
    @JvmField val icon: VectorIcon, @JvmField val group: String
)

/** One bottom tab. A null role set (or mask bit 16, the defaulted roles) allows every role. */
data class TabItem(@JvmField val route: String, @JvmField val labelRes: Int, @JvmField val iconRes: Int, @JvmField val allowedRoles: Set<UserRole>) {
    constructor(route: String, labelRes: Int, iconRes: Int, allowedRoles: Set<UserRole>?, mask: Int) :
        this(route, labelRes, iconRes, if (allowedRoles == null || mask and 16 != 0) UserRole.entries.toSet() else allowedRoles)
}

enum class AppEdition { CLIENT, TEAM, PRO }

/** The dispatcher sync state the banner shows. */
enum class SyncState { IDLE, SYNCING, AUTH_REQUIRED, ERROR }

/** The phase of [SyncStatus]: the same values as [SyncState], which Java needs under its own name. */
enum class SyncPhase { IDLE, SYNCING, AUTH_REQUIRED, ERROR }

/** Live-updates connection state. */
enum class ConnectionState { CONNECTING, RECONNECTING, CONNECTED, DISCONNECTED }

/** Snapshot of the outbox sync: its phase, the last outcome and the time of the last clean sync (0 = never). */
data class SyncStatus(@JvmField val phase: SyncPhase, @JvmField val message: String = "", @JvmField val lastSyncAt: Long = 0L) {
    fun state(): SyncState = SyncState.valueOf(phase.name)
}

/** Progress of one evidence transfer (state UPLOADING, DOWNLOADING, VERIFYING, STARTING, PAUSED…). */
class TransferProgress(
    @JvmField val state: String, @JvmField val name: String, @JvmField val message: String,
    @JvmField val done: Long, @JvmField val total: Long
) {
    fun fraction(): Float = if (total > 0) (done.toFloat() / total).coerceIn(0f, 1f) else 0f
}

/** What the sync banner shows; [showSettingsAction] offers the settings action. */
class StatusPresentation(
    @JvmField val title: String, @JvmField val detail: String, @JvmField val icon: VectorIcon,
    @JvmField val color: Long, @JvmField val showSettingsAction: Boolean
)

/** An app language: BCP-47 [tag], its own [name] and its English [localName]. */
class LanguageOption(@JvmField val tag: String, @JvmField val name: String, @JvmField val localName: String)

/** A status or alert dialog. */
data class DialogState(@JvmField val title: String, @JvmField val message: String)

/** Opens and closes the app dialog; [active] and [visible] are what the main screen observes. */
class DialogEvents {
    private val activeState = MutableStateFlow<DialogState?>(null)
    private val visibleState = MutableStateFlow(false)
    @JvmField val active = activeState.asStateFlow()
    @JvmField val visible = visibleState.asStateFlow()

    fun show(dialog: DialogState) {
        activeState.value = dialog
        visibleState.value = true
    }

    fun dismiss() {
        visibleState.value = false
    }
}
