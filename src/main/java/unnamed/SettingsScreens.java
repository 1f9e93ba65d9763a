/*
 * Builds two settings pages and the small cards they are made of, using a composer that keeps
 * remembered values in positional slots, creates or reuses layout nodes and can skip or restart
 * each function. CloudSyncContent collects the view model's flows, counts outbox entries by state,
 * shows a status card, four count tiles, a sync or navigate button and one selectable card per
 * shareable area. SettingsContent shows a language entry, a cloud-sync entry and the static
 * secondaryDestinations list, and opens a language dialog from a remembered boolean. SettingsRow,
 * StatusTile and SyncSectionCard are the leaf cards, each skipping its body when its inputs report
 * no change.
 */
package unnamed;

import com.ccisoftwaretoolkit.vdrscopepro.R;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.DispatcherOutboxEntity;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import kotlin.collections.CollectionsKt;

public abstract class SettingsScreens {
    /**
     * Fixed four-item list (settings, trash, help, about) built once when the class loads;
     * SettingsContent turns each item into a SettingsRow in this order.
     */
    public static final List secondaryDestinations;

    static {
        // The primary destination list is built here but not kept.
        CollectionsKt.listOf(new SettingsItem[]{new SettingsItem("dashboard", "Operations Dashboard", "Overview of current projects, active navigation, and field metrics.", DashboardIcon.get(), "Local"), new SettingsItem("projects", "Manage Projects", "Create, edit, and organize local project sites and assignments.", ProjectsIcon.get(), "Local"), new SettingsItem("library", "Evidence Library", "Review, edit, and export captured images, videos, and findings.", LibraryIcon.get(), "Local"), new SettingsItem("reports", "Inspection Reports", "Generate and review PDF reports from local evidence and observations.", ReportsIcon.get(), "Local"), new SettingsItem("operations", "Daily Operations", "Active trips, route schedules, and vehicle management.", OperationsIcon.get(), "Local"), new SettingsItem("findings", "Observations & Findings", "Review all locally recorded issues and corrective actions.", FindingsIcon.get(), "Local")});
        secondaryDestinations = CollectionsKt.listOf(new SettingsItem[]{new SettingsItem("settings", "Settings", "Identity, capture, storage, backup, and edition-specific tools.", SettingsIcon.get(), "Utility"), new SettingsItem("trash", "Recycle Bin", "Review and restore recently deleted projects and evidence.", TrashIcon.get(), "Utility"), new SettingsItem("help", "Help & Training", "Step-by-step guides and application documentation.", HelpIcon.get(), "Support"), new SettingsItem("about", "About", "Version information and system health.", AboutIcon.get(), "Support")});
    }

