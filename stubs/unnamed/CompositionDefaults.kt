// Stands in for the defaults DefaultValueSupplier hands out: the UI toolkit's composition-local holders, tokens and Dp, lifecycle's initializer ViewModel factory, service-loader catalogs and the stdlib's take/contains.
@file:Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")

package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import kotlin.reflect.KClass

open class Token
open class Slot
open class Flag
open class Spec

object TokenHolder { @JvmField val local = Token() }
object TokenSource { @JvmField val local = Token() }
object LifecycleHolder { @JvmField val local = Token() }
object SavedStateHolder { @JvmField val local = Token() }
object SlotHolder { @JvmField val local = Slot() }
object SlotSource { @JvmField val local = Slot() }
object SecondarySlotHolder { @JvmField val local = Slot() }
object SwitchSlotHolder { @JvmField val local = Slot() }
object FlagHolder { @JvmField val local = Flag() }
object SpecHolder { @JvmField val local = Spec() }

object DefaultToken : Token()
object Absent
object Disabled
object ProvidedSpec : Spec()
object SlotDefaults { @JvmField val DEFAULT = Slot() }
object SpecDefaults { @JvmField val FALLBACK = Spec() }

object ThemeHolder { @JvmField val lazyTheme: Lazy<ColorPalette> = lazy { AppColors() } }

class DpValue(@JvmField val value: Float)

object Dimens { @JvmField val baseSize = 48f }

/** The registry index 19 creates (named apart from EmptyRegistry's Registry interface). */
class DefaultRegistry

class Mutable { @JvmField var value: Any? = null }

/**
 * derivedOf recomputes its value on every read, whereas Compose's derivedStateOf caches the result
 * until a state it read changes.
 */
object States {
    @JvmStatic fun mutableOf(value: Any?) = StateFactory.mutable(value)
    /** derivedStateOf: computed on each read. */
    @JvmStatic fun derivedOf(calc: () -> Any?) = ComputedValue(calc)
}

object CollectionUtils {
    @JvmStatic fun <T> take(items: Iterable<T>, n: Int): List<T> = items.take(n)
    @JvmStatic fun contains(items: Iterable<*>, element: Any?) = (items as Iterable<Any?>).contains(element)
}

class AppModel : ViewModel()

/** Builds the model the factory map registers. */
class Factories(private val kind: Int) : (CreationExtras) -> ViewModel {
    override fun invoke(extras: CreationExtras): ViewModel = AppModel()
}

class FactoryMapBuilder(size: Int) {
    private val builder = InitializerViewModelFactoryBuilder()
    fun add(type: KClass<*>, factory: Factories) = builder.addInitializer(type as KClass<ViewModel>, factory)
    fun build(): Any = builder.build()
}

/** Service-loader entry lists; none are registered here. */
object ServiceCatalog {
    @JvmField val mediaEntries: Lazy<List<Any?>> = lazy { emptyList() }
    @JvmField val extraEntries: Lazy<List<Any?>> = lazy { emptyList() }
}

class EntryComparator(private val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?) = a.toString().compareTo(b.toString())
}

class SourceFactories(private val kind: Int)

class TypedFactory(@JvmField val factories: SourceFactories, @JvmField val type: KClass<*>)

class ExtraService

class Fallback

class OwnerScope
