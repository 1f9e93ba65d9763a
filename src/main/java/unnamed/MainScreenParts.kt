/*
 * Builds the main screen's frame: the top bar with the sync banner, the bottom tab bar, the
 * route-switched body, the role chooser and the status dialog, plus the effects that tie them to
 * navigation. selectedTab and the nav controller's current entry are kept in step by
 * NavigationSyncEffect. A tab click sets selectedTab and also navigates directly. Parts that hold
 * only the view model ask for routes through NavRequests, and the effect forwards those routes to
 * the controller. The Restart classes re-run a composable with the arguments they captured, with
 * bit 0 of the change flags set.
 */
package unnamed

import android.content.Context
import com.ccisoftwaretoolkit.vdrscopepro.data.local.DispatcherOutboxEntity
import java.util.WeakHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** Routes asked for by pieces that hold the view model but not the nav controller; NavigationSyncEffect follows them. */
object NavRequests {
    /**
     * Weak keys, so a view model's flow does not keep that view model reachable; access is
     * synchronized because the map is shared.
     */
    private val flows = WeakHashMap<MainViewModel, MutableSharedFlow<String>>()

    /**
     * Replay is zero, so a route emitted while no NavigationSyncEffect is collecting is dropped;
     * while it is collecting, up to 8 routes can queue before tryEmit returns false.
     */
    @JvmStatic fun of(vm: MainViewModel): MutableSharedFlow<String> = synchronized(flows) { flows.getOrPut(vm) { MutableSharedFlow(extraBufferCapacity = 8) } }
}

class OpenRouteAction(private val vm: MainViewModel, private val route: String) : NullaryFunction {
    /**
     * Returns tryEmit's Boolean; the caller gets false when the buffer is full.
     */
    override fun invoke(): Any? = NavRequests.of(vm).tryEmit(route)
}

class RouteNavigator(private val nav: AppNavController) : UnaryFunction {
    override fun invoke(p1: Any?): Any? = nav.navigate(p1 as String)
    fun back() = nav.popBackStack()
}

/** A launched-effect body: [run] starts in the effect's coroutine. */
abstract class EffectBody : SuspendBlock, (Any?, Any?) -> Any? {
    /**
     * Subclasses put the effect's work here; invoke ignores its scope argument.
     */
    abstract suspend fun run()

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, continuation: Any?): Any? = suspend { run() }.startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
}

/** On a role change, goes back to "dashboard" when the selected tab is not allowed for the role. */
class RoleChangeEffect(private val role: StateValue<Any?>, private val selectedTab: StateValue<Any?>, completion: Continuation<*>?, sel: Int) : EffectBody() {
    override suspend fun run() {
        // A selected route that is not a tab gives null and nothing changes; for a tab whose
        // allowedRoles lacks the current role, selectedTab falls back to "dashboard".
        val tab = TabScreens.tabItems.firstOrNull { (it as TabItem).route == selectedTab.value } as TabItem?
        if (tab != null && role.value !in tab.allowedRoles) selectedTab.value = "dashboard"
    }
}

/** Keeps selectedTab and the nav controller in step, starting at the selected tab ("dashboard"), and follows NavRequests. */
class NavigationSyncEffect(
    private val vm: MainViewModel, private val nav: AppNavController, private val selectedTab: StateValue<Any?>, completion: Continuation<*>?, sel: Int
) : EffectBody() {
    /**
     * coroutineScope keeps run suspended while all three collectors run, and cancelling the effect
     * cancels all three. The last collector, on selectedTab's own flow, navigates only when the
     * route differs from the current one, so a selectedTab change that came from navigation does
     * not navigate again.
     */
    override suspend fun run() = coroutineScope {
        // A requested route goes straight to the controller; the entry collector below then copies
        // it into selectedTab if it is a tab.
        launch { NavRequests.of(vm).collect { nav.navigate(it) } }
        launch {
            nav.navState.currentEntry.collect { entry ->
                val route = entry?.destination?.route
                // Only tab routes update selectedTab: "local", "cloud-sync" or "media/<id>" leave
                // the last tab selected.
                if (TabScreens.tabItems.any { (it as TabItem).route == route }) selectedTab.value = route
            }
        }
        (selectedTab as MutableValue<*>).flow.collect { tab -> if (nav.currentRoute() != tab) nav.navigate(tab as String) }
    }
}

