/*
 * A single Function0 returns a default value chosen by the index fixed when it is constructed.
 * Each index maps to one switch branch. Some branches return constants or new objects. Some first
 * read a static field so its holder class initializes before the value is returned. Indexes 11 and
 * 15 throw instead of returning, and any index outside 0 to 28 reaches the default branch.
 */
package unnamed;

import android.media.MediaDataSource;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

public final class DefaultValueSupplier implements Function0 {
  /**
   * Picks the branch in invoke. For example, 4 yields a DpValue of 48, and 99 falls through to
   * Fallback.
   */
  public final int index;

  public DefaultValueSupplier(int index) {
    this.index = index;
  }

  @Override
  public final Object invoke() {
    switch(this.index) {
      case 0:
        return ThemeHolder.lazyTheme.getValue();
      case 1: {
        // Reading the local forces its holder class to initialize.
        Token local = TokenHolder.local;
        return DefaultToken.INSTANCE;
      }
      case 2: {
        Slot local = SlotHolder.local;
        return null;
      }
      case 3: {
        Flag local = FlagHolder.local;
        return Boolean.TRUE;
      }
      case 4:
        return new DpValue(48.0F);
      case 5:
        return Unit.INSTANCE;
      case 6:
        return Unit.INSTANCE;
      case 7:
        // Exact, case-sensitive comparison against the device brand, returned as a boxed Boolean.
        return Build.BRAND.equals("google");
      case 8: {
        Token local = TokenSource.local;
        return null;
      }
      case 9: {
        Slot local = SlotSource.local;
        return EmptySlot.INSTANCE;
      }
      case 10:
        return Absent.INSTANCE;
      case 11:
        // This index has no usable default, so reading it without a provided value fails at once
        // with this message.
        throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
      case 12: {
        Token local = LifecycleHolder.local;
        return null;
      }
      case 13: {
        Token local = SavedStateHolder.local;
        return null;
      }
      case 14: {
        Slot local = SecondarySlotHolder.local;
        return SlotDefaults.DEFAULT;
      }
      case 15:
        throw new IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present");
      case 16: {
        Slot local = SwitchSlotHolder.local;
        return Boolean.FALSE;
      }
      case 17:
        return Disabled.INSTANCE;
      case 18:
        // Each call produces a new random UUID, so this default differs on every invocation.
        return UUID.randomUUID();
      case 19:
        return new DefaultRegistry();
      case 20: {
        // Registers one factory keyed by the Kotlin class of AppModel, then builds the map from
        // that single entry.
        FactoryMapBuilder builder = new FactoryMapBuilder(1);
        Factories factory = new Factories(12);
        builder.add(Reflection.getOrCreateKotlinClass(AppModel.class), factory);
        return builder.build();
      }
      case 21: {
        float size = Dimens.baseSize;
        return ProvidedSpec.INSTANCE;
      }
      case 22:
        return new Mutable();
      case 23:
        return Boolean.FALSE;
      case 24: {
        Spec local = SpecHolder.local;
        return SpecDefaults.FALLBACK;
      }
      case 25:
        return 0.4F;
      case 26:
        return States.mutableOf("");
      case 27: {
        // The entries are sorted before being counted. With 3 entries the result holds 3
        // TypedFactory objects, each bound to MediaDataSource, and an empty catalog gives an empty
        // list.
        List entries = CollectionsKt.sortedWith((List) ServiceCatalog.mediaEntries.getValue(), new EntryComparator(18));
        ArrayList factories = new ArrayList<>();
        int size = entries.size();
        // One media data source factory per registered entry.
        for (int i = 0; i < size; i++) {
          factories.add(new TypedFactory(new SourceFactories(9), Reflection.getOrCreateKotlinClass(MediaDataSource.class)));
        }
        return factories;
      }
      case 28: {
        // This follows the same count-driven pattern as index 27, adding one new ExtraService per
        // sorted entry.
        List entries = CollectionsKt.sortedWith((List) ServiceCatalog.extraEntries.getValue(), new EntryComparator(19));
        ArrayList services = new ArrayList<>();
        int size = entries.size();
        for (int i = 0; i < size; i++) {
          services.add(new ExtraService());
        }
        return services;
      }
      default:
        // Any unlisted index, including a negative one, returns a new Fallback instead of
        // throwing.
        return new Fallback();
    }
  }

  /**
   * Produces a supplier that behaves exactly like the one-argument constructor, keyed only by
   * index.
   */
  public DefaultValueSupplier(OwnerScope owner, int index) {
    this.index = index;
  }
}
