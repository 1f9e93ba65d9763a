/*
 * Draws the chat screen through a Compose-style composer. ChatList gathers the active project,
 * team statuses and a message list, then builds one column: a header surface, an optional picker
 * sheet, a weighted box holding either an empty-state placeholder or a lazy list, and an input
 * bar. ChatMessageBubble draws a single message, and getScheduleIcon builds a vector icon once and
 * caches it. Every composable opens and closes composer groups and nodes in matched pairs.
 * Remembered values are read back in call order, so the remember calls must keep the same sequence
 * on every pass.
 */
package unnamed;

import com.ccisoftwaretoolkit.vdrscopepro.data.local.AppDatabase_Impl;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ChatMessageDao;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ChatMessageEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ProjectEntity;

import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.Flow;
import kotlin.jvm.functions.Function1;

public abstract class ChatComposablesKt {
    /**
     * Cache for getScheduleIcon; it stays null until the first call builds the icon.
     */
    public static VectorIcon scheduleIcon;

    /**
     * Emits a full-width column for one message: a sender header for received messages only, then
     * a rounded surface whose content block gets the message and isOwn.
     */
    public static final void ChatMessageBubble(ChatMessageEntity message, boolean isOwn, Composer composer, int changed) {
        composer.startRestartGroup(576883415);
        // Each parameter adds 4 when the composer reports it changed and 2 otherwise, or 32 versus
        // 16 for isOwn. Example: with both unchanged and changed at 0, dirty is 18, dirty & 0x13
        // is 18 and the second shouldExecute argument is false. With a changed message, dirty is 4
        // | 16 = 20, which masks to 16, so the argument is true.
        int dirty = changed | (composer.changed(message) ? 4 : 2) | (composer.changedBoolean(isOwn) ? 32 : 16);
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            EmptyModifier base = EmptyModifier.INSTANCE;
            Modifier fillWidth = Sizes.fillMaxWidth(base, 1.0F);
            // Own messages are aligned to the opposite side from received ones
            HorizontalAlignment alignment = isOwn ? Alignments.END : Alignments.START;
            ColumnMeasurePolicy columnPolicy = ColumnPolicies.measurePolicy(Arrangements.TOP, alignment, composer, 0);
            int compositeKey = Long.hashCode(composer.compoundKeyHash);
            LocalMap locals = composer.currentLocalMap();
            Modifier materialized = ModifierMaterializer.materialize(composer, fillWidth);
            ComposeUiNode.Companion.getClass();
            NodeConstructor factory = UiNodeSetters.CONSTRUCTOR;
            composer.startNode();
            // On the first pass the composer is inserting, so a new layout node is made from the
            // constructor. Later passes reuse the existing node, and the setters below refresh its
            // policy, locals, key hash and modifier.
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            NodeUpdater.set(UiNodeSetters.SET_POLICY, composer, columnPolicy);
            NodeUpdater.set(UiNodeSetters.SET_LOCALS, composer, locals);
            NodeUpdater.set(UiNodeSetters.SET_KEY_HASH, composer, compositeKey);
            NodeUpdater.apply(composer, UiNodeSetters.APPLY_DEFERRED);
            NodeUpdater.set(UiNodeSetters.SET_MODIFIER, composer, materialized);
            // Every replace group opened in either branch is closed by a matching end(false). Both
            // branches must stay balanced, or the group structure diverges between passes.
            if (!isOwn) {
                composer.startReplaceGroup(1305154027);
                // The header is the sender name, a bullet, then the role, as in "<name> • <role>".
                // It uses the small label style, the primary colour and semi-bold weight.
                String header = Helpers.concat(message.getSenderName(), " \u2022 ", message.getSenderRole());
                TextStyle headerStyle = ((Typography) composer.consume(TypographyLocal.LOCAL)).labelSmall;
                long headerColor = ((ColorScheme) composer.consume(ColorSchemeLocal.LOCAL)).primary;
                FontWeight headerWeight = FontWeight.SEMI_BOLD;
                TextViews.text(header, Paddings.sides(base, 8.0F, 0.0F, 0.0F, 4.0F, 6), headerColor, 0L, headerWeight, 0L, null, 0L, 0,
                        false, 0, 0, headerStyle, composer, 1572912, 0, 131000);
                composer.end(false);
            } else {
                composer.startReplaceGroup(1305481077);
                composer.end(false);
            }
            // Own bubbles use the primary colour directly. Received bubbles use the surface variant
            // at 0.7 alpha.
            long bubbleColor;
            if (isOwn) {
                composer.startReplaceGroup(319209684);
                bubbleColor = ((ColorScheme) composer.consume(ColorSchemeLocal.LOCAL)).primary;
            } else {
                composer.startReplaceGroup(319211423);
                bubbleColor = Colors.withAlpha(0.7F, ((ColorScheme) composer.consume(ColorSchemeLocal.LOCAL)).surfaceVariant);
            }
            // This single end(false) closes whichever replace group the branch above opened.
            composer.end(false);
            // The corner nearest the sender stays sharp
            float topStart = isOwn ? 20.0F : 4.0F;
            float topEnd = !isOwn ? 20.0F : 4.0F;
            // Own bubble: top-start 20 and top-end 4. Received bubble: top-start 4 and top-end 20.
            // Both bottom corners are 20 in every case.
            RoundedCornerShape shape = new RoundedCornerShape(new CornerSize(topStart), new CornerSize(topEnd), new CornerSize(20.0F), new CornerSize(20.0F));
            Surfaces.surface(Sizes.widthIn(base, 300.0F), shape, bubbleColor, 0L, 0.0F, 1.0F, null,
                    ComposableLambdas.remember(275902696, new ChatBubbleContent(message, isOwn), composer), composer, 12779526, 88);
            // Closes the column node opened by startNode above.
            composer.end(true);
        } else {
            // Taken when shouldExecute returns false; the whole body, with its groups and nodes,
            // is skipped.
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        // When a restart scope exists, it is given the same message, isOwn and changed values, so
        // a later restart has the inputs of this pass.
        if (scope != null) {
            scope.updateBlock = new ChatBubbleContent(message, isOwn, changed);
        }
    }