    /**
     * Renders the cloud-sync page as one vertically scrolling column. Outbox entries are counted
     * into pendingCount and attentionCount, which feed both the status card and the tiles. The
     * button below the tiles depends on isBlocked: when it is false the button only navigates, and
     * when it is true it starts a sync through SyncClickAction. Each shareable area is shown as a
     * SyncSectionCard whose selected flag comes from selectedIds. The remembered slots must be
     * read in the same order on every pass.
     */
    public static final void CloudSyncContent(MainViewModel viewModel, ContentPadding modifier, UnaryFunction onNavigate, Context2 composer, int changed) {
        int pendingCount;
        int attentionCount;
        composer.startRestartGroup(-2096535249);
        // Bit flags recording which parameters changed since the last composition
        int $changed = (changed
                | (composer.changedInstance(viewModel) ? 4 : 2)
                | (composer.changed(modifier) ? 32 : 16)
                | (composer.changedInstance(onNavigate) ? 256 : 128));
        // The caller's bits are combined with three-bit slots per parameter: 4 or 2 for viewModel,
        // 32 or 16 for modifier, 256 or 128 for onNavigate. For example, with changed = 0 and
        // nothing changed, $changed = 2|16|128 = 146, so ($changed & 147) != 146 is false and the
        // body may be skipped.
        if (composer.shouldExecute((1 & $changed), (($changed & 147) != 146))) {
            ObservableValue isSyncing = StateCollector.collect(viewModel.syncingFlow, composer);
            ObservableValue isBlocked = StateCollector.collect(viewModel.blockedFlow, composer);
            ObservableValue isConnected = StateCollector.collect(viewModel.connectionFlow, composer);
            ReadableValue outboxState = StateCollector.collect(viewModel.outboxFlow, composer);
            ReadableValue evidenceState = StateCollector.collect(viewModel.evidenceFlow, composer);
            ReadableValue projectsState = StateCollector.collect(viewModel.projectsFlow, composer);
            StateCollector.collect(viewModel.findingsFlow, composer);
            // rememberedValue returns what this slot held on the last pass. Getting the empty
            // marker means this is the first pass, so the object is created once and stored. The
            // slots are matched by position, so adding, removing or reordering any remember step
            // in this method shifts every later slot.
            Object it = composer.rememberedValue();
            EmptySlot Companion = ComposerCompanion.empty;
            if (it == Companion) {
                it = new SnackbarState();
                composer.updateRememberedValue(it);
            }
            SnackbarState snackbarHostState = (SnackbarState) it;
            Object it2 = composer.rememberedValue();
            if (it2 == Companion) {
                it2 = ScopeFactory.create(composer);
                composer.updateRememberedValue(it2);
            }
            CoroutineScopeHolder coroutineScope = (CoroutineScopeHolder) it2;
            Object it3 = composer.rememberedValue();
            if (it3 == Companion) {
                it3 = StateFactory.mutable(Boolean.FALSE);
                composer.updateRememberedValue(it3);
            }
            ObservableValue isWorking = (ObservableValue) it3;
            // Counts outbox entries whose state is PENDING, RETRYING, SENDING or PAUSED. An empty
            // collection short-circuits to 0. For example, entries in states PENDING, SENDING and
            // BLOCKED give pendingCount = 2.
            Iterable value = (Iterable) outboxState.getValue();
            if ((value instanceof Collection) && ((Collection) value).isEmpty()) {
                pendingCount = 0;
            } else {
                pendingCount = 0;
                for (DispatcherOutboxEntity it4 : (Iterable<DispatcherOutboxEntity>) value) {
                    String[] strArr = {"PENDING", "RETRYING", "SENDING", "PAUSED"};
                    // The count is pre-incremented and checked for going negative, so wrapping
                    // past Integer.MAX_VALUE reaches throwCountOverflow instead of producing a
                    // negative count.
                    if (SetUtils.setOf(strArr).contains(it4.getState()) && ++pendingCount < 0) {
                        CollectionsKt.throwCountOverflow();
                        throw null;
                    }
                }
            }
            // Second pass over the same outbox value, counting only BLOCKED and DEAD_LETTER. An
            // entry in any state outside both sets adds to neither count. With PENDING, SENDING
            // and BLOCKED, attentionCount = 1.
            Iterable value2 = (Iterable) outboxState.getValue();
            if ((value2 instanceof Collection) && ((Collection) value2).isEmpty()) {
                attentionCount = 0;
            } else {
                attentionCount = 0;
                for (DispatcherOutboxEntity it5 : (Iterable<DispatcherOutboxEntity>) value2) {
                    String[] strArr2 = {"BLOCKED", "DEAD_LETTER"};
                    if (SetUtils.setOf(strArr2).contains(it5.getState()) && ++attentionCount < 0) {
                        CollectionsKt.throwCountOverflow();
                        throw null;
                    }
                }
            }
            Object it6 = composer.rememberedValue();
            if (it6 == Companion) {
                // All five areas start selected on the first pass. The set lives in remembered
                // mutable state, so later changes made through the StateAction callbacks survive
                // recomposition.
                it6 = StateFactory.mutable(SetUtils.setOf(new String[]{"projects", "library", "reports", "findings", "chat"}));
                composer.updateRememberedValue(it6);
            }
            ObservableValue selectedIds = (ObservableValue) it6;
            // Page modifier: fill the available size, apply the caller's content padding, scroll
            // vertically with remembered scroll state, then pad 16 on all sides. Children are
            // spaced 12 apart and aligned to the start.
            Scope pagePadding = Paddings.uniform(Scrolling.verticalScroll(Paddings.fromValues(SizeModifiers.fillSize, modifier), Scrolling.rememberState(composer), true), 16.0f);
            SpacingAlignment spacingAlignment = new SpacingAlignment(4);
            SpacedArrangement arrangement = new SpacedArrangement(12.0f, true, spacingAlignment);
            ColumnMeasurePolicy columnPolicy = ColumnPolicies.measurePolicy(arrangement, Alignments.start, composer, 6);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap locals = composer.currentLocals();
            Scope columnModifier = ModifierMaterializer.materialize(composer, pagePadding);
            NodeFactory nodeFactory = NodeOps.constructor;
            // On the first pass the column node is created; on later passes the existing node is
            // reused. The setters below run in both cases, so the measure policy, locals, key hash
            // and modifier always match the current pass.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeSetter setPolicy = NodeOps.setMeasurePolicy;
            Updaters.set(setPolicy, composer, columnPolicy);
            NodeSetter setLocals = NodeOps.setLocals;
            Updaters.set(setLocals, composer, locals);
            Integer integer = keyHash;
            NodeSetter setKeyHash = NodeOps.setKeyHash;
            Updaters.set(setKeyHash, composer, integer);
            NodeCallback onAttach = NodeOps.onAttach;
            Updaters.apply(composer, onAttach);
            NodeSetter setModifier = NodeOps.setModifier;
            Updaters.set(setModifier, composer, columnModifier);
            TypeStyle headlineStyle = Theme.typography(composer).headline;
            FontWeightSpec bold = FontWeightSpec.bold;
            TextElements.text("Cloud Sync", null, 0, 0, bold, 0, null, 0, 0, false, 0, 0, headlineStyle, composer, 1572870, 0, 131006);
            TextElements.text("Share selected local work with your organization and receive updates from the VDR Scope Team server. Your local originals remain on this phone.", null, Theme.colors(composer).mutedText, 0, null, 0, null, 0, 0, false, 0, 0, null, composer, 6, 0, 262138);
            long containerColor;
            // Each colour branch sits in its own replace group, so flipping isSyncing swaps the
            // group rather than mixing slot contents. Syncing uses the accent colour at 0.4 alpha;
            // otherwise the neutral colour at 0.4 alpha is used.
            if (((Boolean) isSyncing.getValue()).booleanValue()) {
                composer.startReplaceGroup(223266807);
                containerColor = ColorOps.withAlpha(0.4f, Theme.colors(composer).accent);
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(223269943);
                containerColor = ColorOps.withAlpha(0.4f, Theme.colors(composer).neutral);
                composer.endGroup(false);
            }
            long contentColor;
            if (((Boolean) isSyncing.getValue()).booleanValue()) {
                composer.startReplaceGroup(223272791);
                contentColor = Theme.colors(composer).onAccent;
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(223275413);
                contentColor = Theme.colors(composer).onNeutral;
                composer.endGroup(false);
            }
            CardColorSet defaultColor = CardColorsFactory.colors(containerColor, contentColor, composer, 0, 12);
            // The status card body is a remembered composable that captures the three state
            // holders and both counts. It reads them when the card draws its content.
            SyncStatusContent it7 = new SyncStatusContent(isSyncing, attentionCount, pendingCount, isBlocked, isConnected);
            ComposableBlock statusContent = ComposableLambdas.remember(1016386327, it7, composer);
            Cards.card(null, null, defaultColor, null, null, statusContent, composer, 196608, 27);
            BaseModifier base = BaseModifier.instance;
            Scope rowWidth = SizeModifiers.fillWidth(base, 1.0f);
            SpacingAlignment rowAlignment = new SpacingAlignment(4);
            // A full-width row with items 8 apart and aligned to the top. It holds four tiles of
            // weight 1 each, so they share the width equally.
            RowMeasurePolicy rowPolicy = RowPolicies.measurePolicy(new SpacedArrangement(8.0f, true, rowAlignment), Alignments.top, composer, 6);
            int keyHash2 = Long.hashCode(composer.compoundKeyHash);
            LocalMap locals2 = composer.currentLocals();
            Scope $this$Row = ModifierMaterializer.materialize(composer, rowWidth);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updaters.set(setPolicy, composer, rowPolicy);
            Updaters.set(setLocals, composer, locals2);
            ComposeUtils.setKeyHashAndAttach(keyHash2, composer, setKeyHash, composer, onAttach);
            Updaters.set(setModifier, composer, $this$Row);
            RowScopeImpl rowScope = RowScopeImpl.instance;
            StatusTile("Queued", pendingCount, rowScope.weight(base, 1.0f, true), composer, 6);
            StatusTile("Attention", attentionCount, rowScope.weight(base, 1.0f, true), composer, 6);
            // Projects and Evidence show the current list sizes. Queued and Attention reuse the
            // outbox counts computed above.
            StatusTile("Projects", ((List) projectsState.getValue()).size(), rowScope.weight(base, 1.0f, true), composer, 6);
            StatusTile("Evidence", ((List) evidenceState.getValue()).size(), rowScope.weight(base, 1.0f, true), composer, 6);
            // Closes the row node. The endGroup(true) at the end of the column closes the column
            // node.
            composer.endGroup(true);
            if (!((Boolean) isBlocked.getValue()).booleanValue()) {
                composer.startReplaceGroup(-1666777378);
                // 896 masks onNavigate's slot. It equals 256 only when onNavigate was reported
                // changed, which forces a new NavigateAction so the button never holds a stale
                // callback.
                boolean z = ($changed & 896) == 256;
                Object it8 = composer.rememberedValue();
                if (z || it8 == Companion) {
                    it8 = new NavigateAction(8, onNavigate);
                    composer.updateRememberedValue(it8);
                }
                Buttons.filled((NullaryFunction) it8, SizeModifiers.fillWidth(base, 1.0f), false, null, null, null, null, null, ButtonContents.primaryButtonContent, composer, 805306416, 508);
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(-1666430798);
                boolean isOpen;
                // The sync button is enabled only while isSyncing is true, no sync started from
                // this page is running (isWorking), and the connection status phase is not
                // SYNCING. Any other combination disables it.
                if (((Boolean) isSyncing.getValue()).booleanValue() && !((Boolean) isWorking.getValue()).booleanValue()) {
                    SyncStatus connectivity = (SyncStatus) isConnected.getValue();
                    SyncPhase status = connectivity.phase;
                    isOpen = status != SyncPhase.SYNCING;
                } else {
                    isOpen = false;
                }
                Scope buttonWidth = SizeModifiers.fillWidth(base, 1.0f);
                // The click action is rebuilt when viewModel or coroutineScope changes identity.
                // The other objects it captures are remembered once in this method and keep their
                // identity.
                boolean z7 = composer.changedInstance(viewModel) | composer.changedInstance(coroutineScope);
                Object it10 = composer.rememberedValue();
                if (z7 || it10 == Companion) {
                    // SyncClickAction gets the working flag, the selected ids and the snackbar
                    // state, so the click can mark the work, read the chosen areas and report
                    // through the snackbar shown at the page bottom.
                    it10 = new SyncClickAction(viewModel, isWorking, selectedIds, coroutineScope, snackbarHostState, 0);
                    composer.updateRememberedValue(it10);
                }
                Buttons.filled((NullaryFunction) it10, buttonWidth, isOpen, null, null, null, null, null, ComposableLambdas.remember(112758713, new SyncButtonContent(isWorking, isConnected, selectedIds, 3), composer), composer, 805306416, 504);
                composer.endGroup(false);
            }
            TextElements.text("Choose what to review or share", null, 0, 0, bold, 0, null, 0, 0, false, 0, 0, Theme.typography(composer).sectionTitle, composer, 1572870, 0, 131006);
            SettingsItem settingsItem = new SettingsItem("projects", "Project data", "Review local projects, sites, assignments, and queued changes before sync.", ProjectsIcon.get(), "Cloud");
            // Here $changed2 is just 1 or 0 for whether "projects" is in the current selection. It
            // is passed on as the card's boolean.
            int $changed2 = ((Set) selectedIds.getValue()).contains("projects") ? 1 : 0;
            Object it11 = composer.rememberedValue();
            if (it11 == Companion) {
                // The toggle action only captures selectedIds, which never changes identity, so it
                // is created once and never rebuilt.
                it11 = new StateAction(selectedIds, 16);
                composer.updateRememberedValue(it11);
            }
            // Computed once and reused by every section card below. Each card's navigate action is
            // rebuilt only when onNavigate changed.
            int navigateChanged = $changed & 896;
            Object it12 = composer.rememberedValue();
            if (navigateChanged == 256 || it12 == Companion) {
                it12 = new NavigateAction(9, onNavigate);
                composer.updateRememberedValue(it12);
            }
            // 384 fills the content parameter's slot in SyncSectionCard, which does not compute
            // that slot itself.
            SyncSectionCard(settingsItem, ($changed2 != 0), (NullaryFunction) it11, (NullaryFunction) it12, composer, 384);
            SettingsItem settingsItem2 = new SettingsItem("library", "Images and evidence", "Review evidence and upload state; retry or remove items needing attention.", LibraryIcon.get(), "Cloud");
            int $changed3 = ((Set) selectedIds.getValue()).contains("library") ? 1 : 0;
            Object it13 = composer.rememberedValue();
            if (it13 == Companion) {
                it13 = new StateAction(selectedIds, 18);
                composer.updateRememberedValue(it13);
            }
            Object it14 = composer.rememberedValue();
            if (navigateChanged == 256 || it14 == Companion) {
                it14 = new NavigateAction(10, onNavigate);
                composer.updateRememberedValue(it14);
            }
            SyncSectionCard(settingsItem2, ($changed3 != 0), (NullaryFunction) it13, (NullaryFunction) it14, composer, 384);
            SettingsItem settingsItem3 = new SettingsItem("reports", "Reports", "Generate reports locally, then securely share the finished file from the report page.", ReportsIcon.get(), "Cloud");
            int $changed4 = ((Set) selectedIds.getValue()).contains("reports") ? 1 : 0;
            Object it15 = composer.rememberedValue();
            if (it15 == Companion) {
                it15 = new StateAction(selectedIds, 19);
                composer.updateRememberedValue(it15);
            }
            Object it16 = composer.rememberedValue();
            if (navigateChanged == 256 || it16 == Companion) {
                it16 = new NavigateAction(12, onNavigate);
                composer.updateRememberedValue(it16);
            }
            SyncSectionCard(settingsItem3, ($changed4 != 0), (NullaryFunction) it15, (NullaryFunction) it16, composer, 384);
            SettingsItem settingsItem4 = new SettingsItem("findings", "Findings", "Review observations and corrective information being shared.", FindingsIcon.get(), "Cloud");
            int $changed5 = ((Set) selectedIds.getValue()).contains("findings") ? 1 : 0;
            Object it17 = composer.rememberedValue();
            if (it17 == Companion) {
                it17 = new StateAction(selectedIds, 22);
                composer.updateRememberedValue(it17);
            }
            Object it18 = composer.rememberedValue();
            if (navigateChanged == 256 || it18 == Companion) {
                it18 = new NavigateAction(13, onNavigate);
                composer.updateRememberedValue(it18);
            }
            SyncSectionCard(settingsItem4, ($changed5 != 0), (NullaryFunction) it17, (NullaryFunction) it18, composer, 384);
            // Outlined chat icon, built once and cached
            VectorIcon chatIcon = ChatIcon.cached;
            // ChatIcon.cached is static, so the path is built on the first pass in the process, on
            // a 24 by 24 viewport filled solid black with the non-zero rule. Later passes skip
            // straight to the cached icon.
            if (chatIcon == null) {
                VectorIconBuilder builder = new VectorIconBuilder("Outlined.Chat", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                int fillType = PathFillTypes.nonZero;
                long black = ColorOps.black;
                SolidFill fill = new SolidFill(black);
                PathBuilder path = new PathBuilder(1);
                path.moveTo(4.0f, 4.0f);
                path.horizontalLineRelative(16.0f);
                path.verticalLineRelative(12.0f);
                path.lineTo(5.17f, 16.0f);
                path.lineTo(4.0f, 17.17f);
                path.lineTo(4.0f, 4.0f);
                path.moveToRelative(0.0f, -2.0f);
                path.curveToRelative(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f);
                path.lineTo(2.0f, 22.0f);
                path.lineToRelative(4.0f, -4.0f);
                path.horizontalLineRelative(14.0f);
                path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                path.lineTo(22.0f, 4.0f);
                path.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f);
                PathUtils.lineCloseMove(path, 4.0f, 2.0f, 6.0f, 12.0f);
                path.horizontalLineRelative(8.0f);
                path.verticalLineRelative(2.0f);
                path.lineTo(6.0f, 14.0f);
                path.verticalLineRelative(-2.0f);
                path.close();
                path.moveTo(6.0f, 9.0f);
                path.horizontalLineRelative(12.0f);
                path.verticalLineRelative(2.0f);
                ComposeUtils.linesAndClose(path, 6.0f, 11.0f, 6.0f, 9.0f);
                PathUtils.moveAndLines(path, 6.0f, 6.0f, 12.0f, 2.0f);
                ComposeUtils.linesAndClose(path, 6.0f, 8.0f, 6.0f, 6.0f);
                VectorIconBuilder.addPath(builder, path.nodes, 0, fill);
                chatIcon = builder.build();
                // Storing the built icon makes every later composition of this page share the same
                // instance.
                ChatIcon.cached = chatIcon;
            }
            // Unlike the other four cards, the chat card uses the locally built icon. It keys its
            // selection on "chat", which is also in the initial set.
            SettingsItem settingsItem5 = new SettingsItem("chat", "Organization chat", "Send queued messages and receive conversations from other devices.", chatIcon, "Cloud");
            int $changed6 = ((Set) selectedIds.getValue()).contains("chat") ? 1 : 0;
            Object it19 = composer.rememberedValue();
            if (it19 == Companion) {
                it19 = new StateAction(selectedIds, 15);
                composer.updateRememberedValue(it19);
            }
            Object it20 = composer.rememberedValue();
            if (navigateChanged == 256 || it20 == Companion) {
                it20 = new NavigateAction(6, onNavigate);
                composer.updateRememberedValue(it20);
            }
            SyncSectionCard(settingsItem5, ($changed6 != 0), (NullaryFunction) it19, (NullaryFunction) it20, composer, 384);
            // The outlined button uses its own NavigateAction, rebuilt under the same
            // onNavigate-changed rule as the section cards.
            Object it21 = composer.rememberedValue();
            if (navigateChanged == 256 || it21 == Companion) {
                it21 = new NavigateAction(7, onNavigate);
                composer.updateRememberedValue(it21);
            }
            Buttons.outlined((NullaryFunction) it21, SizeModifiers.fillWidth(base, 1.0f), false, null, null, null, null, ButtonContents.secondaryButtonContent, composer, 805306416, 508);
            Dividers.horizontal(null, 0.0f, 0L, composer, 0, 7);
            TypeStyle captionStyle = Theme.typography(composer).caption;
            TextElements.text("Synchronization sends queued changes and retrieves organization updates. It does not prevent you from continuing local work while offline.", null, Theme.colors(composer).mutedText, 0, null, 0, null, 0, 0, false, 0, 0, captionStyle, composer, 6, 0, 131066);
            // The page's own controls (background sync, sign out).
            ScreenContentPieces.INSTANCE.show("cloud-sync", viewModel, (RouteNavigator) onNavigate, composer);
            // The host shows messages posted to snackbarHostState, the same object given to
            // SyncClickAction, so sync results appear inside this column.
            SnackbarHosts.host(snackbarHostState, null, null, composer, 6, 6);
            Spacers.spacer(composer, SizeModifiers.height(base, 12.0f));
            // Closes the column node opened before the headline. Every path through the executed
            // branch must reach this call for the node tree to stay balanced.
            composer.endGroup(true);
        } else {
            composer.skipToGroupEnd();
        }
        // When the composer returns a restart scope, it stores a block with the original arguments
        // and the caller's changed bits, so this page can be recomposed on its own.
        RestartScope $this$endRestartGroup = composer.endRestartGroup();
        if ($this$endRestartGroup != null) {
            ScreenRestarter block = new ScreenRestarter(viewModel, modifier, onNavigate, changed, 1);
            $this$endRestartGroup.updateBlock = block;
        }
    }

