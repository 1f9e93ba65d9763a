/*
 * Draws many separate pieces of the app's screens through one entry point, invoke, which switches
 * on the kind chosen at construction and reads its inputs from the four capture fields, cast to
 * whatever that branch expects. Most branches take a composer and change flags and skip their
 * group when the composer reports nothing to redo. Otherwise they emit layout nodes, texts, chips,
 * buttons and icons, and keep their click callbacks in the composer's remembered slots, rebuilding
 * one only when a key it depends on changes. Kinds 9 to 13 hand off to the private render methods.
 * Kind 8 draws nothing and launches a report-saving coroutine, and kind 13 returns a Modifier
 * instead of Unit.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import com.ccisoftwaretoolkit.vdrscopepro.R;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.DispatcherOutboxEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ProjectEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.TeamStatusEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.TripEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.ViewModelKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * One instance stands for one content block; which block is fixed by kind, so callers must pair
 * each kind with captures of the right types in the right slots.
 */
public final class ScreenContentLambda implements ComposeFunction {
   /**
    * Picks the branch in invoke: 0 to 8 are handled inline, 9 to 13 delegate to the private render
    * methods, and any other value, including negatives, falls to the editor branch at default.
    */
   public final int kind;
   /**
    * The capture fields are untyped and each branch casts them itself, so passing objects in the
    * wrong order for a kind only fails, with a ClassCastException, when invoke first runs.
    */
   public final Object capture1;
   public final Object capture2;
   public final Object capture3;
   public final Object capture4;

   /**
    * Always builds kind 2, the labeled section branch; the holder lands in capture2 and the other
    * three go to the slots that branch reads.
    */
   public ScreenContentLambda(Action labelProvider, ValueHolder holder, ComposeFunction content, ActionCallback onClick) {
      this.kind = 2;
      this.capture1 = labelProvider;
      this.capture2 = holder;
      this.capture3 = content;
      this.capture4 = onClick;
   }