/** Refreshes the view model from the stored settings on each resume while the screen is shown. */
class LifecycleObserverEffect(sel: Int, private val lifecycle: ScreenLifecycle, private val vm: MainViewModel) : EffectFactory {
    /**
     * Each run registers a new listener, and the disposer removes that same listener, so
     * re-running the effect does not stack observers.
     */
    override fun invoke(scope: Any?): Any? {
        val listener = object : LifecycleListener {
            // Runs on every resume that MainActivity dispatches, not only the first.
            override fun onResume() = MainViewModel.refreshFromPreferences(vm)
        }
        lifecycle.addObserver(listener)
        return (scope as DisposableScope).onDispose { lifecycle.removeObserver(listener) }
    }
}

class InitialTabValue(sel: Int) : NullaryFunction {
    /**
     * Starts at "dashboard", the same route ScaffoldBody shows before any navigation.
     */
    override fun invoke(): Any? = StateFactory.mutable("dashboard")
}

class DismissDialogAction(private val vm: MainViewModel, sel: Int) : NullaryFunction {
    override fun invoke(): Any? = vm.dismissDialog()
}

class MainScreenRestart(private val vm: MainViewModel, private val changed: Int, sel: Int) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?): Any? = TabScreens.MainScreen(vm, composer as UiComposer, changed or 1)
}

class TextPairContent(private val title: String, private val text: String, sel: Int) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val c = composer as UiComposer
        // The title is a muted caption and the value a bold caption, on one row with 4 dp between
        // them.
        c.layout(RowMeasurePolicy(4f)) {
            c.label(title, Theme.typography(c).caption, Theme.colors(c).mutedText)
            c.label(text, Theme.typography(c).caption, bold = true)
        }
        return Unit
    }
}

class LabelRestart(private val changed: Int, sel: Int, private val title: String, private val text: String, private val padding: PaddingSpec) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?): Any? = TabScreens.LabeledBox(title, text, padding, composer as UiComposer, changed or 1)
}

/** Banner body: icon, title, detail and, when the presentation asks for it, a Settings action. */
class BannerContent(status: SyncState, private val p: StatusPresentation, isOnline: Boolean, private val onOpenSettings: Callback) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val c = composer as UiComposer
        c.layout(RowMeasurePolicy(12f), Paddings.uniform(SizeModifiers.fillWidth(BaseModifier.INSTANCE), 12f)) {
            IconViews.icon(p.icon, tint = p.color, composer = c)
            c.layout(ColumnMeasurePolicy(2f), RowScopeImpl.instance.weight(BaseModifier.INSTANCE, 1f)) {
                c.label(p.title, color = p.color, bold = true)
                c.label(p.detail, Theme.typography(c).caption, Theme.colors(c).mutedText)
            }
            // The outlined Settings button appears only when the presentation's showSettingsAction
            // is set; it calls onOpenSettings.
            if (p.showSettingsAction) Buttons.outlined(onOpenSettings, composer = c, content = { c2, _ -> c2.label("Settings") })
        }
        return Unit
    }
}

class SyncBannerRestart(
    private val isOnline: Boolean, private val wifiOnly: Boolean, private val metered: Boolean, private val status: SyncState,
    private val statusMessage: String, private val lastSyncAt: Long, private val liveUpdates: Boolean, private val connection: ConnectionState,
    private val reconnectMessage: String, private val pendingCount: Int, private val pausedTransfers: Int, private val reviewCount: Int,
    private val latestTransfer: TransferProgress?, private val onOpenSettings: Callback, private val changed: Int
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?): Any? = TabScreens.SyncStatusBanner(
        isOnline, wifiOnly, metered, status, statusMessage, lastSyncAt, liveUpdates, connection, reconnectMessage,
        pendingCount, pausedTransfers, reviewCount, latestTransfer, onOpenSettings, composer as UiComposer, changed or 1
    )
}