    /**
     * Renders the settings page: a header row with a title and an icon button, a language row, a
     * cloud-sync row and one row per secondaryDestinations item. The remembered boolean
     * captureOpen decides whether LanguagePicker.dialog is shown above the column.
     */
    public static final void SettingsContent(MainViewModel viewModel, ContentPadding modifier, UnaryFunction onNavigate, Context2 composer, int changed) {
        composer.startRestartGroup(-1469259168);
        int $changed = (changed
                | (composer.changed(modifier) ? 32 : 16)
                | (composer.changedInstance(onNavigate) ? 256 : 128));
        // Only the modifier (32 or 16) and onNavigate (256 or 128) slots are computed here. The
        // mask 145 skips the viewModel slot, so with changed = 0 and both unchanged, 16|128 = 144
        // and the body may be skipped.
        if (composer.shouldExecute((1 & $changed), (($changed & 145) != 144))) {
            Object it = composer.rememberedValue();
            Object obj = ComposerCompanion.empty;
            if (it == obj) {
                it = StateFactory.mutable(Boolean.FALSE);
                composer.updateRememberedValue(it);
            }
            ObservableValue captureOpen = (ObservableValue) it;
            // The dialog branch and the empty branch use separate replace groups. This keeps the
            // dialog's remembered callbacks from shifting the slots of the column that follows.
            if (((Boolean) captureOpen.getValue()).booleanValue()) {
                composer.startReplaceGroup(-687957734);
                Object it2 = composer.rememberedValue();
                if (it2 == obj) {
                    it2 = new StateCallback(captureOpen, 1);
                    composer.updateRememberedValue(it2);
                }
                UnaryFunction onSelect = (UnaryFunction) it2;
                Object it3 = composer.rememberedValue();
                if (it3 == obj) {
                    it3 = new StateAction(captureOpen, 17);
                    composer.updateRememberedValue(it3);
                }
                // The select and dismiss callbacks wrap the same captureOpen state. Both are
                // created once because that state holder never changes identity.
                LanguagePicker.dialog(onSelect, (NullaryFunction) it3, composer, 54);
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(-687734782);
                composer.endGroup(false);
            }
            Scope pagePadding = Paddings.uniform(Scrolling.verticalScroll(Paddings.fromValues(SizeModifiers.fillSize, modifier), Scrolling.rememberState(composer), true), 16.0f);
            SpacingAlignment spacingAlignment = new SpacingAlignment(4);
            SpacedArrangement arrangement = new SpacedArrangement(12.0f, true, spacingAlignment);
            ColumnMeasurePolicy columnPolicy = ColumnPolicies.measurePolicy(arrangement, Alignments.start, composer, 6);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap locals = composer.currentLocals();
            Scope columnModifier = ModifierMaterializer.materialize(composer, pagePadding);
            NodeFactory nodeFactory = NodeOps.constructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeSetter setPolicy = NodeOps.setMeasurePolicy;
            Updaters.set(setPolicy, composer, columnPolicy);
            NodeSetter setLocals = NodeOps.setLocals;
            Updaters.set(setLocals, composer, locals);
            Integer integer = keyHash;
            NodeSetter setKeyHash = NodeOps.setKeyHash;
            Updaters.set(setKeyHash, composer, integer);
            NodeCallback onAttach = NodeOps.onAttach;
            Updaters.apply(composer, onAttach);
            NodeSetter setModifier = NodeOps.setModifier;
            Updaters.set(setModifier, composer, columnModifier);
            BaseModifier base = BaseModifier.instance;
            Scope headerWidth = SizeModifiers.fillWidth(base, 1.0f);
            // The header row spreads its two children to opposite ends and centres them
            // vertically.
            RowMeasurePolicy rowPolicy = RowPolicies.measurePolicy(Arrangements.spaceBetween, Alignments.centerVertically, composer, 54);
            int keyHash2 = Long.hashCode(composer.compoundKeyHash);
            LocalMap locals2 = composer.currentLocals();
            Scope $this$Row = ModifierMaterializer.materialize(composer, headerWidth);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updaters.set(setPolicy, composer, rowPolicy);
            Updaters.set(setLocals, composer, locals2);
            ComposeUtils.setKeyHashAndAttach(keyHash2, composer, setKeyHash, composer, onAttach);
            Updaters.set(setModifier, composer, $this$Row);
            String title = Strings.get((int) R.string.more_utilities_support, composer);
            TypeStyle headlineStyle = ((TypeScale) composer.consume(TypeScaleKey.local)).headline;
            TextElements.text(title, null, 0, 0, FontWeightSpec.bold, 0, null, 0, 0, false, 0, 0, headlineStyle, composer, 1572864, 0, 131006);
            RoundedShape rounded = Shapes.rounded(20.0f);
            long r = ((ColorPalette) composer.consume(ColorPaletteKey.local)).containerColor;
            Scope buttonSize = SizeModifiers.height(base, 40.0f);
            Object it4 = composer.rememberedValue();
            if (it4 == obj) {
                it4 = new StateAction(captureOpen, 20);
                composer.updateRememberedValue(it4);
            }
            // The header icon button is 40 high with a 20 corner radius and the palette's
            // container colour. Its action is built over captureOpen, like the language row's
            // action.
            IconButtons.filledIcon((NullaryFunction) it4, buttonSize, false, rounded, r, 0, 2.0f, 0.0f, null, null, ButtonContents.iconContent, composer, 1572918, 932);
            composer.endGroup(true);
            String languageTitle = Strings.get((int) R.string.settings_select_language, composer);
            List list = LanguagePicker.languages;
            AppLocales appLocales = LocaleSettings.current();
            String tag;
            Locale locale;
            // Takes the language tag of the first app locale. It falls back to "system" when the
            // list is empty or a locale or its tag is null.
            if (appLocales.isEmpty() || (locale = appLocales.get(0)) == null || (tag = locale.toLanguageTag()) == null) {
                tag = "system";
            }
            // "system" or a blank tag is shown as "System". Any other tag is looked up in
            // LanguagePicker.languages.
            if (tag.equals("system") || StringExt.isBlank(tag)) {
                tag = "System";
            } else {
                LanguageOption result = null;
                for (LanguageOption option : (Iterable<LanguageOption>) LanguagePicker.languages) {
                    // A language option matches when its tag equals the current tag, ignoring
                    // case. A tag containing "-" such as "pt-BR" can also match through the part
                    // before the first hyphen ("pt"). The first match wins.
                    if (option.tag.equalsIgnoreCase(tag) || (StringExt.contains(tag, "-", false) && StringCompare.matches(option.tag, (String) StringExt.split(tag, new String[]{"-"}).get(0), true))) {
                        result = option;
                        break;
                    }
                }
                if (result != null) {
                    // A match is shown as "name (localName)". With no match, the raw tag such as
                    // "en-US" is shown as it is.
                    tag = result.name + " (" + result.localName + ")";
                }
            }
            // The current label from LanguagePicker is appended in parentheses. The subtitle is
            // therefore "System (label)" or "name (localName) (label)".
            String str = tag + " (" + LanguagePicker.currentLabel() + ")";
            SettingsItem settingsItem = new SettingsItem("language", languageTitle, str, LanguageIcon.get(), "Language");
            Object it5 = composer.rememberedValue();
            if (it5 == obj) {
                it5 = new StateAction(captureOpen, 21);
                composer.updateRememberedValue(it5);
            }
            SettingsRow(settingsItem, (NullaryFunction) it5, composer, 48);
            composer.startReplaceGroup(1236932446);
            SettingsItem settingsItem2 = new SettingsItem("cloud-sync", "Cloud Sync & Dispatch", "Connect an organization, synchronize work, review the queue, and open team collaboration.", CloudSyncIcon.get(), "Team");
            int navigateChanged = $changed & 896;
            Object it7 = composer.rememberedValue();
            if (navigateChanged == 256 || it7 == obj) {
                it7 = new NavigateAction(11, onNavigate);
                composer.updateRememberedValue(it7);
            }
            SettingsRow(settingsItem2, (NullaryFunction) it7, composer, 0);
            composer.endGroup(false);
            composer.startReplaceGroup(1563930810);
            List<SettingsItem> list2 = secondaryDestinations;
            // secondaryDestinations is a fixed static list, so each iteration lands on the same
            // remembered slot in every pass.
            for (SettingsItem item : list2) {
                // Each row's action is rebuilt when onNavigate changed or the item instance is
                // reported changed. Otherwise the remembered ItemNavigateAction is reused.
                boolean itemChanged = navigateChanged == 256 | composer.changedInstance(item);
                Object key = composer.rememberedValue();
                if (itemChanged || key == obj) {
                    key = new ItemNavigateAction(0, onNavigate, item);
                    composer.updateRememberedValue(key);
                }
                SettingsRow(item, (NullaryFunction) key, composer, 0);
            }
            composer.endGroup(false);
            Spacers.spacer(composer, SizeModifiers.height(base, 16.0f));
            composer.endGroup(true);
        } else {
            composer.skipToGroupEnd();
        }
        // The restart block keeps the original arguments so this page can be recomposed alone.
        RestartScope $this$endRestartGroup = composer.endRestartGroup();
        if ($this$endRestartGroup != null) {
            ScreenRestarter block = new ScreenRestarter(viewModel, modifier, onNavigate, changed, 2);
            $this$endRestartGroup.updateBlock = block;
        }
    }

