/*
 * Runs one of sixteen numbered UI or action blocks, or a fallback, chosen by caseId, each reading
 * four captured values cast to the types that case expects. Rendering cases take a UiComposer and
 * an int change mask, ask shouldRender whether to draw, and otherwise call skipGroup; drawing
 * cases emit layout nodes, text and buttons, caching click lambdas in the composer's remembered
 * slot. Delegating cases forward their captures to a view helper with a fixed flag value. Case 15
 * instead takes two strings and writes identity settings into the view model and preferences.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ProjectEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ReportEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.SiteEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.TeamStatusEntity;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class ComposableBlocks implements TwoArgFunction {
    /**
     * Selects the branch in invoke; any value outside 0 to 15, negatives included, runs the final
     * fallback branch.
     */
    public final int caseId;
    /**
     * The captures carry no fixed type; each case casts them itself, so a capture of the wrong
     * type for the chosen caseId fails with ClassCastException when invoke runs.
     */
    public final Object captureA;
    public final Object captureB;
    public final Object captureC;
    public final Object captureD;


    /**
     * The second parameter goes to captureD and the third and fourth go to captureB and captureC,
     * so argument order differs from field order.
     */
    public ComposableBlocks(Object captureA, MutableValue captureD, Object captureB, Object captureC, int caseId) {
        this.caseId = caseId;
        this.captureA = captureA;
        this.captureD = captureD;
        this.captureB = captureB;
        this.captureC = captureC;
    }

    /**
     * Here the third parameter fills captureD and the fourth fills captureC, the reverse of their
     * position in the parameter list.
     */
    public ComposableBlocks(Object captureA, Object captureB, MutableValue captureD, MutableValue captureC, int caseId) {
        this.caseId = caseId;
        this.captureA = captureA;
        this.captureB = captureB;
        this.captureD = captureD;
        this.captureC = captureC;
    }

    /**
     * Parameters map to captures A to D in order; only captureD is typed as MutableValue.
     */
    public ComposableBlocks(Object captureA, Object captureB, Object captureC, MutableValue captureD, int caseId) {
        this.caseId = caseId;
        this.captureA = captureA;
        this.captureB = captureB;
        this.captureC = captureC;
        this.captureD = captureD;
    }

    // The first int only tells this overload apart; the second one selects the case.
    public ComposableBlocks(Object captureA, Object captureB, Object captureC, Object captureD, int variant, int caseId) {
        this.caseId = caseId;
        this.captureA = captureA;
        this.captureB = captureB;
        this.captureC = captureC;
        this.captureD = captureD;
    }

    /**
     * Fixes caseId at 10 and maps the project to captureC and onSelectTab to captureB, matching
     * the fields case 10 reads.
     */
    public ComposableBlocks(MainViewModel mainViewModel, ProjectEntity projectEntity, MutableValue selectedTab, MutableValue onSelectTab) {
        this.caseId = 10;
        this.captureA = mainViewModel;
        this.captureC = projectEntity;
        this.captureD = selectedTab;
        this.captureB = onSelectTab;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.caseId;

        if (i == 0) {
            List list = (List) this.captureA;
            OneArgFunction onItem = (OneArgFunction) this.captureB;
            ProjectEntity projectEntity = (ProjectEntity) this.captureC;
            MutableValue itemState = (MutableValue) this.captureD;
            UiComposer composer = (UiComposer) obj;
            int intValue = ((Number) obj2).intValue();
            // shouldRender gets bit 0 of the mask and whether its low two bits differ from 2: mask
            // 2 gives 0 and false, mask 3 gives 1 and true; when it returns false the group is
            // skipped and nothing is drawn.
            if (composer.shouldRender(intValue & 1, (intValue & 3) != 2)) {
                // Caps the item column at a height of 420.
                UiModifier modifier2 = SizeModifiers.heightIn(BaseModifier.INSTANCE, 0.0f, 420.0f, 1);
                // The non-short-circuit | makes every changed call run each time; the item lambda
                // is rebuilt only when the list, callback or project changes, so itemState is
                // fixed to the holder of the first build.
                boolean changed = composer.changedInstance(list) | composer.changed(onItem) | composer.changed(projectEntity);
                Object internalThis = composer.rememberedValue();
                if (changed || internalThis == ComposerSentinels.EMPTY) {
                    internalThis = new ListContentLambda(list, onItem, itemState, projectEntity, 0);
                    composer.updateRememberedValue(internalThis);
                }
                LazyLists.column(modifier2, null, null, null, null, null, false, null, (OneArgFunction) internalThis, composer, 6, 510);
            } else {
                composer.skipGroup();
            }
            return Unit.INSTANCE;
        }

        if (i == 1) {
            UiModifier baseModifier = (UiModifier) this.captureA;
            MutableValue hostState = (MutableValue) this.captureD;
            ContentLambda content = (ContentLambda) this.captureB;
            ActionHost actionHost = (ActionHost) this.captureC;
            UiComposer composer = (UiComposer) obj;
            int intValue2 = ((Number) obj2).intValue();
            if (composer.shouldRender(intValue2 & 1, (intValue2 & 3) != 2)) {
                // Only the EMPTY sentinel triggers creation, so this setter lambda is built once
                // per slot and keeps the first hostState it saw.
                Object internalThis2 = composer.rememberedValue();
                if (internalThis2 == ComposerSentinels.EMPTY) {
                    internalThis2 = new StateSetterLambda(hostState, 1);
                    composer.updateRememberedValue(internalThis2);
                }
                UiModifier modifier3 = CallbackModifiers.withCallback(baseModifier, (OneArgFunction) internalThis2);
                BoxLayoutPolicy boxPolicy = BoxLayouts.policy(Alignments.boxAlign, true);
                // The compound key hash is folded from long to int before being stored on the
                // node.
                int hashCodeOf = Long.hashCode(composer.compoundKeyHash);
                LocalsMap locals = composer.currentLocals();
                UiModifier materialized = ModifierMaterializer.materialize(composer, modifier3);
                NodeConstructor constructor = UiNodeOps.CONSTRUCTOR;
                // Node emission must follow this order: start the node, create it while inserting
                // or reuse the existing one, set policy, locals, key hash and modifier, draw the
                // children, then close with end(true).
                composer.startNode();
                if (composer.inserting) {
                    composer.createNode(constructor);
                } else {
                    composer.useNode();
                }
                NodeUpdates.set(UiNodeOps.SET_MEASURE_POLICY, composer, boxPolicy);
                NodeUpdates.set(UiNodeOps.SET_LOCALS, composer, locals);
                NodeUpdates.set(UiNodeOps.SET_KEY_HASH, composer, Integer.valueOf(hashCodeOf));
                NodeUpdates.apply(composer, UiNodeOps.APPLY_HOOK);
                NodeUpdates.set(UiNodeOps.SET_MODIFIER, composer, materialized);
                // Content draws inside the box first, then the action host, both before the node
                // is closed.
                content.invoke(composer, 0);
                Object internalThis3 = composer.rememberedValue();
                // The action lambda over hostState is likewise created only once per slot.
                if (internalThis3 == ComposerSentinels.EMPTY) {
                    internalThis3 = new StateActionLambda(hostState, 6);
                    composer.updateRememberedValue(internalThis3);
                }
                actionHost.render((NoArgFunction) internalThis3, composer, 6);
                composer.end(true);
            } else {
                composer.skipGroup();
            }
            return Unit.INSTANCE;
        }

        if (i == 2) {
            ObservableValue teamStatuses = (ObservableValue) this.captureA;
            MutableValue selectedMember = (MutableValue) this.captureD;
            ObservableValue currentProject = (ObservableValue) this.captureB;
            MutableValue menuState = (MutableValue) this.captureC;
            UiComposer composer = (UiComposer) obj;
            int intValue3 = ((Number) obj2).intValue();
            VerticalAlignment centerAlign = Alignments.rowVerticalAlign;
            if (composer.shouldRender(intValue3 & 1, (intValue3 & 3) != 2)) {
                BaseModifier base = BaseModifier.INSTANCE;
                // Outer row with padding 16 and 12, items spaced 12 apart and vertically centred.
                UiModifier rowModifier = PaddingModifiers.padding(base, 16.0f, 12.0f);
                RowLayoutPolicy rowMeasurePolicy = RowLayouts.policy(new SpacedArrangement(12.0f, true, new ArrangementLambda(4)), centerAlign, composer, 54);
                int hashCodeOf2 = Long.hashCode(composer.compoundKeyHash);
                LocalsMap rowLocals = composer.currentLocals();
                UiModifier rowMaterialized = ModifierMaterializer.materialize(composer, rowModifier);
                NodeConstructor rowConstructor = UiNodeOps.CONSTRUCTOR;
                composer.startNode();
                if (composer.inserting) {
                    composer.createNode(rowConstructor);
                } else {
                    composer.useNode();
                }
                NodeUpdates.set(UiNodeOps.SET_MEASURE_POLICY, composer, rowMeasurePolicy);
                NodeUpdates.set(UiNodeOps.SET_LOCALS, composer, rowLocals);
                NodeUpdates.set(UiNodeOps.SET_KEY_HASH, composer, Integer.valueOf(hashCodeOf2));
                NodeUpdates.apply(composer, UiNodeOps.APPLY_HOOK);
                NodeUpdates.set(UiNodeOps.SET_MODIFIER, composer, rowMaterialized);
                // Find the status entry of the selected member, if any.
                Iterator it = ((List) teamStatuses.getValue()).iterator();
                Object match = null;
                while (it.hasNext()) {
                    Object next = it.next();
                    // The first status whose memberId equals the selected id wins; with no match
                    // target stays null.
                    if (Intrinsics.areEqual(((TeamStatusEntity) next).getMemberId(), (String) selectedMember.getValue())) {
                        match = next;
                        break;
                    }
                }
                TeamStatusEntity target = (TeamStatusEntity) match;
                RoundedShape circle = Shapes.CIRCLE;
                long avatarColor;
                // The two branches open groups with different keys so their slots stay apart; no
                // selection takes the channel colour, any selection the member colour.
                if ((String) selectedMember.getValue() == null) {
                    composer.startGroup(1980597370);
                    avatarColor = ((AppColors) composer.consume(ThemeColorLocals.LOCAL_COLORS)).channelColor;
                } else {
                    composer.startGroup(1980598908);
                    avatarColor = ((AppColors) composer.consume(ThemeColorLocals.LOCAL_COLORS)).memberColor;
                }
                composer.end(false);
                // A 40-unit circular avatar whose inner content comes from a remembered lambda
                // over selectedMember.
                SurfaceLayout.surface(SizeModifiers.size(base, 40.0f), circle, avatarColor, 0L, 0.0f, 0.0f, null, ComposableLambdas.remember(717332911, new StateContentLambda(selectedMember, 6), composer), composer, 12582918, 120);
                // Weight 1 lets this column take the row width left after the avatar and the menu
                // button.
                WeightModifier rowScope2 = new WeightModifier(1.0f, true);
                ColumnLayoutPolicy columnMeasurePolicy = ColumnLayouts.policy(Arrangements.verticalDefault, Alignments.columnHorizontalAlign, composer, 0);
                int hashCodeOf4 = Long.hashCode(composer.compoundKeyHash);
                LocalsMap columnLocals = composer.currentLocals();
                UiModifier columnMaterialized = ModifierMaterializer.materialize(composer, rowScope2);
                NodeConstructor columnConstructor = UiNodeOps.CONSTRUCTOR;
                composer.startNode();
                if (composer.inserting) {
                    composer.createNode(columnConstructor);
                } else {
                    composer.useNode();
                }
                NodeUpdates.set(UiNodeOps.SET_MEASURE_POLICY, composer, columnMeasurePolicy);
                NodeUpdates.set(UiNodeOps.SET_LOCALS, composer, columnLocals);
                NodeUpdates.set(UiNodeOps.SET_KEY_HASH, composer, Integer.valueOf(hashCodeOf4));
                NodeUpdates.apply(composer, UiNodeOps.APPLY_HOOK);
                NodeUpdates.set(UiNodeOps.SET_MODIFIER, composer, columnMaterialized);
                String title;
                // A selected member gives its display name, or Unknown Member when no status
                // matched or the name is null; with no selection a current project gives its name
                // or Project Chat; otherwise Organization Broadcast.
                if ((String) selectedMember.getValue() != null) {
                    if (target != null) {
                        title = target.getDisplayName();
                        if (title == null) {
                            title = "Unknown Member";
                        }
                    } else {
                        title = "Unknown Member";
                    }
                } else if ((ProjectEntity) currentProject.getValue() != null) {
                    ProjectEntity project = (ProjectEntity) currentProject.getValue();
                    if (project != null) {
                        title = project.getName();
                        if (title == null) {
                            title = "Project Chat";
                        }
                    } else {
                        title = "Project Chat";
                    }
                } else {
                    title = "Organization Broadcast";
                }
                LocalKey typographyKey = TypographyLocals.LOCAL_TYPOGRAPHY;
                TextStyleSpec titleStyle = ((TextStyles) composer.consume(typographyKey)).titleStyle;
                TextViews.text(title, null, 0L, 0L, FontWeights.strong, 0L, null, 0L, 2, false, 1, 0, titleStyle, composer, 1572864, 24960, 110526);
                // The status line is a nested row inside the column, emitted with the same node
                // steps as the outer layouts.
                RowLayoutPolicy statusRowPolicy = RowLayouts.policy(Arrangements.horizontalDefault, centerAlign, composer, 48);
                int hashCodeOf5 = Long.hashCode(composer.compoundKeyHash);
                LocalsMap statusLocals = composer.currentLocals();
                UiModifier statusMaterialized = ModifierMaterializer.materialize(composer, base);
                composer.startNode();
                if (composer.inserting) {
                    composer.createNode(columnConstructor);
                } else {
                    composer.useNode();
                }
                NodeUpdates.set(UiNodeOps.SET_MEASURE_POLICY, composer, statusRowPolicy);
                NodeUpdates.set(UiNodeOps.SET_LOCALS, composer, statusLocals);
                NodeHelpers.setKeyHash(hashCodeOf5, composer, UiNodeOps.SET_KEY_HASH, composer, UiNodeOps.APPLY_HOOK);
                NodeUpdates.set(UiNodeOps.SET_MODIFIER, composer, statusMaterialized);
                // The presence dot and Active now or Offline appear only when a member is selected
                // and has a status; every other state shows Shared channel or Private
                // conversation, each branch in its own keyed group.
                if ((String) selectedMember.getValue() != null && target != null) {
                    composer.startGroup(1644280633);
                    // Only the exact string OFFLINE counts as offline; any other status, null
                    // included, shows as active.
                    boolean offline = Intrinsics.areEqual(target.getStatus(), "OFFLINE");
                    // An 8-unit clipped circle filled with a fixed colour when active and the
                    // muted colour when offline.
                    BoxLayouts.box(BackgroundModifiers.background(ClipModifiers.clip(SizeModifiers.size(base, 8.0f), circle), !offline ? Colors.fromArgb(4283215696L) : ColorValues.MUTED, DefaultShapes.RECTANGLE), composer, 0);
                    Spacers.spacer(composer, SizeModifiers.width(base, 6.0f));
                    String statusText = !offline ? "Active now" : "Offline";
                    TextStyleSpec captionStyle = ((TextStyles) composer.consume(typographyKey)).captionStyle;
                    // Caption text uses the theme text colour at 60 percent alpha.
                    TextViews.text(statusText, null, ColorValues.withAlpha(0.6f, ((AppColors) composer.consume(ThemeColorLocals.LOCAL_COLORS)).textColor), 0L, null, 0L, null, 0L, 0, false, 0, 0, captionStyle, composer, 0, 0, 131066);
                    composer.end(false);
                } else {
                    composer.startGroup(1645088338);
                    String channelText = (String) selectedMember.getValue() == null ? "Shared channel" : "Private conversation";
                    TextStyleSpec captionStyle = ((TextStyles) composer.consume(typographyKey)).captionStyle;
                    TextViews.text(channelText, null, ColorValues.withAlpha(0.6f, ((AppColors) composer.consume(ThemeColorLocals.LOCAL_COLORS)).textColor), 0L, null, 0L, null, 0L, 0, false, 0, 0, captionStyle, composer, 0, 0, 131066);
                    composer.end(false);
                }
                // These two calls close the status row and then the column, in that order.
                composer.end(true);
                composer.end(true);
                // The menu lambda over menuState is created once per slot, on the EMPTY sentinel
                // only.
                Object menuAction = composer.rememberedValue();
                if (menuAction == ComposerSentinels.EMPTY) {
                    menuAction = new StateActionLambda(menuState, 15);
                    composer.updateRememberedValue(menuAction);
                }
                ActionButtons.button((NoArgFunction) menuAction, null, false, Shapes.rounded(12.0f), null, composer, 1572870);
                // Closes the outer row, after the button so the button sits inside it.
                composer.end(true);
            } else {
                composer.skipGroup();
            }
            return Unit.INSTANCE;
        }

        if (i == 3) {
            NoArgFunction action = (NoArgFunction) this.captureA;
            UiModifier modifier = (UiModifier) this.captureB;
            ItemState itemState = (ItemState) this.captureC;
            ItemActions itemActions = (ItemActions) this.captureD;
            UiComposer composer = (UiComposer) obj;
            // Draws without a shouldRender check, ignoring the mask and passing a fixed flag
            // through ChangedFlags.update.
            ItemViews.content(action, modifier, itemState, itemActions, composer, ChangedFlags.update(1));
            return Unit.INSTANCE;
        }

        if (i == 4) {
            String memberId = (String) this.captureA;
            MutableValue targetState = (MutableValue) this.captureD;
            MutableValue pendingState = (MutableValue) this.captureB;
            MutableValue openState = (MutableValue) this.captureC;
            UiComposer composer = (UiComposer) obj;
            int intValue = ((Number) obj2).intValue();
            if (!composer.shouldRender(intValue & 1, (intValue & 3) != 2)) {
                composer.skipGroup();
            } else if (StringChecks.isBlank(memberId)) {
                composer.startGroup(303360912);
                composer.end(false);
            } else {
                composer.startGroup(-1929888470);
                // The click lambda is rebuilt when memberId changes; the three state holders are
                // reused from the first build.
                boolean changed = composer.changed(memberId);
                Object internalThis = composer.rememberedValue();
                if (changed || internalThis == ComposerSentinels.EMPTY) {
                    ClickLambda onClick = new ClickLambda(memberId, targetState, pendingState, openState, 11);
                    composer.updateRememberedValue(onClick);
                    internalThis = onClick;
                }
                Buttons.textButton((NoArgFunction) internalThis, null, false, null, null, null, MemberLabels.primary, composer, 805306368, 510);
                composer.end(false);
            }
            return Unit.INSTANCE;
        }

        if (i == 5) {
            MainViewModel queueCount = (MainViewModel) this.captureA;
            MediaAssetEntity suggestions = (MediaAssetEntity) this.captureB;
            NoArgFunction onDone = (NoArgFunction) this.captureC;
            MutableValue assetState = (MutableValue) this.captureD;
            UiComposer composer = (UiComposer) obj;
            int intValue2 = ((Number) obj2).intValue();
            if (composer.shouldRender(intValue2 & 1, (intValue2 & 3) != 2)) {
                // Rebuilt when the view model instance, the asset or onDone changes; assetState is
                // not compared.
                boolean nextRdIndex = composer.changedInstance(queueCount) | composer.changed(suggestions) | composer.changed(onDone);
                Object internalThis = composer.rememberedValue();
                if (nextRdIndex || internalThis == ComposerSentinels.EMPTY) {
                    internalThis = new ClickLambda(queueCount, suggestions, onDone, assetState, 10);
                    composer.updateRememberedValue(internalThis);
                }
                Buttons.textButton((NoArgFunction) internalThis, null, false, Shapes.rounded(8.0f), null, null, MemberLabels.media, composer, 805306368, 502);
                return Unit.INSTANCE;
            }
            composer.skipGroup();
            return Unit.INSTANCE;
        }

        if (i == 6) {
            SiteEntity siteEntity = (SiteEntity) this.captureA;
            Location location = (Location) this.captureB;
            NoArgFunction transform = (NoArgFunction) this.captureC;
            SelectionCallback left = (SelectionCallback) this.captureD;
            UiComposer composer = (UiComposer) obj;
            // Forwards all four captures to the marker view and ignores the mask.
            SiteMapViews.siteMarker(siteEntity, location, transform, left, composer, ChangedFlags.update(385));
            return Unit.INSTANCE;
        }

        if (i == 7) {
            List pins = (List) this.captureA;
            String selectedId = (String) this.captureB;
            NoArgFunction metadata = (NoArgFunction) this.captureC;
            SelectionCallback onPinSelected = (SelectionCallback) this.captureD;
            UiComposer composer = (UiComposer) obj;
            // Forwards all four captures to the pin list view and ignores the mask.
            SiteMapViews.pinList(pins, selectedId, metadata, onPinSelected, composer, ChangedFlags.update(385));
            return Unit.INSTANCE;
        }

        if (i == 8) {
            SiteEntity site = (SiteEntity) this.captureA;
            MainViewModel viewModel = (MainViewModel) this.captureB;
            Context navController = (Context) this.captureC;
            MutableValue selectedTab = (MutableValue) this.captureD;
            UiComposer composer = (UiComposer) obj;
            int intValue3 = ((Number) obj2).intValue();
            if (composer.shouldRender(intValue3 & 1, (intValue3 & 3) != 2)) {
                // Rebuilt when the site, view model or context changes; selectedTab is taken from
                // the first build.
                boolean changed = composer.changed(site) | composer.changedInstance(viewModel) | composer.changedInstance(navController);
                Object nextRdIndex2 = composer.rememberedValue();
                if (changed || nextRdIndex2 == ComposerSentinels.EMPTY) {
                    ClickLambda onClick = new ClickLambda(site, viewModel, navController, selectedTab, 16);
                    composer.updateRememberedValue(onClick);
                    nextRdIndex2 = onClick;
                }
                Buttons.textButton((NoArgFunction) nextRdIndex2, null, false, null, null, null, SiteLabels.contextAction, composer, 805306368, 510);
                return Unit.INSTANCE;
            }
            composer.skipGroup();
            return Unit.INSTANCE;
        }

        if (i == 9) {
            String label = (String) this.captureA;
            OneArgFunction onValueChange = (OneArgFunction) this.captureB;
            TwoArgFunction content = (TwoArgFunction) this.captureC;
            UiModifier modifier2 = (UiModifier) this.captureD;
            UiComposer composer = (UiComposer) obj;
            // Forwards to the labeled field view with a fixed flag, ignoring the mask.
            FormFields.labeledField(label, onValueChange, content, modifier2, composer, ChangedFlags.update(3463));
            return Unit.INSTANCE;
        }

        if (i == 10) {
            MainViewModel navController = (MainViewModel) this.captureA;
            ProjectEntity project = (ProjectEntity) this.captureC;
            MutableValue selectedTab = (MutableValue) this.captureD;
            MutableValue onSelectTab = (MutableValue) this.captureB;
            UiComposer composer = (UiComposer) obj;
            int intValue5 = ((Number) obj2).intValue();
            if (composer.shouldRender(intValue5 & 1, (intValue5 & 3) != 2)) {
                // Only the view model instance and project decide when this lambda is rebuilt.
                boolean changed = composer.changedInstance(navController) | composer.changed(project);
                Object nextRdIndex3 = composer.rememberedValue();
                if (changed || nextRdIndex3 == ComposerSentinels.EMPTY) {
                    ClickLambda onClick = new ClickLambda(navController, project, selectedTab, onSelectTab, 17);
                    composer.updateRememberedValue(onClick);
                    nextRdIndex3 = onClick;
                }
                Buttons.textButton((NoArgFunction) nextRdIndex3, null, false, Shapes.rounded(8.0f), null, null, SiteLabels.projectAction, composer, 805306368, 502);
                return Unit.INSTANCE;
            }
            composer.skipGroup();
            return Unit.INSTANCE;
        }

        if (i == 11) {
            MainViewModel viewModel = (MainViewModel) this.captureA;
            SiteEntity site2 = (SiteEntity) this.captureB;
            MutableValue operatorDraft = (MutableValue) this.captureD;
            MutableValue propertyOwnerDraft = (MutableValue) this.captureC;
            UiComposer composer = (UiComposer) obj;
            int intValue6 = ((Number) obj2).intValue();
            if (composer.shouldRender(intValue6 & 1, (intValue6 & 3) != 2)) {
                // The save lambda captures both draft holders, but only the view model and site
                // decide when it is rebuilt.
                boolean changed = composer.changedInstance(viewModel) | composer.changed(site2);
                Object nextRdIndex4 = composer.rememberedValue();
                if (changed || nextRdIndex4 == ComposerSentinels.EMPTY) {
                    nextRdIndex4 = new SiteUpdateLambda(viewModel, site2, operatorDraft, propertyOwnerDraft);
                    composer.updateRememberedValue(nextRdIndex4);
                }
                Buttons.textButton((NoArgFunction) nextRdIndex4, null, false, Shapes.rounded(8.0f), null, null, SiteLabels.formAction, composer, 805306368, 502);
                return Unit.INSTANCE;
            }
            composer.skipGroup();
            return Unit.INSTANCE;
        }

        if (i == 12) {
            List sites = (List) this.captureA;
            List visibleSites = (List) this.captureB;
            Map inspectionMap = (Map) this.captureC;
            NoArgFunction transform2 = (NoArgFunction) this.captureD;
            UiComposer composer = (UiComposer) obj;
            // Forwards the site lists and inspection map to the site list view, ignoring the mask.
            SiteListViews.sites(sites, visibleSites, inspectionMap, transform2, composer, ChangedFlags.update(3505));
            return Unit.INSTANCE;
        }

        if (i == 13) {
            PickerState down = (PickerState) this.captureA;
            SelectionState selection = (SelectionState) this.captureB;
            MutableValue appliedFrom = (MutableValue) this.captureD;
            MutableValue dates = (MutableValue) this.captureC;
            UiComposer composer = (UiComposer) obj;
            int intValue7 = ((Number) obj2).intValue();
            if (composer.shouldRender(intValue7 & 1, (intValue7 & 3) != 2)) {
                // Rebuilt when either picker input changes; the two state holders come from the
                // first build.
                boolean changed = composer.changed(down) | composer.changed(selection);
                Object nextRdIndex5 = composer.rememberedValue();
                if (changed || nextRdIndex5 == ComposerSentinels.EMPTY) {
                    ClickLambda onClick = new ClickLambda(down, selection, appliedFrom, dates, 18);
                    composer.updateRememberedValue(onClick);
                    nextRdIndex5 = onClick;
                }
                Buttons.textButton((NoArgFunction) nextRdIndex5, null, false, null, null, null, PickerLabels.selectAction, composer, 805306368, 510);
                return Unit.INSTANCE;
            }
            composer.skipGroup();
            return Unit.INSTANCE;
        }

        if (i == 14) {
            MainViewModel queue2 = (MainViewModel) this.captureA;
            ReportEntity report = (ReportEntity) this.captureB;
            MutableValue pinnedDraft = (MutableValue) this.captureD;
            MutableValue laborDraft = (MutableValue) this.captureC;
            UiComposer composer = (UiComposer) obj;
            int intValue8 = ((Number) obj2).intValue();
            if (composer.shouldRender(intValue8 & 1, (intValue8 & 3) != 2)) {
                // Rebuilt when the view model or report changes; the draft holders are not
                // compared.
                boolean changed = composer.changedInstance(queue2) | composer.changed(report);
                Object nextRdIndex6 = composer.rememberedValue();
                if (changed || nextRdIndex6 == ComposerSentinels.EMPTY) {
                    ClickLambda onClick = new ClickLambda(queue2, report, pinnedDraft, laborDraft, 19);
                    composer.updateRememberedValue(onClick);
                    nextRdIndex6 = onClick;
                }
                Buttons.textButton((NoArgFunction) nextRdIndex6, null, false, Shapes.rounded(8.0f), null, null, ReportLabels.reportAction, composer, 805306368, 502);
                return Unit.INSTANCE;
            }
            composer.skipGroup();
            return Unit.INSTANCE;
        }

        if (i == 15) {
            MainViewModel viewModel = (MainViewModel) this.captureA;
            TaskScope formScope = (TaskScope) this.captureB;
            MessageHost snackbarHostState = (MessageHost) this.captureC;
            MutableValue inspectorIdDraft = (MutableValue) this.captureD;
            // Here obj and obj2 are the new inspector and organisation strings rather than a
            // composer and mask.
            String inspectorId = (String) obj;
            String orgIdDraft = (String) obj2;
            MutableStateFlow inspectorFlow = viewModel._inspectorName;
            // Each value goes to its view model flow first and is then written under its
            // preference key.
            inspectorFlow.setValue(inspectorId);
            PreferenceStore preferences = viewModel.prefs;
            preferences.putString("pref_inspector", inspectorId);
            MutableStateFlow orgFlow = viewModel._orgName;
            orgFlow.setValue(orgIdDraft);
            preferences.putString("pref_org", orgIdDraft);
            // Confirms through the message host, then clears the inspector draft to null.
            SettingsViews.showMessage(formScope, snackbarHostState, "Identity saved");
            inspectorIdDraft.setValue(null);
            return Unit.INSTANCE;
        }

        // any other case id
        String value = (String) this.captureA;
        String detail = (String) this.captureB;
        TwoArgFunction navPreview = (TwoArgFunction) this.captureC;
        NoArgFunction metadata = (NoArgFunction) this.captureD;
        UiComposer composer = (UiComposer) obj;
        // Fallback delegates to the setting row view with a fixed flag, ignoring the mask.
        SettingsViews.settingRow(value, detail, navPreview, metadata, composer, ChangedFlags.update(3073));

        return Unit.INSTANCE;
    }
}