/** Title row (with the Wi-Fi label when Wi-Fi is required) and the sync status banner. */
class TopBarContent(
    private val vm: MainViewModel, private val pendingChangesCount: StateValue<Any?>, private val isSyncing: StateValue<Any?>,
    private val isOnline: StateValue<Any?>, private val isWifiRequired: StateValue<Any?>, private val currentWifiName: StateValue<Any?>,
    private val wifiError: StateValue<Any?>, private val wifiPermissionRequired: StateValue<Any?>, private val errorLogsCount: StateValue<Any?>,
    private val isMobileDataBlocked: StateValue<Any?>, sel: Int
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val c = composer as UiComposer
        val status = StateFlows.observe(vm.connectionFlow, c).value as SyncStatus
        val outbox = StateFlows.observe(vm.dispatcherOutboxFlow, c).value as List<*>
        val progress = StateFlows.observe(vm.container.evidenceDownloader.progress, c).value as DownloadProgress?
        val liveUpdates = StateFlows.observe(vm.dispatcherLiveSync, c).value == true && StateFlows.observe(vm.dispatcherConfigured, c).value == true
        // Comparing with == true treats a null state as false.
        val online = isOnline.value == true
        val wifiRequired = isWifiRequired.value == true
        c.layout(RowMeasurePolicy(12f), Paddings.uniform(SizeModifiers.fillWidth(BaseModifier.INSTANCE), 12f)) {
            c.label(Strings.get(com.ccisoftwaretoolkit.vdrscopepro.R.string.app_name, c), Theme.typography(c).title, bold = true)
            if (wifiRequired) {
                // Text fallback order: the Wi-Fi name, then the Wi-Fi error, then "location
                // permission needed" if that permission flag is true, else "not connected".
                val wifi = currentWifiName.value as String? ?: wifiError.value as String?
                    ?: if (wifiPermissionRequired.value == true) "location permission needed" else "not connected"
                TabScreens.LabeledBox("Wi-Fi", wifi, PaddingSpec(), c, 0)
            }
        }
        // A transfer row is shown only while downloading or verifying; a PAUSED download gives no
        // row but is counted among the paused transfers below.
        val transfer = progress?.takeIf { it.status == "DOWNLOADING" || it.status == "VERIFYING" }
            ?.let { TransferProgress(it.status, it.label, it.message, it.downloaded, it.total) }
        // isSyncing overrides the stored state with SYNCING, and the connection is derived from
        // online alone. Paused transfers are the PAUSED outbox rows plus one for a paused
        // download, so 2 paused rows and a paused download give 3. The error log count is passed
        // as the review count. Settings emits "cloud-sync" through NavRequests.
        TabScreens.SyncStatusBanner(
            online, wifiRequired, isMobileDataBlocked.value == true, if (isSyncing.value == true) SyncState.SYNCING else status.state(),
            status.message, status.lastSyncAt, liveUpdates, if (online) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED, "",
            pendingChangesCount.value as Int? ?: 0, outbox.count { (it as DispatcherOutboxEntity).state == "PAUSED" } + if (progress?.status == "PAUSED") 1 else 0,
            errorLogsCount.value as Int? ?: 0, transfer, OpenRouteAction(vm, "cloud-sync"), c, 0
        )
        return Unit
    }
}

/** One clickable item (icon and label) per visible tab; nothing while hidden. */
class BottomBarContent(
    private val showBottomBar: Boolean, private val visibleTabs: List<*>, activeDialog: StateValue<Any?>, vm: MainViewModel,
    private val selectedTab: StateValue<Any?>, private val nav: AppNavController, errorLogsCount: StateValue<Any?>, isAuxModeActive: StateValue<Any?>
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // When hidden, it returns before touching the composer, so nothing is emitted.
        if (!showBottomBar) return Unit
        val c = composer as UiComposer
        val context = c.consume(AndroidLocals.localContext) as Context
        c.layout(RowMeasurePolicy(4f), SizeModifiers.fillWidth(BaseModifier.INSTANCE), color = Theme.colors(c).surface) {
            for (tab in visibleTabs) {
                tab as TabItem
                val label = context.getString(tab.labelRes)
                // Only the selected tab gets the container color; 0L is passed for the rest.
                val color = if (selectedTab.value == tab.route) Theme.colors(c).containerColor else 0L
                // A click sets selectedTab and also navigates directly with the true flag.
                c.layout(ColumnMeasurePolicy(2f), RowScopeImpl.instance.weight(BaseModifier.INSTANCE, 1f), { selectedTab.value = tab.route; nav.navigate(tab.route, true) }, color) {
                    c.emit(UiNode("image").apply { props["res"] = tab.iconRes; props["name"] = label })
                    c.label(label, Theme.typography(c).caption)
                }
            }
        }
        return Unit
    }
}

