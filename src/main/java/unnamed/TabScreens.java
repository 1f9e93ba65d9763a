/*
 * Provides composable UI functions, driven by a UiComposer, for the app's main screen: the tab
 * list, a labelled box, a sync status banner and the screen that wires them together. MainScreen
 * gets its view model, remembers a navigation controller and a selected tab, and observes the view
 * model's flows. It then shows either role setup or a scaffold with a top bar, role-filtered
 * bottom tabs, a body and an optional dialog. SyncStatusBanner maps connectivity, sync state and
 * queue counts to a single StatusPresentation using a fixed priority order. Each function wraps
 * its work in a restart group, skips itself when the composer reports its parameters unchanged,
 * and registers a restart object that calls it again with the same arguments.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

import com.ccisoftwaretoolkit.vdrscopepro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import kotlin.Unit;

public abstract class TabScreens {
    /**
     * Every tab in display order. MainScreen keeps only the tabs whose allowedRoles contain the
     * current role. Only the camera tab is built with an explicit role set, FIELD_WORKER and
     * DISPATCH; the others pass null for it.
     */
    public static final List tabItems;

    static {
        tabItems = ListFactory.listOf(new TabItem[]{new TabItem("dashboard", R.string.tab_home, R.drawable.ic_overview_grid, null, 20), new TabItem("projects", R.string.tab_projects, R.drawable.ic_folder_projects, null, 20), new TabItem("camera", R.string.tab_camera, R.drawable.ic_camera_reticle, SetFactory.setOf(new UserRole[]{UserRole.FIELD_WORKER, UserRole.DISPATCH}), 4), new TabItem("library", R.string.tab_library, R.drawable.ic_evidence_vault, null, 20), new TabItem("reports", R.string.tab_reports, R.drawable.ic_file_report, null, 20), new TabItem("local", R.string.tab_more, R.drawable.ic_menu, null, 20)});
    }

    /**
     * Draws title over text inside a box 24 units high with the given padding. The text goes in a
     * remembered content lambda rendered by ContentColumn.
     */
    public static final void LabeledBox(String title, String text, PaddingSpec padding, UiComposer composer, int changed) {
        composer.startRestartGroup(438491180);
        // Each parameter owns a slot of change bits. If the caller left text's slot (0x30) empty,
        // the composer compares text and sets 32 for changed or 16 for same. Padding is always
        // compared, giving 256 or 128. Title is never compared here, so its bits come only from
        // the caller.
        int flags = ((changed & 0x30) == 0 ? changed | (composer.changed(text) ? 32 : 16) : changed) | (composer.changed(padding) ? 256 : 128);
        // 146 is 0x92: title marked unchanged by the caller, text unchanged (16) and padding
        // unchanged (128), with bit 0 clear. Only that exact pattern makes the second argument
        // false and lets the body be skipped.
        if (composer.shouldExecute(flags & 1, (flags & 0x93) != 146)) {
            UiModifier modifier = LayoutModifiers.height(LayoutModifiers.padding(BaseModifier.INSTANCE, padding), 24.0F);
            LayoutPolicy policy = BoxLayouts.boxPolicy(Alignments.boxAlignment, false);
            // The composite key hash is folded to an int for the node's key-hash setter.
            int keyHash = Long.hashCode(composer.compositeKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierMaterializer.materialize(composer, modifier);
            NodeConstructor constructor = UiNodeSetters.constructor;
            // Emits the box layout node, creating it on first composition and reusing it afterwards.
            composer.startNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            // Policy, locals, key hash, init and modifier are written to the node through its
            // setters before the children are emitted.
            NodeUpdater.update(UiNodeSetters.setPolicy, composer, policy);
            NodeUpdater.update(UiNodeSetters.setLocals, composer, locals);
            Integer keyHashValue = keyHash;
            NodeUpdater.update(UiNodeSetters.setKeyHash, composer, keyHashValue);
            NodeUpdater.init(composer, UiNodeSetters.initNode);
            NodeUpdater.update(UiNodeSetters.setModifier, composer, materialized);
            // The content lambda is remembered under a fixed key and captures title and text.
            ContentColumn.render(null, null, null, null, null, ComposableLambdas.remember(1132059940, new TextPairContent(title, text, 4), composer), composer, 196608, 31);
            // Closes the node opened by startNode.
            composer.end(true);
        } else {
            // No relevant input changed, so the previous output is kept.
            composer.skipToGroupEnd();
        }
        RestartScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // If recomposition is requested, this restart object calls LabeledBox again with the
            // same arguments and the original changed flags.
            endRestartGroup.updateBlock = new LabelRestart(changed, 19, title, text, padding);
        }
    }

    /**
     * Picks exactly one presentation, in this priority order: offline, waiting for Wi-Fi on a
     * metered connection, an active transfer, syncing, sign-in required, changes needing review,
     * paused transfers, error, reconnecting live updates, pending changes, and otherwise synced.
     * The last StatusPresentation argument is false for the first four cases and true for the
     * rest. The chosen presentation is rendered on a theme-coloured surface through BannerContent.
     */
    public static final void SyncStatusBanner(final boolean isOnline, final boolean wifiOnly, final boolean metered, final SyncState status, final String statusMessage, final long lastSyncAt, final boolean liveUpdates, final ConnectionState connectionStatus, final String reconnectMessage, final int pendingCount, final int pausedTransfers, final int reviewCount, final TransferProgress latestTransfer, final Callback onOpenSettings, UiComposer composer, final int changed) {
        composer.startRestartGroup(-843389039);
        // Each parameter gets a slot, in the pattern 4/2, 32/16, 256/128 and so on: the higher bit
        // means changed, the lower bit means same. Enums are compared by ordinal. Bits from the
        // caller's changed value are kept because the result is ORed onto it. The last four
        // parameters go into flags2.
        int flags = changed | (composer.changedBoolean(isOnline) ? 4 : 2) | (composer.changedBoolean(wifiOnly) ? 32 : 16) | (composer.changedBoolean(metered) ? 256 : 128) | (composer.changedInt(status.ordinal()) ? 2048 : 1024) | (composer.changed(statusMessage) ? 16384 : 8192) | (composer.changedLong(lastSyncAt) ? 131072 : 65536) | (composer.changedBoolean(liveUpdates) ? 1048576 : 524288) | (composer.changedInt(connectionStatus.ordinal()) ? 8388608 : 4194304) | (composer.changed(reconnectMessage) ? 67108864 : 33554432) | (composer.changedInt(pendingCount) ? 536870912 : 268435456);
        int flags2 = (composer.changedInt(pausedTransfers) ? 4 : 2) | (composer.changedInt(reviewCount) ? 32 : 16) | (composer.changed(latestTransfer) ? 256 : 128) | (composer.changedInstance(onOpenSettings) ? 2048 : 1024);
        // 306783378 is 0x12492492, the pattern in which all ten parameters in flags are marked
        // same and bit 0 is clear. flags2 matches 1170 (0x492) when all four of its parameters are
        // same. The body is skipped only when both patterns hold.
        if (composer.shouldExecute(flags & 1, (flags & 0x12492493) != 306783378 || (flags2 & 0x493) != 1170)) {
            StatusPresentation presentation;
            // Every branch wraps its work in a replace group with its own key, so switching
            // branches replaces the group's contents.
            if (!isOnline) {
                composer.startReplaceGroup(1251966116);
                presentation = new StatusPresentation(
                        "Offline",
                        "Changes are saved on this phone and will sync after reconnection.",
                        OfflineIcon.get(),
                        ColorValues.color(4287257088L),
                        false
                );
                composer.end(false);
            } else if (metered && wifiOnly) {
                composer.startReplaceGroup(1251971887);
                presentation = new StatusPresentation(
                        "Waiting for Wi-Fi",
                        "Organization changes and evidence remain safely queued until an unmetered connection is available.",
                        OfflineIcon.get(),
                        ColorValues.color(4287257088L),
                        false
                );
                composer.end(false);
            } else if (latestTransfer != null) {
                composer.startReplaceGroup(1251979393);
                String state = latestTransfer.state;
                String transferVerb;
                // VERIFYING shows no percentage. DOWNLOADING is reported as downloading; any other
                // state, including unknown ones, is reported as uploading.
                if (state.equals("VERIFYING")) {
                    transferVerb = "Verifying evidence";
                } else {
                    int percent;
                    String prefix;
                    if (state.equals("DOWNLOADING")) {
                        // The int cast truncates, so a fraction of 0.427 gives 42.7, then 42, and
                        // the text "Downloading evidence 42%".
                        percent = (int) (latestTransfer.fraction() * 100.0F);
                        prefix = "Downloading evidence ";
                    } else {
                        percent = (int) (latestTransfer.fraction() * 100.0F);
                        prefix = "Uploading evidence ";
                    }
                    transferVerb = NumberText.concat(prefix, percent, "%");
                }
                String message = latestTransfer.message;
                presentation = new StatusPresentation(
                        transferVerb,
                        BlankChecks.isBlank(message) ? latestTransfer.name : message,
                        SyncIcon.get(),
                        ((AppColors) composer.consume(AppColorLocals.localColors)).primary,
                        false
                );
                composer.end(false);
            } else if (status == SyncState.SYNCING) {
                composer.startReplaceGroup(1251996313);
                presentation = new StatusPresentation(
                        "Synchronizing",
                        BlankChecks.isBlank(statusMessage) ? "Sending and retrieving organization changes…" : statusMessage,
                        SyncIcon.get(),
                        ((AppColors) composer.consume(AppColorLocals.localColors)).primary,
                        false
                );
                composer.end(false);
            } else if (status == SyncState.AUTH_REQUIRED) {
                composer.startReplaceGroup(1252003206);
                presentation = new StatusPresentation(
                        "Sign-in required",
                        statusMessage,
                        WarningIcon.get(),
                        ((AppColors) composer.consume(AppColorLocals.localColors)).error,
                        true
                );
                composer.end(false);
            } else if (reviewCount > 0) {
                composer.startReplaceGroup(1252007776);
                // Chooses the verb by count: 1 gives "1 queued change requires review in
                // Settings.", 3 gives "3 queued changes require review in Settings.".
                String string = reviewCount == 1 ? "change requires" : "changes require";
                presentation = new StatusPresentation(
                        "Sync needs attention",
                        reviewCount + " queued " + string + " review in Settings.",
                        WarningIcon.get(),
                        ((AppColors) composer.consume(AppColorLocals.localColors)).error,
                        true
                );
                composer.end(false);
            } else if (pausedTransfers > 0) {
                composer.startReplaceGroup(1252015115);
                presentation = new StatusPresentation(
                        pausedTransfers + " " + (pausedTransfers == 1 ? "transfer" : "transfers") + " paused",
                        "Open Settings to retry or remove paused transfers.",
                        OfflineIcon.get(),
                        ColorValues.color(4287257088L),
                        true
                );
                composer.end(false);
            } else if (status == SyncState.ERROR) {
                composer.startReplaceGroup(1252022357);
                presentation = new StatusPresentation(
                        "Sync failed",
                        BlankChecks.isBlank(statusMessage) ? "The server could not be synchronized." : statusMessage,
                        WarningIcon.get(),
                        ((AppColors) composer.consume(AppColorLocals.localColors)).error,
                        true
                );
                composer.end(false);
            } else if (liveUpdates && SetFactory.setOf(new ConnectionState[]{ConnectionState.CONNECTING, ConnectionState.RECONNECTING}).contains(connectionStatus)) {
                composer.startReplaceGroup(1252031116);
                presentation = new StatusPresentation(
                        "Reconnecting",
                        reconnectMessage,
                        SyncIcon.get(),
                        ColorValues.color(4287257088L),
                        true
                );
                composer.end(false);
            } else if (pendingCount > 0) {
                // For example, 1 gives "1 change waiting" and 4 gives "4 changes waiting".
                composer.startReplaceGroup(1252034875);
                String string = pendingCount == 1 ? "change" : "changes";
                presentation = new StatusPresentation(
                        pendingCount + " " + string + " waiting",
                        "Saved locally and ready to synchronize.",
                        SyncIcon.get(),
                        ColorValues.color(4287257088L),
                        true
                );
                composer.end(false);
            } else {
                // An empty replace group keeps the group structure in step with the other
                // branches, which each open one.
                composer.startReplaceGroup(158570422);
                composer.end(false);
                // A lastSyncAt of zero or less means no recorded sync. Otherwise the time is shown
                // relative to the current clock with one-minute (60000 ms) resolution.
                String lastSyncText = lastSyncAt > 0L
                        ? DateUtils.getRelativeTimeSpanString(lastSyncAt, System.currentTimeMillis(), 60000L).toString()
                        : "when connection is tested";
                presentation = new StatusPresentation(
                        "Synced",
                        TextJoin.join(
                                liveUpdates && connectionStatus == ConnectionState.CONNECTED
                                        ? "Live updates connected • last sync "
                                        : "Background/manual sync available • last sync ",
                                lastSyncText
                        ),
                        SyncedIcon.get(),
                        ColorValues.color(4279532117L),
                        true
                );
            }
            // The banner content lambda is remembered under a fixed key and receives the status,
            // presentation, online flag and settings callback.
            SurfaceContainer.render(null, null, ((AppColors) composer.consume(AppColorLocals.localColors)).surface, 0L, 3.0f, 1.0f, null, ComposableLambdas.remember(168044012, new BannerContent(status, presentation, isOnline, onOpenSettings), composer), composer, 12804096, 75);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Captures all fourteen arguments and the changed flags, so a restart redraws the
            // banner with the same inputs.
            endRestartGroup.updateBlock = new SyncBannerRestart(isOnline, wifiOnly, metered, status, statusMessage, lastSyncAt, liveUpdates, connectionStatus, reconnectMessage, pendingCount, pausedTransfers, reviewCount, latestTransfer, onOpenSettings, changed);
        }
    }

    /**
     * Top-level screen. It resolves the view model, sets up navigation, tab and lifecycle state,
     * then routes either to role setup or to the scaffold.
     */
    public static final void MainScreen(MainViewModel mainViewModel, UiComposer composer, final int changed) {
        composer.startRestartGroup(-1670020933);
        // The single parameter slot is always marked same (2), so (flags & 3) != 2 holds only when
        // the caller set bit 0.
        int flags = changed | 2;
        MainViewModel viewModel;
        if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
            composer.startDefaults();
            // With bit 0 set and valid defaults, the viewModel argument passed in is reused.
            // Otherwise the view model is loaded from the store owner found in the composition
            // locals.
            if ((changed & 1) != 0 && !composer.defaultsInvalid()) {
                composer.skipToGroupEnd();
                viewModel = mainViewModel;
            } else {
                StoreOwner owner = (StoreOwner) composer.consume(StoreOwnerLocals.localOwner);
                // A store owner from the composition locals is required; without one
                // ErrorHelpers.illegalState is called.
                if (owner == null) {
                    ErrorHelpers.illegalState("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                    return;
                }
                CreationArgs creationArgs = CreationArgsFactory.from(owner);
                viewModel = (MainViewModel) ViewModelLoader.load(ClassRefs.of(MainViewModel.class), owner, null, creationArgs, composer);
            }
            composer.endDefaults();
            NavigatorEntry[] navigators = new NavigatorEntry[0];
            Context context = (Context) composer.consume(AndroidLocals.localContext);
            // A zero-length input array gives rememberSaveable no extra keys, so only the saver
            // and the initializer matter.
            Object[] inputs = Arrays.copyOf(navigators, 0);
            NavStateSaver saveState = new NavStateSaver(11, (byte) 0);
            NavStateRestorer restoreState = new NavStateRestorer(context, 1);
            // Pairs the save and restore functions that rememberSaveable uses to persist and
            // rebuild the controller's state.
            SaverPair saver = new SaverPair(25, saveState, restoreState);
            boolean contextChanged = composer.changedInstance(context);
            Object navInit = composer.rememberedValue();
            EmptyMarker empty = ComposerConstants.EMPTY;
            // The controller initializer is rebuilt when the Context instance changes or nothing
            // has been remembered yet.
            if (contextChanged || navInit == empty) {
                navInit = new NavControllerInit(context, 3);
                composer.updateRememberedValue(navInit);
            }
            AppNavController navController = (AppNavController) SaveableStates.rememberSaveable(inputs, saver, (Callback) navInit, composer, 0, 4);
            EntryFlow entryFlow = navController.navState.currentEntry;
            BackStackItem currentBackStackEntry = (BackStackItem) FlowStates.collectAsState(new FlowSource(entryFlow), null, null, composer, 48, 2).getValue();
            // The entry is null before any destination is on the back stack, and destination is
            // then null as well.
            DestinationNode destination = currentBackStackEntry != null ? currentBackStackEntry.destination : null;
            // Each view model flow is observed as state, so changes to any of them recompose this
            // screen.
            StateValue currentRole = StateFlows.observe(viewModel.role, composer);
            StateValue isAuxModeActive = StateFlows.observe(viewModel.auxModeActive, composer);
            StateValue pendingChangesCount = StateFlows.observe(viewModel.pendingChangesCount, composer);
            StateValue isSyncing = StateFlows.observe(viewModel.syncing, composer);
            StateValue isOnline = StateFlows.observe(viewModel.online, composer);
            StateValue isWifiRequired = StateFlows.observe(viewModel.wifiRequired, composer);
            StateValue currentWifiName = StateFlows.observe(viewModel.currentWifiName, composer);
            StateValue wifiPermissionRequired = StateFlows.observe(viewModel.wifiPermissionRequired, composer);
            StateValue wifiError = StateFlows.observe(viewModel.wifiError, composer);
            StateValue errorLogsCount = StateFlows.observe(viewModel.errorLogsCount, composer);
            StateValue isMobileDataBlocked = StateFlows.observe(viewModel.mobileDataBlocked, composer);
            StateValue activeDialog = StateFlows.observe(viewModel.activeDialog, composer);
            ObservedState isDialogVisible = StateFlows.observe(viewModel.dialogVisible, composer);
            ScreenLifecycle lifecycle = (ScreenLifecycle) composer.consume(LifecycleLocals.localLifecycle);
            Object[] tabInputs = new Object[0];
            Object tabInit = composer.rememberedValue();
            // Remembered only once; the selected tab itself is restored through
            // rememberSaveableState.
            if (tabInit == empty) {
                tabInit = new InitialTabValue(15);
                composer.updateRememberedValue(tabInit);
            }
            StateValue selectedTab = (StateValue) SaveableStates.rememberSaveableState(tabInputs, (Callback) tabInit, composer, 48);

            // The lifecycle observer effect is recreated when either the view model or the
            // lifecycle instance changes. Effects.disposable is keyed on the lifecycle.
            boolean lifecycleChanged = composer.changedInstance(viewModel) | composer.changedInstance(lifecycle);
            Object rememberedValue = composer.rememberedValue();
            if (lifecycleChanged || rememberedValue == empty) {
                rememberedValue = new LifecycleObserverEffect(21, lifecycle, viewModel);
                composer.updateRememberedValue(rememberedValue);
            }
            Effects.disposable(lifecycle, (EffectFactory) rememberedValue, composer);
            if ((UserRole) currentRole.getValue() == UserRole.UNSET) {
                // The team edition asks for a role before showing the main screen.
                String edition = "team".toLowerCase(Locale.ROOT);
                // edition is the constant "team", so the ternary always yields AppEdition.TEAM and
                // an UNSET role always leads to RoleSetupScreen.
                if ((edition.equals("client") ? AppEdition.CLIENT : edition.equals("team") ? AppEdition.TEAM : AppEdition.PRO) == AppEdition.TEAM) {
                    composer.startReplaceGroup(1309438474);
                    RoleSetupScreen.render(viewModel, composer, 8);
                    composer.end(false);

                    // This early path returns before the end of the method, so it registers its
                    // own restart object, variant 0, here.
                    RestartScope endRestartGroup = composer.endRestartGroup();
                    if (endRestartGroup != null) {
                        endRestartGroup.updateBlock = new MainScreenRestart(viewModel, changed, 0);
                    }
                    return;
                }
            }

            // An empty replace group marks the normal branch, matching the group the role-setup
            // branch opens.
            composer.startReplaceGroup(1309497095);
            composer.end(false);

            UserRole role = (UserRole) currentRole.getValue();
            boolean roleEffectChanged = composer.changed(currentRole) | composer.changed(selectedTab);
            Object roleEffect = composer.rememberedValue();
            if (roleEffectChanged || roleEffect == empty) {
                // The effect object is rebuilt when either state holder changes, and it is
                // launched keyed on the current role.
                roleEffect = new RoleChangeEffect(currentRole, selectedTab, null, 1);
                composer.updateRememberedValue(roleEffect);
            }
            Effects.launched((SuspendBlock) roleEffect, composer, role);

            // Keyed on Unit.INSTANCE, a constant, so the launch key never changes. The effect
            // object is rebuilt when viewModel, selectedTab or navController changes.
            boolean navEffectChanged = composer.changedInstance(viewModel) | composer.changed(selectedTab) | composer.changedInstance(navController);
            Object navEffect = composer.rememberedValue();
            if (navEffectChanged || navEffect == empty) {
                navEffect = new NavigationSyncEffect(viewModel, navController, selectedTab, null, 15);
                composer.updateRememberedValue(navEffect);
            }
            Effects.launched((SuspendBlock) navEffect, composer, Unit.INSTANCE);

            // The filtered tab list is recomputed only when the role's ordinal changes or nothing
            // has been remembered yet. For example, a role other than FIELD_WORKER or DISPATCH
            // fails the camera tab's contains check, so that tab is left out.
            boolean roleChanged = composer.changedInt(((UserRole) currentRole.getValue()).ordinal());
            Object visibleTabs = composer.rememberedValue();
            if (roleChanged || visibleTabs == empty) {
                ArrayList filtered = new ArrayList<>();
                visibleTabs = filtered;
                for (Object item : (Iterable) tabItems) {
                    if (((TabItem) item).allowedRoles.contains((UserRole) currentRole.getValue())) {
                        filtered.add(item);
                    }
                }
                composer.updateRememberedValue(visibleTabs);
            }
            List collectionTabItems = (List) visibleTabs;
            String currentRoute;
            boolean onMediaScreen;
            // The bottom bar is hidden on routes that start with "media/", for example "media/42".
            // A null destination or route keeps the bar shown.
            if (destination != null && (currentRoute = (String) destination.routeInfo.value) != null && PrefixChecks.startsWith(currentRoute, "media/", false)) {
                onMediaScreen = true;
            } else {
                onMediaScreen = false;
            }
            boolean showBottomBar = !onMediaScreen;
            long background = ((AppColors) composer.consume(AppColorLocals.localColors)).background;

            // The top bar, bottom bar and body lambdas are each remembered under a fixed key, and
            // the scaffold is painted with the theme background.
            ScreenScaffold.render(null, ComposableLambdas.remember(-2033917569, new TopBarContent(viewModel, pendingChangesCount, isSyncing, isOnline, isWifiRequired, currentWifiName, wifiError, wifiPermissionRequired, errorLogsCount, isMobileDataBlocked, 2), composer), ComposableLambdas.remember(357589632, new BottomBarContent(showBottomBar, collectionTabItems, activeDialog, viewModel, selectedTab, navController, errorLogsCount, isAuxModeActive), composer), null, null, 0, background, 0L, null, ComposableLambdas.remember(2025828682, new ScaffoldBody(navController, viewModel, selectedTab, activeDialog, 14), composer), composer, 805306800, 441);

            // The dialog is drawn over the scaffold only while dialogVisible is true. Its dismiss
            // action is remembered per view model instance.
            if ((Boolean) isDialogVisible.getValue()) {
                composer.startReplaceGroup(1321674887);
                DialogState dialogState = (DialogState) activeDialog.getValue();
                DialogEvents dialogEvents = viewModel.dialogEvents;
                boolean viewModelChanged = composer.changedInstance(viewModel);
                Object onDismiss = composer.rememberedValue();
                if (viewModelChanged || onDismiss == empty) {
                    onDismiss = new DismissDialogAction(viewModel, 12);
                    composer.updateRememberedValue(onDismiss);
                }
                StatusDialog.show(dialogState, dialogEvents, (Callback) onDismiss, composer, 0);
                composer.end(false);
            } else {
                // An empty group keeps the group structure the same when no dialog is shown.
                composer.startReplaceGroup(1321859399);
                composer.end(false);
            }
        } else {
            // When skipped, the previous viewModel argument is kept for the restart object.
            composer.skipToGroupEnd();
            viewModel = mainViewModel;
        }

        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // Variant 1 restarts the normal path with the resolved view model and the original
            // changed flags.
            restartScope.updateBlock = new MainScreenRestart(viewModel, changed, 1);
        }
    }
}