   /**
    * Kind 9: a padded column with a report-style title, a spacer and a horizontally scrolling row
    * whose items come from a remembered lambda over the preferences and the two report states.
    */
   private final Object renderWorkspaceReport(Object scopeArg, Object composerArg, Object flagsArg) {
      SharedPreferences preferences = (SharedPreferences)this.capture1;
      MutableValue reportStyleState = (MutableValue)this.capture4;
      ReportSettings settings = (ReportSettings)this.capture2;
      MutableValue reportOptionState = (MutableValue)this.capture3;
      Composer composer = (Composer)composerArg;
      int flags = (Integer)flagsArg;
      // The body runs only when shouldExecute, given the forced bit and whether the change bits
      // mark anything as different, says so; otherwise skipToGroupEnd keeps what the previous pass
      // emitted, so nothing inside may be relied on to run every time.
      if (composer.shouldExecute(flags & 1, (flags & 0x11) != 16)) {
         EmptyModifier modifier = EmptyModifier.INSTANCE;
         Modifier padded = Paddings.symmetric(modifier, 0.0F, 6.0F, 1);
         ColumnPolicy columnPolicy = ColumnPolicies.policy(Arrangements.TOP, Alignments.START, composer, 0);
         // The key hash, the locals and the materialized modifier are read before the node starts
         // because they are handed to the node setters right after it is created or reused.
         int keyHash = Long.hashCode(composer.compoundKeyHash);
         LocalMap localMap = composer.currentLocalMap();
         Modifier materialized = ModifierMaterializer.materialize(composer, padded);
         NodeConstructor constructor = UiNodeSetters.CONSTRUCTOR;
         // Starts the column node: a fresh node is created while the composer is inserting,
         // otherwise the existing one is reused, and in both cases the setters then bring its
         // policy, locals, key hash and modifier up to date; the composer.end(true) after the row
         // closes it.
         composer.startReusableNode();
         if (composer.inserting) {
            composer.createNode(constructor);
         } else {
            composer.useNode();
         }
         NodeUpdater.set(UiNodeSetters.SET_POLICY, composer, columnPolicy);
         NodeUpdater.set(UiNodeSetters.SET_LOCALS, composer, localMap);
         NodeUpdater.set(UiNodeSetters.SET_KEY_HASH, composer, keyHash);
         NodeUpdater.apply(composer, UiNodeSetters.APPLY_DEFERRED);
         NodeUpdater.set(UiNodeSetters.SET_MODIFIER, composer, materialized);
         // The title text comes from a string resource, so it follows the device language, and is
         // tinted with the theme's onSurfaceVariant color and inset 20 on each side.
         String title = StringResources.get(R.string.workspace_report_style, composer);
         TextStyle titleStyle = ((Typography)composer.consume(TypographyLocal.LOCAL)).labelLarge;
         FontWeight weight = FontWeight.SEMI_BOLD;
         long titleColor = ((ColorScheme)composer.consume(ColorSchemeLocal.LOCAL)).onSurfaceVariant;
         Texts.text(title, Paddings.symmetric(modifier, 20.0F, 0.0F, 2), titleColor, 0L, weight, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer, 1572912, 0, 131000);
         Spacers.spacer(composer, Sizes.height(modifier, 8.0F));
         PaddingValues contentPadding = Paddings.values(2, 20.0F);
         // Places the row's items 10 apart; the same spaced arrangement appears throughout this
         // class with other gaps.
         SpacedArrangement arrangement = new SpacedArrangement(10.0F, true, new AlignLambda(4));
         // Only a change of the preferences instance rebuilds the items lambda; the two states and
         // the settings are captured when it is first built and are not keys here.
         boolean preferencesChanged = composer.changedInstance(preferences);
         Object itemsValue = composer.rememberedValue();
         // The remembered slot holds ComposerDefaults.EMPTY the first time this point is reached,
         // which forces the first build even when nothing reports a change.
         if (preferencesChanged || itemsValue == ComposerDefaults.EMPTY) {
            FourCaptureLambda items = new FourCaptureLambda(preferences, reportStyleState, settings, reportOptionState, 12);
            composer.updateRememberedValue(items);
            itemsValue = items;
         }
         // The remembered items lambda is handed to the lazy row, which decides itself how many
         // items it asks for.
         LazyLists.row(null, null, contentPadding, arrangement, null, null, false, null, (ValueCallback)itemsValue, composer, 24960, 491);
         composer.end(true);
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   /**
    * Kind 10: a padded row with a tinted circular icon badge, a column with a title and a gray
    * subtitle, and a trailing chevron.
    */
   private final Object renderStatusLabels(Object scopeArg, Object composerArg, Object flagsArg) {
      Integer iconArgument = (Integer)this.capture1;
      VectorIcon icon = (VectorIcon)this.capture2;
      String title = (String)this.capture3;
      String subtitle = (String)this.capture4;
      Composer composer = (Composer)composerArg;
      int flags = (Integer)flagsArg;
      if (composer.shouldExecute(flags & 1, (flags & 0x11) != 16)) {
         EmptyModifier modifier = EmptyModifier.INSTANCE;
         Modifier padded = Paddings.all(modifier, 16.0F);
         VerticalAlignment centerVertically = Alignments.CENTER_VERTICALLY;
         // The row spaces its children 16 apart and centers them vertically, so the 40-unit badge
         // and the two-line text column line up.
         RowPolicy rowPolicy = RowPolicies.policy(new SpacedArrangement(16.0F, true, new AlignLambda(4)), centerVertically, composer, 54);
         int keyHash = Long.hashCode(composer.compoundKeyHash);
         LocalMap localMap = composer.currentLocalMap();
         Modifier materialized = ModifierMaterializer.materialize(composer, padded);
         NodeConstructor constructor = UiNodeSetters.CONSTRUCTOR;
         composer.startReusableNode();
         if (composer.inserting) {
            composer.createNode(constructor);
         } else {
            composer.useNode();
         }
         NodeSetter setPolicy = UiNodeSetters.SET_POLICY;
         NodeUpdater.set(setPolicy, composer, rowPolicy);
         NodeSetter setLocals = UiNodeSetters.SET_LOCALS;
         NodeUpdater.set(setLocals, composer, localMap);
         NodeSetter setKeyHash = UiNodeSetters.SET_KEY_HASH;
         NodeUpdater.set(setKeyHash, composer, keyHash);
         NodeHook applyDeferred = UiNodeSetters.APPLY_DEFERRED;
         NodeUpdater.apply(composer, applyDeferred);
         NodeSetter setModifier = UiNodeSetters.SET_MODIFIER;
         NodeUpdater.set(setModifier, composer, materialized);
         // The badge background is the theme's primaryContainer at 40% alpha, so it shifts with
         // light and dark color schemes.
         long background = Colors.withAlpha(0.4F, ((ColorScheme)composer.consume(ColorSchemeLocal.LOCAL)).primaryContainer);
         Shape circle = RoundShapes.CIRCLE;
         // The icon content inside the circle is remembered under a fixed key and built from the
         // captured icon argument and vector, so the surface and its content stay paired across
         // passes.
         Surfaces.surface(Sizes.size(modifier, 40.0F), circle, background, 0L, 0.0F, 0.0F, null, ComposableLambdas.remember(-203286122, new IconContentLambda(3, iconArgument, icon), composer), composer, 12582918, 120);
         // A weight of 1 lets the text column take all the width the badge and chevron leave,
         // which pushes the chevron to the row's end.
         WeightModifier weight = new WeightModifier(1.0F, true);
         ColumnPolicy columnPolicy = ColumnPolicies.policy(Arrangements.TOP, Alignments.START, composer, 0);
         int columnKeyHash = Long.hashCode(composer.compoundKeyHash);
         LocalMap columnLocalMap = composer.currentLocalMap();
         Modifier columnMaterialized = ModifierMaterializer.materialize(composer, weight);
         // Opens the inner column node the same way as the outer row; it reuses the constructor
         // and setters already fetched for the row.
         composer.startReusableNode();
         if (composer.inserting) {
            composer.createNode(constructor);
         } else {
            composer.useNode();
         }
         NodeUpdater.set(setPolicy, composer, columnPolicy);
         NodeUpdater.set(setLocals, composer, columnLocalMap);
         // Hands the column's key hash to the same setter and deferred hook that the row used in
         // two separate calls.
         NodeHelpers.setKeyHash(columnKeyHash, composer, setKeyHash, composer, applyDeferred);
         NodeUpdater.set(setModifier, composer, columnMaterialized);
         CompositionLocal typographyLocal = TypographyLocal.LOCAL;
         TextStyle titleStyle = ((Typography)composer.consume(typographyLocal)).titleSmall;
         Texts.text(title, null, 0L, 0L, FontWeight.SEMI_BOLD, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer, 1572864, 0, 131006);
         TextStyle subtitleStyle = ((Typography)composer.consume(typographyLocal)).bodySmall;
         Texts.text(subtitle, null, Colors.GRAY, 0L, null, 0L, null, 0L, 0, false, 0, 0, subtitleStyle, composer, 384, 0, 131066);
         // The first end closes the text column and the second, after the chevron, closes the row;
         // swapping them would put the chevron inside the column.
         composer.end(true);
         IconViews.icon(ChevronIcon.get(), null, null, Colors.LIGHT_GRAY, composer, 3120, 4);
         composer.end(true);
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   /**
    * Kind 11: a padded column with a backup header, a description, a pair of backup and restore
    * buttons, and a progress bar with a message while work is in progress.
    */
   private final Object renderBackupSettings(Object scopeArg, Object composerArg, Object flagsArg) {
      ResultLauncher backupLauncher = (ResultLauncher)this.capture1;
      ResultLauncher restoreLauncher = (ResultLauncher)this.capture2;
      // The busy flag is read three times in this method, once for each button's enabled state and
      // once to decide whether the progress group is shown.
      ReadableValue busyState = (MutableValue)this.capture4;
      ReadableValue progressMessage = (MutableValue)this.capture3;
      Composer composer = (Composer)composerArg;
      int flags = (Integer)flagsArg;
      if (composer.shouldExecute(flags & 1, (flags & 0x11) != 16)) {
         EmptyModifier modifier = EmptyModifier.INSTANCE;
         Modifier padded = Paddings.all(modifier, 16.0F);
         // Children of the outer column sit 10 apart; the header row inside it uses the same
         // spacing and centers its icon and title vertically.
         ColumnPolicy columnPolicy = ColumnPolicies.policy(new SpacedArrangement(10.0F, true, new AlignLambda(4)), Alignments.START, composer, 6);
         int keyHash = Long.hashCode(composer.compoundKeyHash);
         LocalMap localMap = composer.currentLocalMap();
         Modifier materialized = ModifierMaterializer.materialize(composer, padded);
         NodeConstructor constructor = UiNodeSetters.CONSTRUCTOR;
         composer.startReusableNode();
         if (composer.inserting) {
            composer.createNode(constructor);
         } else {
            composer.useNode();
         }
         NodeSetter setPolicy = UiNodeSetters.SET_POLICY;
         NodeUpdater.set(setPolicy, composer, columnPolicy);
         NodeSetter setLocals = UiNodeSetters.SET_LOCALS;
         NodeUpdater.set(setLocals, composer, localMap);
         NodeSetter setKeyHash = UiNodeSetters.SET_KEY_HASH;
         NodeUpdater.set(setKeyHash, composer, keyHash);
         NodeHook applyDeferred = UiNodeSetters.APPLY_DEFERRED;
         NodeUpdater.apply(composer, applyDeferred);
         NodeSetter setModifier = UiNodeSetters.SET_MODIFIER;
         NodeUpdater.set(setModifier, composer, materialized);
         VerticalAlignment centerVertically = Alignments.CENTER_VERTICALLY;
         RowPolicy headerPolicy = RowPolicies.policy(new SpacedArrangement(10.0F, true, new AlignLambda(4)), centerVertically, composer, 54);
         int headerKeyHash = Long.hashCode(composer.compoundKeyHash);
         LocalMap headerLocalMap = composer.currentLocalMap();
         Modifier headerMaterialized = ModifierMaterializer.materialize(composer, modifier);
         composer.startReusableNode();
         if (composer.inserting) {
            composer.createNode(constructor);
         } else {
            composer.useNode();
         }
         NodeUpdater.set(setPolicy, composer, headerPolicy);
         NodeUpdater.set(setLocals, composer, headerLocalMap);
         NodeHelpers.setKeyHash(headerKeyHash, composer, setKeyHash, composer, applyDeferred);
         NodeUpdater.set(setModifier, composer, headerMaterialized);
         // The backup vector is built once and kept in the static field, so later passes and other
         // callers reuse the same built icon instead of replaying the path commands.
         VectorIcon backupIcon = BackupIcon.cached;
         if (backupIcon == null) {
            VectorIconBuilder builder = new VectorIconBuilder("Outlined.Backup", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = FillTypes.NON_ZERO;
            SolidFill fill = new SolidFill(Colors.BLACK);
            PathBuilder path = Helpers.startPath(19.35F, 10.04F);
            path.curveTo(18.67F, 6.59F, 15.64F, 4.0F, 12.0F, 4.0F);
            path.curveTo(9.11F, 4.0F, 6.6F, 5.64F, 5.35F, 8.04F);
            path.curveTo(2.34F, 8.36F, 0.0F, 10.91F, 0.0F, 14.0F);
            path.relativeCurveTo(0.0F, 3.31F, 2.69F, 6.0F, 6.0F, 6.0F);
            path.relativeHorizontalLineTo(13.0F);
            path.relativeCurveTo(2.76F, 0.0F, 5.0F, -2.24F, 5.0F, -5.0F);
            path.relativeCurveTo(0.0F, -2.64F, -2.05F, -4.78F, -4.65F, -4.96F);
            path.close();
            path.moveTo(19.0F, 18.0F);
            path.horizontalLineTo(6.0F);
            path.relativeCurveTo(-2.21F, 0.0F, -4.0F, -1.79F, -4.0F, -4.0F);
            path.relativeCurveTo(0.0F, -2.05F, 1.53F, -3.76F, 3.56F, -3.97F);
            path.relativeLineTo(1.07F, -0.11F);
            path.relativeLineTo(0.5F, -0.95F);
            path.curveTo(8.08F, 7.14F, 9.94F, 6.0F, 12.0F, 6.0F);
            path.relativeCurveTo(2.62F, 0.0F, 4.88F, 1.86F, 5.39F, 4.43F);
            path.relativeLineTo(0.3F, 1.5F);
            path.relativeLineTo(1.53F, 0.11F);
            path.relativeCurveTo(1.56F, 0.1F, 2.78F, 1.41F, 2.78F, 2.96F);
            path.relativeCurveTo(0.0F, 1.65F, -1.35F, 3.0F, -3.0F, 3.0F);
            path.close();
            path.moveTo(8.0F, 13.0F);
            path.relativeHorizontalLineTo(2.55F);
            path.relativeVerticalLineTo(3.0F);
            path.relativeHorizontalLineTo(2.9F);
            path.relativeVerticalLineTo(-3.0F);
            path.horizontalLineTo(16.0F);
            path.relativeLineTo(-4.0F, -4.0F);
            path.close();
            // All three subpaths collected above go into the builder as a single path with the
            // solid fill before build is called.
            VectorIconBuilder.addPath(builder, path.nodes, 0, fill);
            backupIcon = builder.build();
            BackupIcon.cached = backupIcon;
         }

         // The icon takes the theme's primary color, so it follows the active color scheme.
         IconViews.icon(backupIcon, null, null, ((ColorScheme)composer.consume(ColorSchemeLocal.LOCAL)).primary, composer, 48, 4);
         CompositionLocal typographyLocal = TypographyLocal.LOCAL;
         TextStyle headerStyle = ((Typography)composer.consume(typographyLocal)).titleMedium;
         Texts.text("Full backup & restore", null, 0L, 0L, FontWeight.SEMI_BOLD, 0L, null, 0L, 0, false, 0, 0, headerStyle, composer, 1572870, 0, 131006);
         composer.end(true);
         Texts.text("Save projects, sites, evidence, reports, and the local database to Downloads or another folder you choose.", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((Typography)composer.consume(typographyLocal)).bodySmall, composer, 6, 0, 131070);
         // Holds the two buttons side by side, 8 apart and aligned to the top.
         RowPolicy buttonPolicy = RowPolicies.policy(new SpacedArrangement(8.0F, true, new AlignLambda(4)), Alignments.TOP, composer, 6);
         int buttonKeyHash = Long.hashCode(composer.compoundKeyHash);
         LocalMap buttonLocalMap = composer.currentLocalMap();
         Modifier buttonMaterialized = ModifierMaterializer.materialize(composer, modifier);
         composer.startReusableNode();
         if (composer.inserting) {
            composer.createNode(constructor);
         } else {
            composer.useNode();
         }
         NodeUpdater.set(setPolicy, composer, buttonPolicy);
         NodeUpdater.set(setLocals, composer, buttonLocalMap);
         NodeHelpers.setKeyHash(buttonKeyHash, composer, setKeyHash, composer, applyDeferred);
         NodeUpdater.set(setModifier, composer, buttonMaterialized);
         // Both buttons are disabled while the busy flag is true, so a second backup or restore
         // cannot be started from here during a running one.
         boolean backupEnabled = !(Boolean)busyState.getValue();
         if (!(1.0F > 0.0)) {
            ArgumentChecks.fail("invalid weight; must be greater than zero");
         }

         // Each button gets weight 1, so the two share the row's width equally.
         WeightModifier backupWeight = new WeightModifier(1.0F > Float.MAX_VALUE ? Float.MAX_VALUE : 1.0F, true);
         // The backup click callback wraps the backup launcher and is rebuilt only when a
         // different launcher instance arrives; otherwise the remembered one is reused.
         boolean backupChanged = composer.changedInstance(backupLauncher);
         Object backupValue = composer.rememberedValue();
         EmptyValue empty = ComposerDefaults.EMPTY;
         if (backupChanged || backupValue == empty) {
            backupValue = new LaunchLambda(backupLauncher, 9);
            composer.updateRememberedValue(backupValue);
         }

         Buttons.filled((ActionCallback)backupValue, backupWeight, backupEnabled, null, null, null, null, null, SettingsButtonContent.BACKUP, composer, 805306368, 504);
         boolean restoreEnabled = !(Boolean)busyState.getValue();
         if (!(1.0F > 0.0)) {
            ArgumentChecks.fail("invalid weight; must be greater than zero");
         }

         WeightModifier restoreWeight = new WeightModifier(1.0F > Float.MAX_VALUE ? Float.MAX_VALUE : 1.0F, true);
         // Same caching for restore, keyed on the restore launcher; this slot is read right after
         // the backup one and must stay in this order, since remembered slots are matched by
         // position.
         boolean restoreChanged = composer.changedInstance(restoreLauncher);
         Object restoreValue = composer.rememberedValue();
         if (restoreChanged || restoreValue == empty) {
            restoreValue = new LaunchLambda(restoreLauncher, 10);
            composer.updateRememberedValue(restoreValue);
         }

         Buttons.outlined((ActionCallback)restoreValue, restoreWeight, restoreEnabled, null, null, null, null, SettingsButtonContent.RESTORE, composer, 805306368, 504);
         // Closes the button row before the progress area, which then spans the full column width.
         composer.end(true);
         // Both branches open a replace group with their own key and the end(false) after the if
         // closes whichever one was opened, so the composer can tell the busy and idle layouts
         // apart.
         if ((Boolean)busyState.getValue()) {
            composer.startReplaceGroup(1027897575);
            ProgressIndicators.indeterminateLinear(Sizes.fillMaxWidth(modifier, 1.0F), 0L, 0L, 0, 0.0F, composer, 6);
            String message = (String)progressMessage.getValue();
            // A blank progress message falls back to the word Working followed by an ellipsis, so
            // the bar never appears without text.
            Texts.text(Strings.isBlank(message) ? "Working\u2026" : message, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((Typography)composer.consume(typographyLocal)).bodySmall, composer, 0, 0, 131070);
         } else {
            composer.startReplaceGroup(1028031154);
         }

         composer.end(false);
         // Closes the outer column opened at the start of the method.
         composer.end(true);
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   /**
    * Kind 12: a padded column summarizing the outbox list, then up to five entries that need
    * attention, each with a message and a pair of action buttons.
    */
   private final Object renderSyncQueue(Object scopeArg, Object composerArg, Object flagsArg) {
      ReadableValue outboxState = (ReadableValue)this.capture1;
      MainViewModel viewModel = (MainViewModel)this.capture2;
      CoroutineScopeHolder scope = (CoroutineScopeHolder)this.capture3;
      MessageHost host = (MessageHost)this.capture4;
      Composer composer = (Composer)composerArg;
      int flags = (Integer)flagsArg;
      if (composer.shouldExecute(flags & 1, (flags & 0x11) != 16)) {
         EmptyModifier modifier = EmptyModifier.INSTANCE;
         Modifier padded = Paddings.all(modifier, 16.0F);
         ColumnPolicy columnPolicy = ColumnPolicies.policy(new SpacedArrangement(8.0F, true, new AlignLambda(4)), Alignments.START, composer, 6);
         int keyHash = Long.hashCode(composer.compoundKeyHash);
         LocalMap localMap = composer.currentLocalMap();
         Modifier materialized = ModifierMaterializer.materialize(composer, padded);
         NodeConstructor constructor = UiNodeSetters.CONSTRUCTOR;
         composer.startReusableNode();
         if (composer.inserting) {
            composer.createNode(constructor);
         } else {
            composer.useNode();
         }
         NodeUpdater.set(UiNodeSetters.SET_POLICY, composer, columnPolicy);
         NodeUpdater.set(UiNodeSetters.SET_LOCALS, composer, localMap);
         NodeUpdater.set(UiNodeSetters.SET_KEY_HASH, composer, keyHash);
         NodeUpdater.apply(composer, UiNodeSetters.APPLY_DEFERRED);
         NodeUpdater.set(UiNodeSetters.SET_MODIFIER, composer, materialized);
         Texts.text("Synchronization queue", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((Typography)composer.consume(TypographyLocal.LOCAL)).titleMedium, composer, 6, 0, 131070);
         // Entries in state PAUSED, DEAD_LETTER or BLOCKED count as requiring attention; any other
         // state, including null, is left out.
         Iterable entries = (List)outboxState.getValue();
         ArrayList attention = new ArrayList<>();
         for (Object item : entries) {
            DispatcherOutboxEntity entity = (DispatcherOutboxEntity)item;
            if (Lists.of(new String[]{"PAUSED", "DEAD_LETTER", "BLOCKED"}).contains(entity.getState())) {
               attention.add(item);
            }
         }

         // Counts entries in state PENDING or RETRYING; an empty collection short-cuts to zero,
         // and the overflow check only fires if the count passes Integer.MAX_VALUE.
         Iterable allEntries = (List)outboxState.getValue();
         int pending;
         if (allEntries instanceof Collection && ((Collection)allEntries).isEmpty()) {
            pending = 0;
         } else {
            pending = 0;
            for (DispatcherOutboxEntity entity : (Iterable<DispatcherOutboxEntity>)allEntries) {
               if ((Intrinsics.areEqual(entity.getState(), "PENDING") || Intrinsics.areEqual(entity.getState(), "RETRYING")) && ++pending < 0) {
                  CollectionErrors.countOverflow();
                  throw null;
               }
            }
         }

         // For states PENDING, RETRYING, PAUSED and BLOCKED the summary reads "2 pending • 2
         // requiring attention"; entries in other states appear in neither number.
         Texts.text(pending + " pending \u2022 " + attention.size() + " requiring attention", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((Typography)composer.consume(TypographyLocal.LOCAL)).bodySmall, composer, 0, 0, 131070);
         // One replace group wraps the whole loop and is closed by the end(false) after it, so the
         // number of rows can change between passes.
         composer.startReplaceGroup(1894257234);
         // Only the first five attention entries, in list order, get a row; the summary still
         // counts all of them.
         for (DispatcherOutboxEntity entity : (List<DispatcherOutboxEntity>)CollectionUtils.take(attention, 5)) {
            Dividers.horizontal(null, 0.0F, 0L, composer, 0, 7);
            Integer httpStatus = entity.getHttpStatus();
            boolean conflict;
            // An entry counts as a conflict when its HTTP status is 409 or its last error text
            // contains revision_conflict; a null status alone does not rule that out.
            if ((httpStatus == null || httpStatus.intValue() != 409) && !Strings.contains(entity.getLastError(), "revision_conflict", false)) {
               conflict = false;
            } else {
               conflict = true;
            }

            String message;
            if (conflict) {
               // Underscores in the event type become spaces, so an event type SITE_UPDATE gives
               // "Conflict: the server has a newer SITE UPDATE version."
               message = Helpers.concat("Conflict: the server has a newer ", CharReplacer.replace(entity.getEventType(), '_', ' '), " version.");
            } else {
               String eventType = entity.getEventType();
               String lastError = entity.getLastError();
               // A blank last error is replaced by the entry's state, so a non-conflict line reads
               // like "SITE_UPDATE: PAUSED" rather than ending in an empty string.
               if (Strings.isBlank(lastError)) {
                  lastError = entity.getState();
               }

               message = eventType + ": " + lastError;
            }

            Texts.text(message, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((Typography)composer.consume(TypographyLocal.LOCAL)).bodySmall, composer, 0, 0, 131070);
            // Each entry's buttons sit in their own row node, closed by the end(true) at the
            // bottom of the loop body.
            RowPolicy rowPolicy = RowPolicies.policy(new SpacedArrangement(8.0F, true, new AlignLambda(4)), Alignments.TOP, composer, 6);
            int rowKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap rowLocalMap = composer.currentLocalMap();
            Modifier rowMaterialized = ModifierMaterializer.materialize(composer, modifier);
            NodeConstructor rowConstructor = UiNodeSetters.CONSTRUCTOR;
            composer.startReusableNode();
            if (composer.inserting) {
               composer.createNode(rowConstructor);
            } else {
               composer.useNode();
            }
            NodeUpdater.set(UiNodeSetters.SET_POLICY, composer, rowPolicy);
            NodeUpdater.set(UiNodeSetters.SET_LOCALS, composer, rowLocalMap);
            NodeUpdater.set(UiNodeSetters.SET_KEY_HASH, composer, rowKeyHash);
            NodeUpdater.apply(composer, UiNodeSetters.APPLY_DEFERRED);
            NodeUpdater.set(UiNodeSetters.SET_MODIFIER, composer, rowMaterialized);
            EmptyValue empty = ComposerDefaults.EMPTY;
            // Conflict entries get a button backed by a ConflictLambda over the view model, entry,
            // coroutine scope and message host; it is rebuilt when the view model, entry or scope
            // changes, though not the host.
            if (conflict) {
               composer.startReplaceGroup(-464232757);
               boolean changed = composer.changedInstance(viewModel) | composer.changed(entity) | composer.changedInstance(scope);
               Object resolveValue = composer.rememberedValue();
               if (changed || resolveValue == empty) {
                  ConflictLambda resolve = new ConflictLambda(viewModel, entity, scope, host, 21);
                  composer.updateRememberedValue(resolve);
                  resolveValue = resolve;
               }

               Buttons.text((ActionCallback)resolveValue, null, false, null, null, null, SettingsButtonContent.CONFLICT, composer, 805306368, 510);
               composer.end(false);
            } else {
               // Other entries get a button built from OutboxActionLambda kind 1, whose label is
               // composed from the entry itself.
               composer.startReplaceGroup(-463871762);
               boolean changed = composer.changedInstance(viewModel) | composer.changed(entity);
               Object retryValue = composer.rememberedValue();
               if (changed || retryValue == empty) {
                  retryValue = new OutboxActionLambda(viewModel, entity, 1);
                  composer.updateRememberedValue(retryValue);
               }

               Buttons.text((ActionCallback)retryValue, null, false, null, null, null, ComposableLambdas.remember(-426346196, new EntityContentLambda(entity, 14), composer), composer, 805306368, 510);
               composer.end(false);
            }

            // Every row, conflict or not, also gets a second button from OutboxActionLambda kind
            // 2, keyed on the view model and entry.
            boolean changed = composer.changedInstance(viewModel) | composer.changed(entity);
            Object actionValue = composer.rememberedValue();
            if (changed || actionValue == empty) {
               actionValue = new OutboxActionLambda(viewModel, entity, 2);
               composer.updateRememberedValue(actionValue);
            }

            Buttons.text((ActionCallback)actionValue, null, false, null, null, null, SettingsButtonContent.QUEUE_ACTION, composer, 805306368, 510);
            composer.end(true);
         }

         // Closes the loop's replace group, then the outer column.
         composer.end(false);
         composer.end(true);
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   /**
    * Kind 13 builds a Modifier rather than drawing: given the incoming modifier it returns a
    * cursor-drawing modifier when a cursor should show, and the empty modifier when it should not.
    */
   private final Object renderOptionalBox(Object modifierArg, Object composerArg, Object flagsArg) {
      SolidFill cursorFill = (SolidFill)this.capture1;
      TextFieldFocus focus = (TextFieldFocus)this.capture2;
      TextValue value = (TextValue)this.capture3;
      OffsetMap offsetMap = (OffsetMap)this.capture4;
      Modifier modifier = (Modifier)modifierArg;
      Composer composer = (Composer)composerArg;
      composer.startReplaceGroup(-84507373);
      // The blink state is remembered and rebuilt whenever the platform's cursor-blink setting
      // flips, so the state always matches the current setting.
      boolean blinkEnabled = (Boolean)composer.consume(PlatformLocals.CURSOR_BLINK);
      boolean blinkChanged = composer.changedFlag(blinkEnabled);
      Object stateValue = composer.rememberedValue();
      EmptyValue empty = ComposerDefaults.EMPTY;
      if (blinkChanged || stateValue == empty) {
         stateValue = new CursorBlinkState(blinkEnabled);
         composer.updateRememberedValue(stateValue);
      }

      CursorBlinkState blinkState = (CursorBlinkState)stateValue;
      // 16L is the value of an unspecified color
      int hasColor = cursorFill.color == 16L ? 0 : 1;
      Modifier result;
      // The cursor is drawn only when all four hold: the window has focus, the text field has
      // focus, the selection is collapsed to a single position, and the fill color is specified;
      // any one failing takes the empty-modifier branch.
      if ((Boolean)((WindowState)composer.consume(PlatformLocals.WINDOW_INFO)).focused.getValue() && focus.hasFocus() && SelectionRange.isCollapsed(value.selection) && hasColor != 0) {
         composer.startReplaceGroup(-707487962);
         StyledText text = value.text;
         long selection = value.selection;
         // The selection is carried as a packed long; wrapping it in a SelectionRange makes it
         // usable as an effect key next to the text.
         SelectionRange range = new SelectionRange(selection);
         boolean stateChanged = composer.changedInstance(blinkState);
         Object effectValue = composer.rememberedValue();
         if (stateChanged || effectValue == empty) {
            // The blink effect is rebuilt only when a different blink state arrives.
            effectValue = new BlinkEffect(blinkState, null, 26);
            composer.updateRememberedValue(effectValue);
         }

         // The effect is keyed on the text and the selection, so typing or moving the caret
         // restarts it.
         Effects.launched(text, range, (Action)effectValue, composer);
         // The draw lambda depends on five inputs and is rebuilt when any of them changes, so the
         // caret is drawn from current offsets, focus and color.
         boolean drawChanged = composer.changedInstance(blinkState) | composer.changedInstance(offsetMap) | composer.changed(value) | composer.changedInstance(focus) | composer.changed(cursorFill);
         Object drawValue = composer.rememberedValue();
         if (drawChanged || drawValue == empty) {
            FiveCaptureLambda draw = new FiveCaptureLambda(blinkState, offsetMap, value, focus, cursorFill, 9);
            composer.updateRememberedValue(draw);
            drawValue = draw;
         }

         // Wraps the incoming modifier so the original content is drawn and the cursor lambda runs
         // with it.
         result = DrawModifiers.drawWithContent(modifier, (ValueCallback)drawValue);
         composer.end(false);
      } else {
         // An empty replace group with its own key keeps the group structure of this branch
         // distinct from the drawing branch.
         composer.startReplaceGroup(-705473241);
         composer.end(false);
         result = EmptyModifier.INSTANCE;
      }

      // Closes the group opened at the very start of the method.
      composer.end(false);
      return result;
   }

   @Override
   public final Object invoke(Object scopeArg, Object composerArg, Object flagsArg) {
      int kind = this.kind;
      EmptyModifier modifier = EmptyModifier.INSTANCE;
      EmptyValue empty = ComposerDefaults.EMPTY;
      Unit unit = Unit.INSTANCE;
      Object third = this.capture3;
      Object fourth = this.capture4;
      Object second = this.capture2;
      Object first = this.capture1;
      switch (kind) {
         case 0: {
            // Kind 0 lays out lazily built items: an item content factory and a subcompose state
            // are each remembered once with no keys, optional prefetching is wired up, and a
            // subcompose layout measures through a remembered policy.
            PrefetchState prefetchState = (PrefetchState)first;
            Modifier layoutModifier = (Modifier)second;
            ItemMeasurePolicy measurePolicy = (ItemMeasurePolicy)third;
            MutableValue itemProviderState = (MutableValue)fourth;
            SaveableStateHolder stateHolder = (SaveableStateHolder)scopeArg;
            Composer composer = (Composer)composerArg;
            // The factory is built only on the first pass and wraps the saveable state holder and
            // a lambda over the item provider state, so later passes reuse it even if those
            // arguments change.
            Object factoryValue = composer.rememberedValue();
            if (factoryValue == empty) {
               factoryValue = new ItemContentFactory(stateHolder, new StateLambda(itemProviderState, 24));
               composer.updateRememberedValue(factoryValue);
            }

            ItemContentFactory factory = (ItemContentFactory)factoryValue;
            Object subcomposeValue = composer.rememberedValue();
            if (subcomposeValue == empty) {
               // The subcompose state uses a reuse policy over that same factory, so both
               // remembered objects stay tied together for the life of this call site.
               subcomposeValue = new SubcomposeState(new ReusePolicy(factory));
               composer.updateRememberedValue(subcomposeValue);
            }

            SubcomposeState subcomposeState = (SubcomposeState)subcomposeValue;
            // Prefetching is wired only when a prefetch state is passed; a null one takes the
            // empty replace group and the layout runs without it.
            if (prefetchState != null) {
               composer.startReplaceGroup(1743490539);
               composer.startReplaceGroup(887527095);
               // A globally set scheduler wins; otherwise one is looked up on the host View so all
               // lazy layouts in that View share it.
               PrefetchScheduler scheduler = PrefetchDefaults.scheduler;
               if (scheduler != null) {
                  composer.startReplaceGroup(1345554384);
               } else {
                  composer.startReplaceGroup(1345603457);
                  View view = (View)composer.consume(AndroidLocals.LOCAL_VIEW);
                  boolean viewChanged = composer.changed(view);
                  Object schedulerValue = composer.rememberedValue();
                  if (viewChanged || schedulerValue == empty) {
                     PrefetchScheduler taggedScheduler = null;
                     // The scheduler is stored as a View tag under a fixed resource id; when no
                     // PrefetchScheduler is there yet, a new view-based one is created and tagged
                     // for the next layout.
                     Object tag = view.getTag(R.id.compose_prefetch_scheduler);
                     if (tag instanceof PrefetchScheduler) {
                        taggedScheduler = (PrefetchScheduler)tag;
                     }

                     if (taggedScheduler == null) {
                        schedulerValue = new ViewPrefetchScheduler(view);
                        view.setTag(R.id.compose_prefetch_scheduler, schedulerValue);
                     } else {
                        schedulerValue = taggedScheduler;
                     }

                     composer.updateRememberedValue(schedulerValue);
                  }

                  scheduler = (PrefetchScheduler)schedulerValue;
               }

               // These two ends close the scheduler group and the group just inside the prefetch
               // one; the prefetch group itself closes after the disposable effect.
               composer.end(false);
               composer.end(false);
               Object[] keys = {prefetchState, factory, subcomposeState, scheduler};
               // The effect lambda is rebuilt when any of the four keys changes: prefetch state,
               // factory, subcompose state or scheduler.
               boolean changed = composer.changed(prefetchState) | composer.changedInstance(factory) | composer.changedInstance(subcomposeState) | composer.changedInstance(scheduler);
               Object effectValue = composer.rememberedValue();
               if (changed || effectValue == empty) {
                  FourCaptureLambda effect = new FourCaptureLambda(prefetchState, factory, subcomposeState, scheduler, 5);
                  composer.updateRememberedValue(effect);
                  effectValue = effect;
               }

               ValueCallback effectBlock = (ValueCallback)effectValue;
               Object[] keyCopy = Arrays.copyOf(keys, 4);
               boolean keysChanged = false;
               // Repeats the change check over a copy of the same four keys to decide whether the
               // disposable effect must be replaced, so a fresh effect object is only stored when
               // a key differs.
               for (Object key : keyCopy) {
                  keysChanged |= composer.changed(key);
               }

               Object disposableValue = composer.rememberedValue();
               if (keysChanged || disposableValue == empty) {
                  composer.updateRememberedValue(new DisposableEffectImpl(effectBlock));
               }

               composer.end(false);
            } else {
               composer.startReplaceGroup(1744076749);
               composer.end(false);
            }

            int mode = LazyLayoutConfig.MODE;
            if (prefetchState != null) {
               // Chains a prefetch modifier onto the caller's modifier; the null check keeps the
               // original modifier if chaining gives null.
               Modifier withPrefetch = layoutModifier.then(new PrefetchModifier(prefetchState));
               if (withPrefetch != null) {
                  layoutModifier = withPrefetch;
               }
            }

            // The measure policy lambda pairs the factory with the measure policy and is rebuilt
            // when either changes.
            boolean policyChanged = composer.changed(factory) | composer.changed(measurePolicy);
            Object policyValue = composer.rememberedValue();
            if (policyChanged || policyValue == empty) {
               policyValue = new PairLambda(18, factory, measurePolicy);
               composer.updateRememberedValue(policyValue);
            }

            SubcomposeLayouts.layout(subcomposeState, layoutModifier, (Action)policyValue, composer, 8);
            return unit;
         }
         case 1: {
            // Kind 1 lists conversations: a group-chat row, a divider, then one clickable row for
            // each team member other than the current user, or a centered notice when there are
            // none.
            MutableValue selectedChatState = (MutableValue)fourth;
            MutableValue chatVisibleState = (MutableValue)first;
            ReadableValue teamState = (ReadableValue)second;
            String ownMemberId = (String)third;
            Composer composer = (Composer)composerArg;
            int flags = (Integer)flagsArg;
            if (composer.shouldExecute(flags & 1, (flags & 0x11) != 16)) {
               Modifier padded = Paddings.sides(Sizes.fillMaxWidth(modifier, 1.0F), 0.0F, 0.0F, 0.0F, 32.0F, 7);
               ColumnPolicy columnPolicy = ColumnPolicies.policy(Arrangements.TOP, Alignments.START, composer, 0);
               int keyHash = Long.hashCode(composer.compoundKeyHash);
               LocalMap localMap = composer.currentLocalMap();
               Modifier materialized = ModifierMaterializer.materialize(composer, padded);
               NodeConstructor constructor = UiNodeSetters.CONSTRUCTOR;
               composer.startReusableNode();
               if (composer.inserting) {
                  composer.createNode(constructor);
               } else {
                  composer.useNode();
               }
               NodeUpdater.set(UiNodeSetters.SET_POLICY, composer, columnPolicy);
               NodeUpdater.set(UiNodeSetters.SET_LOCALS, composer, localMap);
               NodeUpdater.set(UiNodeSetters.SET_KEY_HASH, composer, keyHash);
               NodeUpdater.apply(composer, UiNodeSetters.APPLY_DEFERRED);
               NodeUpdater.set(UiNodeSetters.SET_MODIFIER, composer, materialized);
               Modifier titlePadding = Paddings.all(modifier, 16.0F);
               TextStyle titleStyle = ((Typography)composer.consume(TypographyLocal.LOCAL)).titleLarge;
               Texts.text("Conversations", titlePadding, 0L, 0L, FontWeight.SEMI_BOLD, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer, 1572918, 0, 131004);
               // The group-chat click callback is remembered once with no keys; it holds the two
               // state objects, which stay the same instances.
               Object groupClickValue = composer.rememberedValue();
               if (groupClickValue == empty) {
                  groupClickValue = new ConversationClickLambda(selectedChatState, chatVisibleState, 0);
                  composer.updateRememberedValue(groupClickValue);
               }

               Modifier groupModifier = Clickables.clickable(modifier, false, null, (ActionCallback)groupClickValue, 15);
               ContentLambda groupTrailing = ComposableLambdas.remember(-1001229325, new StateContentLambda(selectedChatState, 5), composer);
               ListItems.item(ConversationRowContent.GROUP_HEADLINE, groupModifier, ConversationRowContent.GROUP_SUBTITLE, ConversationRowContent.GROUP_ICON, groupTrailing, null, composer, 224262, 452);
               Dividers.horizontal(Paddings.symmetric(modifier, 0.0F, 8.0F, 1), 0.0F, Colors.withAlpha(0.5F, ((ColorScheme)composer.consume(ColorSchemeLocal.LOCAL)).outlineVariant), composer, 6, 2);
               // Keeps every member whose id differs from ownMemberId; the comparison is
               // null-safe, so with a null own id only members with a null id are left out.
               Iterable members = (List)teamState.getValue();
               ArrayList others = new ArrayList<>();
               for (Object item : members) {
                  if (!Intrinsics.areEqual(((TeamStatusEntity)item).getMemberId(), ownMemberId)) {
                     others.add(item);
                  }
               }

               // The two outcomes use different replace-group keys, so switching between the
               // notice and the list replaces that part of the tree rather than reusing it.
               if (others.isEmpty()) {
                  composer.startReplaceGroup(76970320);
                  Modifier boxModifier = Paddings.all(Sizes.fillMaxWidth(modifier, 1.0F), 32.0F);
                  MeasurePolicy boxPolicy = BoxPolicies.policy(Alignments.CENTER, false);
                  int boxKeyHash = Long.hashCode(composer.compoundKeyHash);
                  LocalMap boxLocalMap = composer.currentLocalMap();
                  Modifier boxMaterialized = ModifierMaterializer.materialize(composer, boxModifier);
                  NodeConstructor boxConstructor = UiNodeSetters.CONSTRUCTOR;
                  composer.startReusableNode();
                  if (composer.inserting) {
                     composer.createNode(boxConstructor);
                  } else {
                     composer.useNode();
                  }
                  NodeUpdater.set(UiNodeSetters.SET_POLICY, composer, boxPolicy);
                  NodeUpdater.set(UiNodeSetters.SET_LOCALS, composer, boxLocalMap);
                  NodeUpdater.set(UiNodeSetters.SET_KEY_HASH, composer, boxKeyHash);
                  NodeUpdater.apply(composer, UiNodeSetters.APPLY_DEFERRED);
                  NodeUpdater.set(UiNodeSetters.SET_MODIFIER, composer, boxMaterialized);
                  TextStyle emptyStyle = ((Typography)composer.consume(TypographyLocal.LOCAL)).bodySmall;
                  Texts.text("No other team members found", null, Colors.GRAY, 0L, null, 0L, null, 0L, 0, false, 0, 0, emptyStyle, composer, 390, 0, 131066);
                  composer.end(true);
                  composer.end(false);
               } else {
                  composer.startReplaceGroup(77280847);
                  // Walks the filtered list by index, taking each member before the index moves
                  // on; the rows keep list order.
                  int size = others.size();
                  int index = 0;
                  while (index < size) {
                     Object item = others.get(index);
                     index++;
                     TeamStatusEntity member = (TeamStatusEntity)item;
                     // Each row's click callback is rebuilt only when that member changes, and
                     // captures the two chat states so it can select the chat and show it.
                     boolean memberChanged = composer.changed(member);
                     Object memberClickValue = composer.rememberedValue();
                     if (memberChanged || memberClickValue == empty) {
                        memberClickValue = new MemberClickLambda(member, selectedChatState, chatVisibleState, 5);
                        composer.updateRememberedValue(memberClickValue);
                     }

                     Modifier memberModifier = Clickables.clickable(modifier, false, null, (ActionCallback)memberClickValue, 15);
                     // Headline, supporting text and trailing content are remembered under fixed
                     // keys and built from the member, with the trailing part also reading the
                     // selected chat.
                     ContentLambda headline = ComposableLambdas.remember(-1514388961, new MemberContentLambda(member, 0), composer);
                     ContentLambda supporting = ComposableLambdas.remember(1346688738, new MemberContentLambda(member, 1), composer);
                     ContentLambda trailing = ComposableLambdas.remember(390762340, new PairLambda(2, member, selectedChatState), composer);
                     ListItems.item(headline, memberModifier, supporting, ConversationRowContent.MEMBER_ICON, trailing, null, composer, 224262, 452);
                  }

                  composer.end(false);
               }

               // Closes the outer column opened with the title.
               composer.end(true);
            } else {
               composer.skipToGroupEnd();
            }

            return unit;
         }
         case 2: {
            // Kind 2 shows a labeled section; the label comes from calling the provider with the
            // composer, so it can be a composable text.
            Action labelProvider = (Action)first;
            ComposeFunction content = (ComposeFunction)third;
            ActionCallback onClick = (ActionCallback)fourth;
            SectionScope scope = (SectionScope)scopeArg;
            Composer composer = (Composer)composerArg;
            int flags = (Integer)flagsArg;
            // When the caller left the scope's change bits unset, the branch works them out
            // itself: 4 when the scope changed, 2 when it is the same.
            if ((flags & 6) == 0) {
               flags |= composer.changed(scope) ? 4 : 2;
            }

            // Unlike the capture-only kinds, bit 2 is part of the mask here because the scope
            // argument matters too.
            if (composer.shouldExecute(flags & 1, (flags & 0x13) != 18)) {
               String label = (String)labelProvider.invoke(composer, 0);
               // A blank label stops here through Requirements.fail before the section is drawn.
               if (Strings.isBlank(label)) {
                  Requirements.fail("Label must not be blank");
               }

               Boolean shown = Boolean.TRUE;
               // Moves the scope's change bits into the slot the section call expects: flags 4
               // becomes 4 << 9 = 2048, and masking with 0x1c00 keeps just those bits.
               Integer sectionFlags = flags << 9 & 0x1c00;
               LabeledSections.INSTANCE.section(EmptyModifier.INSTANCE, label, shown, scope, content, onClick, composer, sectionFlags);
            } else {
               composer.skipToGroupEnd();
            }

            return unit;
         }
         case 3: {
            // Kind 3 is a full-width header row with a title and subtitle on the left and a
            // refresh icon button on the right.
            MainViewModel viewModel = (MainViewModel)first;
            CoroutineScopeHolder scope = (CoroutineScopeHolder)second;
            MutableValue loadingState = (MutableValue)fourth;
            MessageHost host = (MessageHost)third;
            Composer composer = (Composer)composerArg;
            int flags = (Integer)flagsArg;
            if (composer.shouldExecute(flags & 1, (flags & 0x11) != 16)) {
               EmptyModifier baseModifier = EmptyModifier.INSTANCE;
               Modifier fullWidth = Sizes.fillMaxWidth(baseModifier, 1.0F);
               VerticalAlignment centerVertically = Alignments.CENTER_VERTICALLY;
               RowPolicy rowPolicy = RowPolicies.policy(Arrangements.SPACE_BETWEEN, centerVertically, composer, 54);
               int keyHash = Long.hashCode(composer.compoundKeyHash);
               LocalMap localMap = composer.currentLocalMap();
               Modifier materialized = ModifierMaterializer.materialize(composer, fullWidth);
               NodeConstructor constructor = UiNodeSetters.CONSTRUCTOR;
               composer.startReusableNode();
               if (composer.inserting) {
                  composer.createNode(constructor);
               } else {
                  composer.useNode();
               }
               NodeUpdater.set(UiNodeSetters.SET_POLICY, composer, rowPolicy);
               NodeUpdater.set(UiNodeSetters.SET_LOCALS, composer, localMap);
               NodeUpdater.set(UiNodeSetters.SET_KEY_HASH, composer, keyHash);
               NodeUpdater.apply(composer, UiNodeSetters.APPLY_DEFERRED);
               NodeUpdater.set(UiNodeSetters.SET_MODIFIER, composer, materialized);
               // The header takes weight 1, so with SPACE_BETWEEN on the row the refresh button
               // sits at the far end.
               Headers.header("Global issues", "Centralized view of all field findings.", new WeightModifier(1.0F, true), composer, 54, 0);
               composer.startReplaceGroup(-765907451);
               // The refresh button is disabled while the loading state is true, so a second
               // refresh cannot be started from here while one runs.
               boolean enabled = !(Boolean)loadingState.getValue();
               // Padding is added before the circular primaryContainer background, so the padded
               // area carries the color too.
               Modifier buttonModifier = Backgrounds.background(Paddings.sides(baseModifier, 0.0F, 0.0F, 16.0F, 0.0F, 11), ((ColorScheme)composer.consume(ColorSchemeLocal.LOCAL)).primaryContainer, RoundShapes.CIRCLE);
               // The refresh callback is rebuilt when the view model or coroutine scope changes;
               // the loading state and message host are captured when it is built.
               boolean changed = composer.changedInstance(viewModel) | composer.changedInstance(scope);
               Object refreshValue = composer.rememberedValue();
               if (changed || refreshValue == empty) {
                  refreshValue = new RefreshLambda(0, viewModel, scope, loadingState, host);
                  composer.updateRememberedValue(refreshValue);
               }

               // The button content is remembered over the loading state, so it can change with
               // loading.
               IconButtons.iconButton((ActionCallback)refreshValue, buttonModifier, enabled, null, null, ComposableLambdas.remember(-1839789482, new StateContentLambda(loadingState, 16), composer), composer, 1572864, 56);
               composer.end(false);
               composer.end(true);
            } else {
               composer.skipToGroupEnd();
            }

            return unit;
         }
         case 4: {
            // Kind 4 draws four filter chips; each chip's selection comes from its own boolean
            // state and its toggle is built once with no keys.
            MutableValue sitesState = (MutableValue)fourth;
            MutableValue evidenceState = (MutableValue)first;
            MutableValue findingsState = (MutableValue)second;
            MutableValue accessPointsState = (MutableValue)third;
            Composer composer = (Composer)composerArg;
            int flags = (Integer)flagsArg;
            if (composer.shouldExecute(flags & 1, (flags & 0x11) != 16)) {
               boolean sitesSelected = (Boolean)sitesState.getValue();
               Object sitesToggle = composer.rememberedValue();
               if (sitesToggle == empty) {
                  sitesToggle = new ToggleLambda(sitesState, 12);
                  composer.updateRememberedValue(sitesToggle);
               }

               FilterChips.chip(sitesSelected, (ActionCallback)sitesToggle, "Sites", SitesIcon.get(), composer, 432);
               boolean evidenceSelected = (Boolean)evidenceState.getValue();
               Object evidenceToggle = composer.rememberedValue();
               if (evidenceToggle == empty) {
                  evidenceToggle = new ToggleLambda(evidenceState, 13);
                  composer.updateRememberedValue(evidenceToggle);
               }

               FilterChips.chip(evidenceSelected, (ActionCallback)evidenceToggle, "Evidence", EvidenceIcon.get(), composer, 432);
               boolean findingsSelected = (Boolean)findingsState.getValue();
               Object findingsToggleValue = composer.rememberedValue();
               if (findingsToggleValue == empty) {
                  findingsToggleValue = new ToggleLambda(findingsState, 14);
                  composer.updateRememberedValue(findingsToggleValue);
               }

               ActionCallback findingsToggle = (ActionCallback)findingsToggleValue;
               // The flag icon is built once on first use and kept in its static field for every
               // later pass.
               VectorIcon flagIcon = FlagIcon.cached;
               if (flagIcon == null) {
                  VectorIconBuilder builder = new VectorIconBuilder("Outlined.Flag", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                  int fillType = FillTypes.NON_ZERO;
                  SolidFill fill = new SolidFill(Colors.BLACK);
                  PathBuilder path = new PathBuilder(1);
                  path.moveTo(12.36F, 6.0F);
                  path.relativeLineTo(0.4F, 2.0F);
                  path.horizontalLineTo(18.0F);
                  path.relativeVerticalLineTo(6.0F);
                  path.relativeHorizontalLineTo(-3.36F);
                  path.relativeLineTo(-0.4F, -2.0F);
                  path.horizontalLineTo(7.0F);
                  path.verticalLineTo(6.0F);
                  path.relativeHorizontalLineTo(5.36F);
                  path.moveTo(14.0F, 4.0F);
                  path.horizontalLineTo(5.0F);
                  path.relativeVerticalLineTo(17.0F);
                  path.relativeHorizontalLineTo(2.0F);
                  path.relativeVerticalLineTo(-7.0F);
                  path.relativeHorizontalLineTo(5.6F);
                  path.relativeLineTo(0.4F, 2.0F);
                  path.relativeHorizontalLineTo(7.0F);
                  path.verticalLineTo(6.0F);
                  path.relativeHorizontalLineTo(-5.6F);
                  path.lineTo(14.0F, 4.0F);
                  path.close();
                  VectorIconBuilder.addPath(builder, path.nodes, 0, fill);
                  flagIcon = builder.build();
                  FlagIcon.cached = flagIcon;
               }

               FilterChips.chip(findingsSelected, findingsToggle, "Findings", flagIcon, composer, 432);
               boolean accessPointsSelected = (Boolean)accessPointsState.getValue();
               Object accessPointsToggleValue = composer.rememberedValue();
               if (accessPointsToggleValue == empty) {
                  accessPointsToggleValue = new ToggleLambda(accessPointsState, 15);
                  composer.updateRememberedValue(accessPointsToggleValue);
               }

               ActionCallback accessPointsToggle = (ActionCallback)accessPointsToggleValue;
               // Same one-time build and static caching for the meeting-room icon used by the
               // access points chip.
               VectorIcon roomIcon = MeetingRoomIcon.cached;
               if (roomIcon == null) {
                  VectorIconBuilder builder = new VectorIconBuilder("Outlined.MeetingRoom", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                  int fillType = FillTypes.NON_ZERO;
                  SolidFill fill = new SolidFill(Colors.BLACK);
                  PathBuilder path = new PathBuilder(1);
                  path.moveTo(19.0F, 19.0F);
                  path.lineTo(19.0F, 4.0F);
                  path.relativeHorizontalLineTo(-4.0F);
                  path.lineTo(15.0F, 3.0F);
                  path.lineTo(5.0F, 3.0F);
                  path.relativeVerticalLineTo(16.0F);
                  path.lineTo(3.0F, 19.0F);
                  path.relativeVerticalLineTo(2.0F);
                  path.relativeHorizontalLineTo(12.0F);
                  path.lineTo(15.0F, 6.0F);
                  path.relativeHorizontalLineTo(2.0F);
                  path.relativeVerticalLineTo(15.0F);
                  path.relativeHorizontalLineTo(4.0F);
                  path.relativeVerticalLineTo(-2.0F);
                  path.relativeHorizontalLineTo(-2.0F);
                  path.close();
                  path.moveTo(13.0F, 19.0F);
                  path.lineTo(7.0F, 19.0F);
                  PathHelpers.lineToThenRelative(path, 7.0F, 5.0F, 6.0F, 14.0F);
                  PathHelpers.moveToThenRelative(path, 10.0F, 11.0F, 2.0F, 2.0F);
                  path.relativeHorizontalLineTo(-2.0F);
                  path.close();
                  VectorIconBuilder.addPath(builder, path.nodes, 0, fill);
                  roomIcon = builder.build();
                  MeetingRoomIcon.cached = roomIcon;
               }

               FilterChips.chip(accessPointsSelected, accessPointsToggle, "Access points", roomIcon, composer, 432);
            } else {
               composer.skipToGroupEnd();
            }

            return unit;
         }
         case 5: {
            // Kind 5 is a project picker: a read-only text field anchored to a dropdown, and a
            // menu listing the projects.
            ReadableValue selectedProjectState = (ReadableValue)first;
            MutableValue expandedState = (MutableValue)fourth;
            ReadableValue projectsState = (ReadableValue)second;
            MainViewModel viewModel = (MainViewModel)third;
            DropdownScope dropdownScope = (DropdownScope)scopeArg;
            Composer composer = (Composer)composerArg;
            int flags = (Integer)flagsArg;
            // When the caller left the scope's change bits unset, the scope is compared with
            // changed or changedInstance depending on bit 8, and 4 or 2 is recorded as in kind 2.
            if ((flags & 6) == 0) {
               flags |= ((flags & 8) == 0 ? composer.changed(dropdownScope) : composer.changedInstance(dropdownScope)) ? 4 : 2;
            }

            if (composer.shouldExecute(flags & 1, (flags & 0x13) != 18)) {
               ProjectEntity project = (ProjectEntity)selectedProjectState.getValue();
               String name;
               // Falls back to "Select a project" when no project is selected or the selected one
               // has a null name.
               if (project == null || (name = project.getName()) == null) {
                  name = "Select a project";
               }

               Modifier anchored = DropdownScope.anchor(dropdownScope, Sizes.fillMaxWidth(modifier, 1.0F));
               Shape fieldShape = ((ShapeTheme)composer.consume(ShapeThemeLocal.LOCAL)).medium;
               // The value-change callback is built once and handed to the field, so typing cannot
               // change the shown project; selection happens only through the menu.
               Object ignoreValue = composer.rememberedValue();
               if (ignoreValue == empty) {
                  ignoreValue = new IgnoreLambda(2);
                  composer.updateRememberedValue(ignoreValue);
               }

               ValueCallback onValueChange = (ValueCallback)ignoreValue;
               // The trailing content is remembered over the expanded state, so it can reflect
               // whether the menu is open.
               ContentLambda trailing = ComposableLambdas.remember(-1106026039, new StateContentLambda(expandedState, 25), composer);
               TextFields.outlined(name, onValueChange, anchored, false, true, null, ProjectSelectorContent.LABEL, null, null, trailing, null, null, null, null, null, false, 0, 0, fieldShape, null, composer, 806903856, 0, 6290856);
               boolean expanded = (Boolean)expandedState.getValue();
               // The dismiss callback is built once over the expanded state, which is the same
               // instance on every pass.
               Object dismissValue = composer.rememberedValue();
               if (dismissValue == empty) {
                  dismissValue = new ToggleLambda(expandedState, 17);
                  composer.updateRememberedValue(dismissValue);
               }

               // The menu's last flag argument carries the scope's change bits shifted left by 3:
               // with flags 4 it is 6 | (32 & 0x70) = 38.
               dropdownScope.menu(expanded, (ActionCallback)dismissValue, null, null, false, null, 0L, 0.0F, ComposableLambdas.remember(-2082392432, new ProjectMenuLambda(projectsState, viewModel, expandedState), composer), composer, 48, 6 | flags << 3 & 0x70);
            } else {
               composer.skipToGroupEnd();
            }

            return unit;
         }
         case 6: {
            // Kind 6 is a transfer card for one media asset: a title from the transfer state, a
            // progress bar or a status text, and pause and retry buttons shown only in certain
            // states.
            TransferProgress progress = (TransferProgress)first;
            MediaAssetEntity asset = (MediaAssetEntity)second;
            MainViewModel viewModel = (MainViewModel)third;
            DispatcherOutboxEntity outboxEntry = (DispatcherOutboxEntity)fourth;
            Composer composer = (Composer)composerArg;
            int flags = (Integer)flagsArg;
            if (composer.shouldExecute(flags & 1, (flags & 0x11) != 16)) {
               Modifier padded = Paddings.all(modifier, 16.0F);
               ColumnPolicy columnPolicy = ColumnPolicies.policy(new SpacedArrangement(8.0F, true, new AlignLambda(4)), Alignments.START, composer, 6);
               int keyHash = Long.hashCode(composer.compoundKeyHash);
               LocalMap localMap = composer.currentLocalMap();
               Modifier materialized = ModifierMaterializer.materialize(composer, padded);
               NodeConstructor constructor = UiNodeSetters.CONSTRUCTOR;
               composer.startReusableNode();
               if (composer.inserting) {
                  composer.createNode(constructor);
               } else {
                  composer.useNode();
               }
               NodeSetter setPolicy = UiNodeSetters.SET_POLICY;
               NodeUpdater.set(setPolicy, composer, columnPolicy);
               NodeSetter setLocals = UiNodeSetters.SET_LOCALS;
               NodeUpdater.set(setLocals, composer, localMap);
               NodeSetter setKeyHash = UiNodeSetters.SET_KEY_HASH;
               NodeUpdater.set(setKeyHash, composer, keyHash);
               NodeHook applyDeferred = UiNodeSetters.APPLY_DEFERRED;
               NodeUpdater.apply(composer, applyDeferred);
               NodeSetter setModifier = UiNodeSetters.SET_MODIFIER;
               NodeUpdater.set(setModifier, composer, materialized);
               String transferState;
               // A live progress object takes priority; without one the state stored on the asset
               // is used.
               if (progress != null) {
                  transferState = progress.state;
               } else {
                  transferState = asset.getTransferState();
               }

               String title;
               // Both STARTING and UPLOADING read "Uploading evidence", and any state not listed,
               // such as a finished one, reads "Waiting to upload".
               switch (transferState) {
                  case "PAUSED":
                     title = "Transfer paused";
                     break;
                  case "UPLOADING":
                     title = "Uploading evidence";
                     break;
                  case "DOWNLOADING":
                     title = "Downloading evidence";
                     break;
                  case "VERIFYING":
                     title = "Server integrity verification";
                     break;
                  case "FAILED":
                     title = "Transfer failed";
                     break;
                  case "STARTING":
                     title = "Uploading evidence";
                     break;
                  default:
                     title = "Waiting to upload";
                     break;
               }

               CompositionLocal typographyLocal = TypographyLocal.LOCAL;
               Texts.text(title, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((Typography)composer.consume(typographyLocal)).titleMedium, composer, 0, 0, 131070);
               Unit shown;
               // The result in shown records whether a progress bar was drawn, so the next block
               // knows whether to fall back to the asset's error text.
               if (progress == null) {
                  composer.startReplaceGroup(-1244785489);
                  composer.end(false);
                  shown = null;
               } else {
                  composer.startReplaceGroup(-1244785488);
                  // The fraction callback for the progress bar is rebuilt only when the progress
                  // object changes.
                  boolean progressChanged = composer.changed(progress);
                  Object fractionValue = composer.rememberedValue();
                  if (progressChanged || fractionValue == empty) {
                     fractionValue = new ProgressLambda(progress, 0);
                     composer.updateRememberedValue(fractionValue);
                  }

                  ProgressIndicators.linear((ActionCallback)fractionValue, Sizes.fillMaxWidth(modifier, 1.0F), 0L, 0L, 0, 0.0F, null, composer, 48, 124);
                  // The percentage is truncated, not rounded: a fraction of 0.456 gives 45.6,
                  // shown as "45% • " followed by the progress message.
                  Texts.text((int)(progress.fraction() * 100.0F) + "% \u2022 " + progress.message, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((Typography)composer.consume(typographyLocal)).bodySmall, composer, 0, 0, 131070);
                  composer.end(false);
                  shown = unit;
               }

               // Without a progress bar the card shows the asset's transfer error, or a default
               // line about waiting for synchronization when the error is blank.
               if (shown == null) {
                  composer.startReplaceGroup(652590734);
                  String transferError = asset.getTransferError();
                  Texts.text(Strings.isBlank(transferError) ? "This evidence is stored safely on the phone and is waiting for synchronization." : transferError, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((Typography)composer.consume(typographyLocal)).bodySmall, composer, 0, 0, 131070);
               } else {
                  composer.startReplaceGroup(652582147);
               }

               composer.end(false);
               RowPolicy rowPolicy = RowPolicies.policy(new SpacedArrangement(8.0F, true, new AlignLambda(4)), Alignments.TOP, composer, 6);
               int rowKeyHash = Long.hashCode(composer.compoundKeyHash);
               LocalMap rowLocalMap = composer.currentLocalMap();
               Modifier rowMaterialized = ModifierMaterializer.materialize(composer, modifier);
               composer.startReusableNode();
               if (composer.inserting) {
                  composer.createNode(constructor);
               } else {
                  composer.useNode();
               }
               NodeUpdater.set(setPolicy, composer, rowPolicy);
               NodeUpdater.set(setLocals, composer, rowLocalMap);
               NodeHelpers.setKeyHash(rowKeyHash, composer, setKeyHash, composer, applyDeferred);
               NodeUpdater.set(setModifier, composer, rowMaterialized);
               // The pause button depends on the live progress state being STARTING, UPLOADING or
               // DOWNLOADING; with no progress object the null state matches none of them.
               if (CollectionUtils.contains((Iterable)Lists.of(new String[]{"STARTING", "UPLOADING", "DOWNLOADING"}), progress != null ? progress.state : null)) {
                  composer.startReplaceGroup(-368391796);
                  // The pause callback is MediaActionLambda kind 2 over the view model and asset,
                  // rebuilt when either changes.
                  boolean changed = composer.changedInstance(viewModel) | composer.changed(asset);
                  Object pauseValue = composer.rememberedValue();
                  if (changed || pauseValue == empty) {
                     pauseValue = new MediaActionLambda(viewModel, asset, 2);
                     composer.updateRememberedValue(pauseValue);
                  }

                  Buttons.outlined((ActionCallback)pauseValue, null, false, null, null, null, null, MediaButtonContent.PAUSE, composer, 805306368, 510);
                  composer.end(false);
               } else {
                  composer.startReplaceGroup(-368254373);
                  composer.end(false);
               }

               // The retry button uses the state stored on the asset, not the live progress, and
               // also needs an outbox entry to act on.
               if (Lists.of(new String[]{"PAUSED", "FAILED"}).contains(asset.getTransferState()) && outboxEntry != null) {
                  composer.startReplaceGroup(-368145997);
                  boolean changed = composer.changedInstance(viewModel) | composer.changed(outboxEntry);
                  Object retryValue = composer.rememberedValue();
                  if (changed || retryValue == empty) {
                     retryValue = new OutboxActionLambda(viewModel, outboxEntry, 0);
                     composer.updateRememberedValue(retryValue);
                  }

                  Buttons.filled((ActionCallback)retryValue, null, false, null, null, null, null, null, MediaButtonContent.RETRY, composer, 805306368, 510);
                  composer.end(false);
               } else {
                  composer.startReplaceGroup(-367984549);
                  composer.end(false);
               }

               // Closes the button row and then the card's column.
               composer.end(true);
               composer.end(true);
            } else {
               composer.skipToGroupEnd();
            }

            return unit;
         }
         case 7: {
            // Kind 7 passes the sizes of the sites, evidence and findings lists to the overview
            // summary, plus whether a trip is present.
            ReadableValue sitesState = (ReadableValue)first;
            ReadableValue evidenceState = (ReadableValue)second;
            ReadableValue findingsState = (ReadableValue)third;
            ReadableValue tripState = (ReadableValue)fourth;
            Composer composer = (Composer)composerArg;
            int flags = (Integer)flagsArg;
            if (composer.shouldExecute(flags & 1, (flags & 0x11) != 16)) {
               OverviewCards.summary(((List)sitesState.getValue()).size(), ((List)evidenceState.getValue()).size(), ((List)findingsState.getValue()).size(), (TripEntity)tripState.getValue() != null, composer, 0);
            } else {
               composer.skipToGroupEnd();
            }

            return unit;
         }
         case 8: {
            // Kind 8 is not a composable: the three invoke arguments are the report's three texts,
            // and the call launches a coroutine in the view model's scope and returns at once.
            MainViewModel viewModel = (MainViewModel)first;
            ProjectEntity project = (ProjectEntity)second;
            MutableValue dialogState = (MutableValue)fourth;
            MutableValue savingState = (MutableValue)third;
            String firstText = (String)scopeArg;
            String secondText = (String)composerArg;
            String thirdText = (String)flagsArg;
            // The close lambda gets both the dialog state and the saving state, and is handed to
            // the save task along with the project and texts.
            DialogCloseLambda onDone = new DialogCloseLambda(dialogState, savingState, 7);
            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SaveReportTask(onDone, viewModel, project, firstText, secondText, thirdText, null));
            return unit;
         }
         case 9:
            return renderWorkspaceReport(scopeArg, composerArg, flagsArg);
         case 10:
            return renderStatusLabels(scopeArg, composerArg, flagsArg);
         case 11:
            return renderBackupSettings(scopeArg, composerArg, flagsArg);
         case 12:
            return renderSyncQueue(scopeArg, composerArg, flagsArg);
         case 13:
            return renderOptionalBox(scopeArg, composerArg, flagsArg);
         default: {
            // Default kind shows an editor whose callback holds the view model, editor scope,
            // editor value, editor state and source state.
            EditorState state = (EditorState)first;
            MainViewModel viewModel = (MainViewModel)second;
            MutableValue editorValue = (MutableValue)fourth;
            ReadableValue sourceState = (ReadableValue)third;
            EditorScope scope = (EditorScope)scopeArg;
            Composer composer = (Composer)composerArg;
            int flags = (Integer)flagsArg;
            // Works out the scope's change bits when the caller left them unset, as kinds 2 and 5
            // do.
            if ((flags & 6) == 0) {
               flags |= composer.changed(scope) ? 4 : 2;
            }

            if (composer.shouldExecute(flags & 1, (flags & 0x13) != 18)) {
               // The callback is rebuilt when the scope changed, recorded as bits equal to 4, or
               // when any of the four captures changed.
               boolean changed = (flags & 0xe) == 4 | composer.changedInstance(viewModel) | composer.changed(editorValue) | composer.changedInstance(state) | composer.changed(sourceState);
               Object callbackValue = composer.rememberedValue();
               if (changed || callbackValue == empty) {
                  callbackValue = new FiveCaptureLambda(viewModel, scope, editorValue, state, sourceState, 10);
                  composer.updateRememberedValue(callbackValue);
               }

               Editors.editor(state, null, null, null, null, null, null, (ValueCallback)callbackValue, composer, 48);
            } else {
               composer.skipToGroupEnd();
            }

            return unit;
         }
      }
   }

   /**
    * The kind argument picks the branch, and the parameter order differs from the field order: the
    * first argument goes to capture4, the second to capture1, the third to capture2.
    */
   public ScreenContentLambda(MutableValue fourth, MutableValue first, MutableValue second, Object third, int kind) {
      this.kind = kind;
      this.capture4 = fourth;
      this.capture1 = first;
      this.capture2 = second;
      this.capture3 = third;
   }

   /**
    * Overloads differ only in which positions are typed MutableValue, so which one a call site
    * binds to depends on its argument types; each must still put the captures into the slots its
    * kind reads.
    */
   public ScreenContentLambda(Object first, MutableValue fourth, Object second, Object third, int kind) {
      this.kind = kind;
      this.capture1 = first;
      this.capture4 = fourth;
      this.capture2 = second;
      this.capture3 = third;
   }

   /**
    * Here the third argument goes to capture4 and the fourth to capture3.
    */
   public ScreenContentLambda(Object first, Object second, MutableValue fourth, Object third, int kind) {
      this.kind = kind;
      this.capture1 = first;
      this.capture2 = second;
      this.capture4 = fourth;
      this.capture3 = third;
   }

   /**
    * The plain overload stores the four captures in order, used where no argument needs a typed
    * position.
    */
   public ScreenContentLambda(Object first, Object second, Object third, Object fourth, int kind) {
      this.kind = kind;
      this.capture1 = first;
      this.capture2 = second;
      this.capture3 = third;
      this.capture4 = fourth;
   }
}