/** The scaffold body: the screen of the current route ("dashboard" before the first navigation). */
class ScaffoldBody(
    private val nav: AppNavController, private val vm: MainViewModel, selectedTab: StateValue<Any?>, activeDialog: StateValue<Any?>, sel: Int
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(padding: Any?, composer: Any?, changed: Any?): Any? {
        val c = composer as Context2
        // With no current entry, the route falls back to "dashboard".
        val route = (StateFlows.observe(nav.navState.currentEntry, c).value as BackStackItem?)?.destination?.route ?: "dashboard"
        // The navigator is remembered at this call site, so the same instance is passed on every
        // pass.
        val onNavigate = c.rememberedValue() as? RouteNavigator ?: RouteNavigator(nav).also { c.updateRememberedValue(it) }
        val pad = padding as ContentPadding
        // The group is keyed by the route's hash and closed by end(false) below; every branch must
        // emit between the two calls.
        c.startReplaceGroup(route.hashCode())
        when {
            // Only "local" and "cloud-sync" get dedicated content; every other route goes through
            // titled.
            route == "local" -> SettingsScreens.SettingsContent(vm, pad, onNavigate, c, 0)
            route == "cloud-sync" -> SettingsScreens.CloudSyncContent(vm, pad, onNavigate, c, 0)
            route == "dashboard" -> titled(route, "Dashboard", pad, onNavigate, c)
            route == "projects" -> titled(route, "Projects", pad, onNavigate, c)
            route == "camera" -> titled(route, "Camera", pad, onNavigate, c)
            route == "library" -> titled(route, "Library", pad, onNavigate, c)
            route == "reports" -> titled(route, "Reports", pad, onNavigate, c)
            route == "settings" -> titled(route, "Settings", pad, onNavigate, c)
            route == "trash" -> titled(route, "Recycle Bin", pad, onNavigate, c)
            route == "help" -> titled(route, "Help & Training", pad, onNavigate, c)
            route == "about" -> titled(route, "About", pad, onNavigate, c)
            route == "chat" -> titled(route, "Organization chat", pad, onNavigate, c)
            route == "operations" -> titled(route, "Daily Operations", pad, onNavigate, c)
            route == "findings" -> titled(route, "Findings", pad, onNavigate, c)
            // Any "media/<id>" route is titled "Media"; an unknown route uses its own text as the
            // title.
            route.startsWith("media/") -> titled(route, "Media", pad, onNavigate, c)
            else -> titled(route, route, pad, onNavigate, c)
        }
        c.end(false)
        return Unit
    }

    /** A route's title, then the first-commit pieces that belong to it. */
    private fun titled(route: String, title: String, padding: ContentPadding, onNavigate: RouteNavigator, c: UiComposer) = ContentColumn.render(
        Paddings.uniform(Paddings.fromValues(SizeModifiers.fillWidth(BaseModifier.INSTANCE), padding), 16f),
        content = { c2, _ ->
            c2.label(title, Theme.typography(c2).headline, bold = true)
            ScreenContentPieces.show(route, vm, onNavigate, c2)
            BlockPieces.show(route, vm, onNavigate, c2)
        }, composer = c
    )
}

/** Asks for the user's role: one button per role. */
object RoleSetupScreen {
    @JvmStatic fun render(vm: MainViewModel, composer: UiComposer, changed: Int) {
        composer.layout(ColumnMeasurePolicy(12f), Paddings.uniform(SizeModifiers.fillWidth(BaseModifier.INSTANCE), 24f)) {
            composer.label("Choose your role", Theme.typography(composer).headline, bold = true)
            // One button per role, skipping UNSET; two roles get friendly labels and the rest show
            // the enum name.
            for (role in UserRole.entries) {
                if (role == UserRole.UNSET) continue
                val name = if (role == UserRole.FIELD_WORKER) "Field worker" else if (role == UserRole.DISPATCH) "Dispatch" else role.name
                // A click only stores the chosen role in the view model.
                Buttons.filled({ vm.setUserRole(role) }, SizeModifiers.fillWidth(BaseModifier.INSTANCE), composer = composer, content = { c, _ -> c.label(name) })
            }
        }
    }
}

/** The app's status dialog: title, message and OK. */
object StatusDialog {
    @JvmStatic fun show(state: DialogState?, events: DialogEvents, onDismiss: Callback, composer: UiComposer, changed: Int) {
        // A null state draws nothing, so no dialog is shown.
        if (state == null) return
        // Opens a dialog node that end(true) closes below; the label and button calls between them
        // go inside it.
        composer.pushNode(UiNode("dialog").apply { policy = ColumnMeasurePolicy(8f) })
        composer.label(state.title, Theme.typography(composer).sectionTitle, bold = true)
        composer.label(state.message)
        // OK only calls onDismiss; clearing the state is left to that callback.
        Buttons.filled(onDismiss, composer = composer, content = { c, _ -> c.label("OK") })
        composer.end(true)
    }
}