    /**
     * Builds the whole chat screen, either for the view model's active project or for a direct
     * conversation, with padding applied to the root column.
     */
    public static final void ChatList(MainViewModel viewModel, PaddingValues padding, Composer composer, int changed) {
        FieldDataStore repository = viewModel.prefs;
        composer.startRestartGroup(-1299812995);
        // Same dirty-bit scheme as ChatMessageBubble: 4 or 2 for viewModel, compared by instance,
        // and 32 or 16 for padding.
        int dirty = changed | (composer.changedInstance(viewModel) ? 4 : 2) | (composer.changed(padding) ? 32 : 16);
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            MutableValue currentProject = StateCollector.collectAsState(viewModel.activeProjectFlow, composer);
            MutableValue members = StateCollector.collectAsState(viewModel.teamStatusesFlow, composer);
            // This id is passed to the picker sheet and to the message items. The
            // direct-conversation query below fetches it again.
            String currentUserId = repository.getOrCreateMemberId();
            ChatMessageDao messageDao = repository.chatDao;
            // Each remembered value is created only on the first pass, when rememberedValue returns the empty
            // slot. It is stored with updateRememberedValue so later passes reuse the same holder.
            Object remembered = composer.rememberedValue();
            EmptyValue emptySlot = ComposerDefaults.EMPTY;
            if (remembered == emptySlot) {
                remembered = StateFactory.mutable(null);
                composer.updateRememberedValue(remembered);
            }
            // Null while the project chat is shown, otherwise the other side of a direct conversation
            MutableValue chatPartnerId = (MutableValue) remembered;
            Flow messagesFlow;
            if ((String) chatPartnerId.getValue() == null) {
                ProjectEntity project = (ProjectEntity) currentProject.getValue();
                String projectId = project != null ? project.getId() : null;
                // Both branches pass the database and the chat_messages table name to c3a.a; only
                // the query differs. With no partner, the channel query takes the active project's
                // id, or null when no project is set.
                messagesFlow = c3a.a((AppDatabase_Impl) ((ChatMessageDaoImpl) messageDao).database, new String[]{"chat_messages"},
                        new ChannelMessagesQuery(projectId, 5));
            } else {
                String partnerId = (String) chatPartnerId.getValue();
                // The direct-conversation query is keyed by both ids, own id first and partner id
                // second.
                String ownId = repository.getOrCreateMemberId();
                messagesFlow = c3a.a((AppDatabase_Impl) ((ChatMessageDaoImpl) messageDao).database, new String[]{"chat_messages"},
                        new ConversationQuery(ownId, partnerId, 0));
            }
            ReadableValue messages = StateCollector.collectListAsState(messagesFlow, composer);
            Object rememberedText = composer.rememberedValue();
            if (rememberedText == emptySlot) {
                // Draft text held across passes; it starts empty and is handed to the input bar.
                rememberedText = StateFactory.mutable("");
                composer.updateRememberedValue(rememberedText);
            }
            MutableValue messageText = (MutableValue) rememberedText;
            LazyListState listState = LazyListStates.rememberLazyListState(0, composer, 3);
            Object rememberedVisible = composer.rememberedValue();
            if (rememberedVisible == emptySlot) {
                rememberedVisible = StateFactory.mutable(Boolean.FALSE);
                composer.updateRememberedValue(rememberedVisible);
            }
            MutableValue pickerVisible = (MutableValue) rememberedVisible;
            // The message count and the partner id are the keys given to launchedEffect, so a new
            // or removed message, or a switched conversation, changes its key set.
            Integer messageCount = ((List) messages.getValue()).size();
            String partnerValue = (String) chatPartnerId.getValue();
            // The bitwise | runs both changed calls on every pass. With ||, the second call would
            // be skipped whenever the first is true, and the recorded slots would stop lining up
            // between passes. The effect object is rebuilt only when messages or listState change.
            boolean scrollKeysChanged = composer.changed(messages) | composer.changed(listState);
            Object scrollEffect = composer.rememberedValue();
            if (scrollKeysChanged || scrollEffect == emptySlot) {
                scrollEffect = new ScrollToNewestEffect(listState, messages, null, 23);
                composer.updateRememberedValue(scrollEffect);
            }
            LaunchedEffects.launchedEffect(messageCount, partnerValue, scrollEffect, composer);
            Modifier fillMax = Sizes.fillMaxSize;
            Modifier rootModifier = Backgrounds.background(Paddings.fromValues(fillMax, padding), MaterialTheme.colorScheme(composer).background,
                    RectangleShapes.RECTANGLE);
            ColumnMeasurePolicy columnPolicy = ColumnPolicies.measurePolicy(Arrangements.TOP, Alignments.START, composer, 0);
            int compositeKey = Long.hashCode(composer.compoundKeyHash);
            LocalMap locals = composer.currentLocalMap();
            Modifier materialized = ModifierMaterializer.materialize(composer, rootModifier);
            ComposeUiNode.Companion.getClass();
            NodeConstructor factory = UiNodeSetters.CONSTRUCTOR;
            composer.startNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            NodeSetter setPolicy = UiNodeSetters.SET_POLICY;
            NodeUpdater.set(setPolicy, composer, columnPolicy);
            NodeSetter setLocals = UiNodeSetters.SET_LOCALS;
            NodeUpdater.set(setLocals, composer, locals);
            NodeSetter setKey = UiNodeSetters.SET_KEY_HASH;
            NodeUpdater.set(setKey, composer, compositeKey);
            NodeHook applyKey = UiNodeSetters.APPLY_DEFERRED;
            NodeUpdater.apply(composer, applyKey);
            NodeSetter setModifier = UiNodeSetters.SET_MODIFIER;
            NodeUpdater.set(setModifier, composer, materialized);
            long surfaceColor = MaterialTheme.colorScheme(composer).surface;
            EmptyModifier base = EmptyModifier.INSTANCE;
            Surfaces.surface(Sizes.fillMaxWidth(base, 1.0F), null, surfaceColor, 0L, 1.0F, 0.0F,
                    BorderStroke.of(0.5F, Colors.withAlpha(0.5F, MaterialTheme.colorScheme(composer).outlineVariant)),
                    ComposableLambdas.remember(-1038777330, new ComposableBlocks((Object) members, chatPartnerId,
                            (Object) currentProject,
                            (Object) pickerVisible, 2), composer),
                    composer, 12607494, 42);
            // The sheet, its remembered dismiss action and its sheet state live inside this
            // replace group, so they exist only while pickerVisible is true.
            if ((Boolean) pickerVisible.getValue()) {
                composer.startReplaceGroup(1340190669);
                Object dismissAction = composer.rememberedValue();
                if (dismissAction == emptySlot) {
                    // Created once and then reused, so the dismiss callback given to the sheet is
                    // the same object on every pass while the sheet stays open.
                    dismissAction = new HidePickerAction(pickerVisible, 14);
                    composer.updateRememberedValue(dismissAction);
                }
                Function0 onDismiss = (Function0) dismissAction;
                SheetState sheetState = BottomSheets.rememberSheetState(composer);
                long sheetColor = MaterialTheme.colorScheme(composer).surface;
                ComposableBlock sheetContent = ComposableLambdas.remember(1136440492,
                        new ScreenContentLambda(chatPartnerId, pickerVisible, members, currentUserId, 1), composer);
                BottomSheets.modalBottomSheet(onDismiss, null, sheetState, 0.0F, false, null, sheetColor, 0L, 0L,
                        BottomSheetDefaults.dragHandle, null, null, sheetContent, composer, 6);
                composer.end(false);
            } else {
                composer.startReplaceGroup(1343360047);
                composer.end(false);
            }
            // Weight 1 with fill true gives this box the column's remaining height, leaving room
            // for the input bar added after it.
            WeightModifier weightModifier = new WeightModifier(1.0F, true);
            BoxLayoutPolicy boxPolicy = BoxLayouts.policy(Alignments.TOP_START, false);
            int boxKey = Long.hashCode(composer.compoundKeyHash);
            LocalMap boxLocals = composer.currentLocalMap();
            Modifier boxModifier = ModifierMaterializer.materialize(composer, weightModifier);
            composer.startNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            NodeUpdater.set(setPolicy, composer, boxPolicy);
            NodeUpdater.set(setLocals, composer, boxLocals);
            // setKeyHash takes the key hash, the key setter and the apply hook together, covering
            // the two separate calls made for the root column.
            NodeHelpers.setKeyHash(boxKey, composer, setKey, composer, applyKey);
            NodeUpdater.set(setModifier, composer, boxModifier);
            // An empty list shows a centred placeholder column padded 32 on every side. Any
            // message at all switches to the lazy list.
            if (((List) messages.getValue()).isEmpty()) {
                composer.startReplaceGroup(-1317876117);
                Modifier emptyModifier = Paddings.all(fillMax, 32.0F);
                HorizontalAlignment centerHorizontally = Alignments.CENTER_HORIZONTALLY;
                ColumnMeasurePolicy emptyPolicy = ColumnPolicies.measurePolicy(Arrangements.CENTER, centerHorizontally, composer, 54);
                int emptyKey = Long.hashCode(composer.compoundKeyHash);
                LocalMap emptyLocals = composer.currentLocalMap();
                Modifier emptyMaterialized = ModifierMaterializer.materialize(composer, emptyModifier);
                composer.startNode();
                if (composer.inserting) {
                    composer.createNode(factory);
                } else {
                    composer.useNode();
                }
                NodeUpdater.set(setPolicy, composer, emptyPolicy);
                NodeUpdater.set(setLocals, composer, emptyLocals);
                NodeHelpers.setKeyHash(emptyKey, composer, setKey, composer, applyKey);
                NodeUpdater.set(setModifier, composer, emptyMaterialized);
                // The chat icon is built on first use and cached in ChatBubbleOutlineIcon.cached. Every later empty state
                // reuses that instance.
                VectorIcon chatIcon = ChatBubbleOutlineIcon.cached;
                if (chatIcon == null) {
                    VectorIconBuilder builder = new VectorIconBuilder("Outlined.ChatBubbleOutline", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                    SolidFill fill = new SolidFill(Colors.BLACK);
                    PathBuilder path = PathUtils.moveAndLine(20.0F, 2.0F, 4.0F, 2.0F);
                    path.curveToRelative(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
                    path.verticalLineRelative(18.0F);
                    path.lineToRelative(4.0F, -4.0F);
                    path.horizontalLineRelative(14.0F);
                    path.curveToRelative(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                    path.lineTo(22.0F, 4.0F);
                    path.curveToRelative(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F);
                    PathUtils.closeMoveLine(path, 20.0F, 16.0F, 6.0F, 16.0F);
                    path.lineToRelative(-2.0F, 2.0F);
                    PathHelpers.lineToThenRelative(path, 4.0F, 4.0F, 16.0F, 12.0F);
                    VectorIconBuilder.addPath(builder, path.nodes, 0, fill);
                    chatIcon = builder.build();
                    ChatBubbleOutlineIcon.cached = chatIcon;
                }
                // The icon is 64 units square and tinted primary at 0.2 alpha. The two lines of
                // text below use onSurface at 0.6 and 0.4 alpha.
                IconViews.icon(chatIcon, null, Sizes.size(base, 64.0F), Colors.withAlpha(0.2F, MaterialTheme.colorScheme(composer).primary), composer, 432, 0);
                Spacers.spacer(composer, Sizes.height(base, 16.0F));
                TextStyle titleStyle = MaterialTheme.typography(composer).titleMedium;
                TextViews.text("No messages yet", null, Colors.withAlpha(0.6F, MaterialTheme.colorScheme(composer).onSurface), 0L, null, 0L, null, 0L, 0, false, 0, 0,
                        titleStyle, composer, 6, 0, 131066);
                TextStyle bodyStyle = MaterialTheme.typography(composer).bodySmall;
                TextViews.text("Start the conversation by typing below.", null, Colors.withAlpha(0.4F, MaterialTheme.colorScheme(composer).onSurface), 0L, null, 0L,
                        new TextAlignValue(3), 0L, 0, false, 0, 0, bodyStyle, composer, 6, 0, 130042);
                // Closes the placeholder column opened by startNode, then the replace group. The
                // closes must mirror the opens in reverse order.
                composer.end(true);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-1316651245);
                // 16 units of padding on every edge and 12 units between items.
                PaddingValues contentPadding = new PaddingValues(16.0F, 16.0F, 16.0F, 16.0F);
                SpacedArrangement spacing = new SpacedArrangement(12.0F, true, new AlignLambda(4));
                // The bitwise | again keeps all three changed calls running on each pass. The
                // items block is rebuilt when the message list, the current user id or the view
                // model changes; otherwise the remembered block is reused.
                boolean itemsChanged = composer.changed(messages) | composer.changed(currentUserId)
                        | composer.changedInstance(viewModel);
                Object itemsContent = composer.rememberedValue();
                if (itemsChanged || itemsContent == emptySlot) {
                    itemsContent = new ChatMessagesContent(messages, currentUserId, viewModel, 5);
                    composer.updateRememberedValue(itemsContent);
                }
                LazyLists.column(fillMax, listState, contentPadding, spacing, null, null, false, null, (Function1) itemsContent,
                        composer, 24966, 488);
                composer.end(false);
            }
            // Closes the message box. The input bar below is then added as the last child of the
            // root column, which is closed by the final end(true).
            composer.end(true);
            // The input bar receives the project, draft text, view model and partner holders, so
            // it reads the same state as the list above.
            Surfaces.surface(Sizes.fillMaxWidth(base, 1.0F), null, 0L, 0L, 3.0F, 8.0F, null,
                    ComposableLambdas.remember(1746160901, new ChatInputBar(currentProject, messageText, viewModel, chatPartnerId),
                            composer),
                    composer, 12804102, 78);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            // The restart scope keeps viewModel, padding and the original changed flags for a
            // later recomposition.
            scope.updateBlock = new ChatListRestart(viewModel, padding, changed, 0);
        }
    }

    /**
     * Returns the cached icon when present. Otherwise it builds the icon on a 24-unit square with
     * a black solid fill, stores it in scheduleIcon, and returns that same instance on later
     * calls.
     */
    public static final VectorIcon getScheduleIcon() {
        VectorIcon cached = scheduleIcon;
        if (cached != null) {
            return cached;
        }
        VectorIconBuilder builder = new VectorIconBuilder("Outlined.Schedule", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
        SolidFill fill = new SolidFill(Colors.BLACK);
        PathBuilder path = Helpers.startPath(11.99F, 2.0F);
        // The first subpath passes through (2,12), (12,22) and (22,12) and back to its start, an
        // outline about 10 units from (12,12). The next starts at (12,20) and uses offsets of 8,
        // tracing a smaller loop inside it.
        path.curveTo(6.47F, 2.0F, 2.0F, 6.48F, 2.0F, 12.0F);
        path.reflectiveCurveToRelative(4.47F, 10.0F, 9.99F, 10.0F);
        path.curveTo(17.52F, 22.0F, 22.0F, 17.52F, 22.0F, 12.0F);
        path.reflectiveCurveTo(17.52F, 2.0F, 11.99F, 2.0F);
        path.close();
        path.moveTo(12.0F, 20.0F);
        path.curveToRelative(-4.42F, 0.0F, -8.0F, -3.58F, -8.0F, -8.0F);
        path.reflectiveCurveToRelative(3.58F, -8.0F, 8.0F, -8.0F);
        path.reflectiveCurveToRelative(8.0F, 3.58F, 8.0F, 8.0F);
        path.reflectiveCurveToRelative(-3.58F, 8.0F, -8.0F, 8.0F);
        PathUtils.closeMoveLine(path, 12.5F, 7.0F, 11.0F, 7.0F);
        path.verticalLineRelative(6.0F);
        path.lineToRelative(5.25F, 3.15F);
        PathUtils.twoLinesRelativeClose(path, 0.75F, -1.23F, -4.5F, -2.67F);
        VectorIconBuilder.addPath(builder, path.nodes, 0, fill);
        return scheduleIcon = builder.build();
    }
}
