/*
 * Posts due outbox events for the chosen Cloud Sync sections to the dispatcher, one HTTP POST
 * each. It publishes the running flag and a SyncStatus snapshot that screens observe, and stores
 * the time of the last clean run in preferences. NetworkWatch keeps online, metered and Wi-Fi
 * details current through a default network callback registered for its scope's lifetime.
 * SyncStates turns the outbox list and Boolean flows into eagerly shared StateFlows. A sync goes
 * launch, then sync, then send per event, and each failed send reschedules its event through the
 * store.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import com.ccisoftwaretoolkit.vdrscopepro.data.local.DispatcherOutboxDao
import com.ccisoftwaretoolkit.vdrscopepro.data.local.DispatcherOutboxEntity
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Path under `{base}/api/v1/field/` that receives one outbox event per POST. */
const val SYNC_EVENTS_PATH = "sync/events"

/** Outbox event types per Cloud Sync section. */
val SYNC_SECTION_TYPES = mapOf(
    "projects" to setOf("project", "site", "assignment", "team_status", "delete"),
    "library" to setOf("media"), "reports" to setOf("report"), "findings" to setOf("observation"), "chat" to setOf("chat")
)

/** Sends due outbox events to the dispatcher; one per app, so every screen sees the same [syncing] and [status]. */
class OutboxSync(private val store: FieldDataStore, private val outbox: DispatcherOutboxDao, private val http: OkHttpClient) {
    // Also serves as the lock that keeps two syncs from running at once.
    private val syncingState = MutableStateFlow(false)
    // lastSyncAt is seeded from preferences, so it survives a restart.
    private val statusState = MutableStateFlow(SyncStatus(SyncPhase.IDLE, "", store.prefs.getLong(LAST_SYNC_KEY, 0L)))
    @JvmField val syncing = syncingState.asStateFlow()
    @JvmField val status = statusState.asStateFlow()

    /** Runs [sync] in [scope] and answers [onResult] with wh5(message) or wh5(th5(error)). */
    fun launch(scope: CoroutineScope, sections: Set<*>, waitForWifi: Boolean, onResult: (Any?) -> Any?): Job = scope.launch {
        // With waitForWifi, sync is not called and status is left as it was. The result is only
        // the waiting message.
        val result = try {
            wh5(if (waitForWifi) "Waiting for Wi-Fi; changes stay queued." else sync(sections))
        } catch (e: CancellationException) {
            // Cancellation is rethrown, so onResult is not called for a cancelled run.
            throw e
        } catch (e: Exception) {
            // Any other failure, including the missing-organization check, sets ERROR and keeps
            // the previous lastSyncAt.
            statusState.value = SyncStatus(SyncPhase.ERROR, e.message ?: "Sync failed.", statusState.value.lastSyncAt)
            wh5(th5(e))
        }
        onResult.invoke(result)
    }

    /** Sends each due event of [sections]: a 2xx removes it, any other answer (or none) goes to scheduleRetry. */
    suspend fun sync(sections: Set<*>): String {
        // A second caller returns at once without touching status. The running call's finally
        // clears the flag.
        if (!syncingState.compareAndSet(false, true)) return "A sync is already running."
        try {
            val token = store.getDispatcherApiToken()
            val base = normalizeBaseUrl(store.getPrefString("pref_dispatcher_base_url", ""))
            // Checked before the phase turns SYNCING, so an unconfigured run never shows as
            // syncing.
            check(token.isNotBlank() && base.isNotBlank()) { "Connect an organization before syncing." }
            statusState.value = statusState.value.copy(phase = SyncPhase.SYNCING, message = "")
            // Unknown section names add no types. {"library", "chat"} gives {"media", "chat"}.
            val types = sections.flatMap { SYNC_SECTION_TYPES[it].orEmpty() }.toSet()
            val now = System.currentTimeMillis()
            // Takes one snapshot of the outbox. Only PENDING or RETRYING events whose retry time
            // has come are sent.
            val due = store.dispatcherOutboxFlow.first().filter {
                it.eventType in types && (it.state == "PENDING" || it.state == "RETRYING") && it.nextRetryAt <= now
            }
            // Events go one after another. A failure does not stop the rest, and each failure adds
            // its code, or -1 when there was no answer.
            val failures = due.mapNotNull { send(it, "$base/api/v1/field/$SYNC_EVENTS_PATH", token) }
            // A 401 anywhere wins: failures [500, 401] give AUTH_REQUIRED, while [-1] gives ERROR.
            val phase = if (failures.isEmpty()) SyncPhase.IDLE else if (401 in failures) SyncPhase.AUTH_REQUIRED else SyncPhase.ERROR
            // Three due events that all succeed give "Synced 3 changes."; one 503 among them gives
            // "1 change failed; they stay in the queue."
            val message = when {
                due.isEmpty() -> "Nothing to sync."
                failures.isEmpty() -> "Synced ${changes(due.size)}."
                401 in failures -> "Sign-in required: the dispatcher refused the token."
                else -> "${changes(failures.size)} failed; they stay in the queue."
            }
            var last = statusState.value.lastSyncAt
            // The time advances on any run without failures, including one where nothing was due.
            if (failures.isEmpty()) {
                last = System.currentTimeMillis()
                store.prefs.edit().putLong(LAST_SYNC_KEY, last).apply()
            }
            statusState.value = SyncStatus(phase, message, last)
            return message
        } finally {
            // Cleared even when the check or a send throws.
            syncingState.value = false
        }
    }

