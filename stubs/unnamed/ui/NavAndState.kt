// Stands in for rememberCoroutineScope, collectAsState(Flow), rememberSaveable, the navigation controller, per-app locales.
package unnamed

import android.app.LocaleManager
import android.content.Context
import android.os.Build
import android.os.LocaleList
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi

/** A CoroutineScope that a composition remembers; it is cancelled when forgotten. */
interface CoroutineScopeHolder : CoroutineScope

private class RememberedScope(override val coroutineContext: CoroutineContext) : CoroutineScopeHolder, Forgettable {
    override fun forget() = coroutineContext.cancel()
}

object ScopeFactory {
    @JvmStatic fun create(composer: UiComposer): CoroutineScopeHolder {
        val parent = composer.composition?.scope?.coroutineContext ?: Dispatchers.Main.immediate
        return RememberedScope(parent + Job(parent[Job]))
    }
}

/** A flow handed to [FlowStates.collectAsState]. */
class FlowSource(@JvmField val flow: Flow<*>)

object FlowStates {
    /** collectAsState(initial): a StateFlow starts from its own value. */
    @JvmStatic fun collectAsState(source: FlowSource, initial: Any?, context: Any?, composer: UiComposer, changed: Int = 0, mask: Int = 0): MutableValue<Any?> {
        @Suppress("UNCHECKED_CAST") val flow = source.flow as Flow<Any?>
        return observeFlow(flow, if (flow is StateFlow<*>) flow.value else initial, composer)
    }
}

/** A Saver: [save] (scope, value) -> saved, [restore] saved -> value. */
open class SaverPair(@JvmField val kind: Int, @JvmField val save: Any?, @JvmField val restore: Any?)

object SaveableStates {
    /** rememberSaveable: kept for the composition's life (no saved-state registry here). */
    @JvmStatic fun rememberSaveable(inputs: Array<Any?>, saver: SaverPair?, init: () -> Any?, composer: UiComposer, changed: Int = 0, mask: Int = 0): Any? {
        val old = composer.rememberedValue()
        if (old !== ComposerConstants.EMPTY) return old
        return init().also { composer.updateRememberedValue(it) }
    }

    @JvmStatic fun rememberSaveableState(inputs: Array<Any?>, init: () -> Any?, composer: UiComposer, changed: Int = 0): Any? =
        rememberSaveable(inputs, null, init, composer, changed)
}

class RouteInfo(@JvmField val value: String?)
class DestinationNode(@JvmField val route: String) { @JvmField val routeInfo = RouteInfo(route) }
class BackStackItem(@JvmField val destination: DestinationNode)

/** The current back-stack entry (null while the stack is empty). */
@OptIn(ExperimentalForInheritanceCoroutinesApi::class)
class EntryFlow(state: StateFlow<BackStackItem?>) : StateFlow<BackStackItem?> by state
class NavState(@JvmField val currentEntry: EntryFlow)
open class NavigatorEntry

/** The activity's back dispatcher: the navigation host hands it the controller that takes the system Back. */
interface BackDispatcherOwner { var backNavigation: AppNavController? }

/** A back stack of routes; the current entry is observable through [navState]. */
class AppNavController(@JvmField val context: Context?) {
    private val stack = ArrayList<BackStackItem>()
    private val current = MutableStateFlow<BackStackItem?>(null)
    @JvmField val navState = NavState(EntryFlow(current))

    init { (context as? BackDispatcherOwner)?.backNavigation = this }

    /** Pushes [route]; with [singleTop] a route already on top is not pushed again. */
    fun navigate(route: String, singleTop: Boolean = false) {
        if (singleTop && currentRoute() == route) return
        stack.add(BackStackItem(DestinationNode(route)))
        current.value = stack.last()
    }

    /** Drops the top entry unless it is the only one; answers whether it did. */
    fun popBackStack(): Boolean {
        if (stack.size < 2) return false
        stack.removeAt(stack.size - 1)
        current.value = stack.last()
        return true
    }

    fun currentRoute(): String? = current.value?.destination?.route
    fun routes(): List<String> = stack.map { it.destination.route }
}

class NavStateSaver(private val kind: Int, private val flags: Byte) : (Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, controller: Any?): Any? = (controller as AppNavController).routes()
}

class NavStateRestorer(private val context: Context?, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(saved: Any?): Any? = AppNavController(context).also { nav -> (saved as List<*>).forEach { nav.navigate(it as String) } }
}

class NavControllerInit(private val context: Context?, private val kind: Int) : NullaryFunction {
    override fun invoke(): Any? = AppNavController(context)
}

/** The app's locale list (empty = follow the system). */
class AppLocales(@JvmField val list: LocaleList) {
    fun isEmpty(): Boolean = list.isEmpty
    fun size(): Int = list.size()
    fun get(index: Int): Locale? = list.get(index)
    fun toLanguageTags(): String = list.toLanguageTags()
}

/** Per-app language: handed on to LocaleManager (API 33+), otherwise kept in this process. */
object LocaleSettings {
    private var context: Context? = null
    private var stored: LocaleList = LocaleList.getEmptyLocaleList()

    @JvmStatic fun attach(context: Context) { this.context = context.applicationContext ?: context }

    private fun manager(): LocaleManager? = if (Build.VERSION.SDK_INT >= 33) context?.getSystemService(LocaleManager::class.java) else null

    @JvmStatic fun current(): AppLocales = AppLocales(manager()?.applicationLocales ?: stored)

    /** Sets the app language from BCP-47 [tags]; null, blank or "system" follows the system. */
    @JvmStatic fun set(tags: String?) {
        stored = if (tags.isNullOrBlank() || tags == "system") LocaleList.getEmptyLocaleList() else LocaleList.forLanguageTags(tags)
        manager()?.applicationLocales = stored
        Composition.invalidateAll()
    }
}