    /**
     * Draws one settings entry as a full-width clickable card at least 80 high, in the palette's
     * card colour. The card's content is a remembered SettingsRowContent built from the item.
     */
    public static final void SettingsRow(SettingsItem item, NullaryFunction onClick, Context2 composer, int changed) {
        composer.startRestartGroup(984587467);
        int $changed = (composer.changedInstance(item) ? 4 : 2) | changed;
        // A caller that already supplies onClick's slot bits (48) keeps them. Only when that slot
        // is empty does the composer check the instance.
        if ((changed & 48) == 0) {
            $changed = $changed | (composer.changedInstance(onClick) ? 32 : 16);
        }
        // The mask 19 covers the item and onClick "same" bits. When both report unchanged,
        // ($changed & 19) == 18 and the body may be skipped.
        if (composer.shouldExecute((1 & $changed), (($changed & 19) != 18))) {
            Scope minWidth = SizeModifiers.heightRange(SizeModifiers.fillWidth(BaseModifier.instance, 1.0f), 80.0f, 0.0f, 2);
            boolean shadowElevation = false;
            CardColorSet contentColor = CardColorsFactory.colors(((ColorPalette) composer.consume(ColorPaletteKey.local)).cardColor, 0L, composer, 0, 14);
            // Shifting right by 3 moves onClick's slot into the first slot, where clickableCard
            // expects its click parameter.
            Cards.clickableCard(onClick, minWidth, shadowElevation, null, contentColor, null, null, ComposableLambdas.remember(-198656320, new SettingsRowContent(item, 6), composer), composer, ($changed >> 3 & 14) | 0x6000030, 236);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope $this$endRestartGroup = composer.endRestartGroup();
        if ($this$endRestartGroup != null) {
            RowRestarter block = new RowRestarter(item, onClick, changed, 7);
            $this$endRestartGroup.updateBlock = block;
        }
    }

    /**
     * Draws a count tile as a card whose body, StatusTileContent, shows the label and value. The
     * modifier carries the row weight set by the caller.
     */
    public static final void StatusTile(String label, int value, Scope modifier, Context2 composer, int changed) {
        composer.startRestartGroup(-1013427288);
        // value (32 or 16) and modifier (256 or 128) are checked here. label's slot comes only
        // from changed; every caller in this class passes 6.
        int $changed = (composer.changedInt(value) ? 32 : 16)
                | changed
                | (composer.changed(modifier) ? 256 : 128);
        if (composer.shouldExecute((1 & $changed), (($changed & 147) != 146))) {
            // Shifting right by 6 moves the modifier's slot into the card's first parameter slot.
            Cards.card(modifier, null, null, null, null, ComposableLambdas.remember(-1280488074, new StatusTileContent(value, label), composer), composer, ($changed >> 6 & 14) | 196608, 30);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope $this$endRestartGroup = composer.endRestartGroup();
        if ($this$endRestartGroup != null) {
            RowRestarter block = new RowRestarter(label, value, modifier, changed);
            $this$endRestartGroup.updateBlock = block;
        }
    }

    /**
     * Draws a shareable area as a clickable card. The card's click runs trailing, while content
     * and the enabled flag go to SectionCardContent for the card body.
     */
    public static final void SyncSectionCard(SettingsItem item, boolean enabled, NullaryFunction content, NullaryFunction trailing, Context2 composer, int changed) {
        composer.startRestartGroup(-458857285);
        // content's slot is not computed here; callers fill it through changed (384). For example,
        // with item, enabled and trailing unchanged, 384|2|16|1024 = 1426, and 1426 & 1171 = 1170,
        // so the body may be skipped.
        int $changed = changed
                | (composer.changedInstance(item) ? 4 : 2)
                | (composer.changedBoolean(enabled) ? 32 : 16)
                | (composer.changedInstance(trailing) ? 2048 : 1024);
        if (composer.shouldExecute((1 & $changed), (($changed & 1171) != 1170))) {
            // Shifting right by 9 brings trailing's slot down to the first slot, which
            // clickableCard reads for its click parameter.
            Cards.clickableCard(trailing, SizeModifiers.heightRange(SizeModifiers.fillWidth(BaseModifier.instance, 1.0f), 80.0f, 0.0f, 2), false, null, CardColorsFactory.colors(((ColorPalette) composer.consume(ColorPaletteKey.local)).cardColor, 0L, composer, 0, 14), null, null, ComposableLambdas.remember(1762774182, new SectionCardContent(enabled, content, item, 1), composer), composer, ($changed >> 9 & 14) | 0x6000030, 236);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope $this$endRestartGroup = composer.endRestartGroup();
        if ($this$endRestartGroup != null) {
            SectionCardRestarter block = new SectionCardRestarter(item, enabled, content, trailing, changed, 0);
            $this$endRestartGroup.updateBlock = block;
        }
    }
}