    /** null when the dispatcher took the event, else its HTTP code (-1 for no answer). */
    private suspend fun send(event: DispatcherOutboxEntity, url: String, token: String): Int? {
        val code = try {
            withContext(Dispatchers.IO) {
                // The event id as Idempotency-Key gives a resent event the same key on every
                // attempt.
                val request = Request.Builder().url(url).header("Authorization", "Bearer $token").header("Idempotency-Key", event.id)
                    .post(event.payloadJson.toRequestBody("application/json".toMediaType())).build()
                // The blocking call runs on the IO dispatcher, and use closes the response after
                // its code is read.
                http.newCall(request).execute().use { it.code }
            }
        } catch (e: IOException) {
            // No response: the retry is recorded without a code. Other exception types are not
            // caught here and reach launch's handler.
            store.scheduleRetry(event.id, e.message ?: e.javaClass.simpleName, null)
            return -1
        }
        if (code !in 200..299) {
            store.scheduleRetry(event.id, "HTTP $code", code)
            // Only media events with an entity id also mark that media item FAILED.
            if (event.eventType == "media" && event.entityId != null) store.updateMediaSyncState(event.entityId, "FAILED", "HTTP $code")
            return code
        }
        // Only a 2xx removes the event from the outbox.
        outbox.deleteById(event.id)
        if (event.eventType == "media" && event.entityId != null) store.updateMediaSyncState(event.entityId, "SYNCED", "")
        return null
    }

    private fun changes(n: Int) = if (n == 1) "1 change" else "$n changes"

    companion object {
        const val LAST_SYNC_KEY = "pref_last_sync_at"
    }
}

/** Connectivity and Wi-Fi as the Android services report them, kept current by a default network callback until [scope] ends. */
class NetworkWatch(context: Context, scope: CoroutineScope) {
    private val app = context.applicationContext
    private val cm = app.getSystemService(ConnectivityManager::class.java)
    private val wm = app.getSystemService(WifiManager::class.java)
    /**
     * Starts from the active network as it is now. Without a ConnectivityManager, it is offline
     * and not metered.
     */
    private val onlineState = MutableStateFlow(cm?.activeNetworkInfo?.isConnected == true)
    private val meteredState = MutableStateFlow(cm?.isActiveNetworkMetered == true)
    private val permissionState = MutableStateFlow(false)
    private val nameState = MutableStateFlow<String?>(null)
    private val errorState = MutableStateFlow<String?>(null)
    private var onWifi = cm?.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
    @JvmField val online = onlineState.asStateFlow()
    @JvmField val metered = meteredState.asStateFlow()
    @JvmField val wifiPermissionRequired = permissionState.asStateFlow()
    @JvmField val wifiName = nameState.asStateFlow()
    @JvmField val wifiError = errorState.asStateFlow()

    init {
        // Reads Wi-Fi details once with the starting onWifi, before any callback arrives.
        readWifi()
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Sets only online. Wi-Fi and metering come from onCapabilitiesChanged.
                onlineState.value = true
            }

            override fun onLost(network: Network) {
                onlineState.value = false
                // Losing the network clears the Wi-Fi name and the permission prompt through
                // readWifi.
                onWifi = false
                readWifi()
            }

            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                // Metered means the network lacks the NOT_METERED capability.
                meteredState.value = !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
                onWifi = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                readWifi()
            }
        }
        // Without a ConnectivityManager, no callback is registered and every flow keeps its
        // starting value.
        if (cm != null) {
            cm.registerDefaultNetworkCallback(callback)
            // The scope must contain a Job, since coroutineContext.job throws otherwise. The
            // callback is removed when that Job completes.
            scope.coroutineContext.job.invokeOnCompletion { cm.unregisterNetworkCallback(callback) }
        }
    }

    /** The Wi-Fi name needs the location permission; without it (or off Wi-Fi) the name is null. */
    private fun readWifi() {
        // The permission is checked again on each call, so a later grant takes effect on the next
        // network change.
        val granted = app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        // The prompt shows only on Wi-Fi with the permission missing.
        permissionState.value = onWifi && !granted
        try {
            val ssid = if (onWifi && granted) wm?.connectionInfo?.ssid else null
            // "\"Office\"" becomes Office, while "<unknown ssid>" and an empty quoted name both
            // become null.
            nameState.value = ssid?.takeUnless { it == "<unknown ssid>" }?.trim('"')?.takeUnless { it.isBlank() }
            errorState.value = null
        } catch (e: SecurityException) {
            nameState.value = null
            // A refused read clears the name and keeps the reason.
            errorState.value = e.message ?: "Wi-Fi details are not readable."
        }
    }
}

/** View-model state derived from other state flows. */
object SyncStates {
    /** How many outbox events are in one of [states]. */
    @JvmStatic fun count(outbox: StateFlow<List<DispatcherOutboxEntity>>, scope: CoroutineScope, vararg states: String): StateFlow<Int> =
        outbox.map { list -> list.count { it.state in states } }.stateIn(scope, SharingStarted.Eagerly, 0)

    /** a && b. */
    @JvmStatic fun both(a: StateFlow<Boolean>, b: StateFlow<Boolean>, scope: CoroutineScope): StateFlow<Boolean> =
        combine(a, b) { x, y -> x && y }.stateIn(scope, SharingStarted.Eagerly, a.value && b.value)
}
