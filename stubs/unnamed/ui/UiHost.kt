// Stands in for the UI toolkit's Android host pieces: setContent on an Activity, the locals it provides
// (context, view-model store owner, lifecycle), the view-model loader and the lifecycle observer API.
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import kotlin.reflect.KClass

interface StoreOwner : ViewModelStoreOwner

class CreationArgs(@JvmField val extras: CreationExtras)

object CreationArgsFactory {
    @JvmStatic fun from(owner: StoreOwner): CreationArgs = CreationArgs(MutableCreationExtras())
}

object ClassRefs {
    @JvmStatic fun of(type: Class<*>): KClass<*> = type.kotlin
}

object ErrorHelpers {
    @JvmStatic fun illegalState(message: String): Nothing = throw IllegalStateException(message)
}

/** Gets the owner's view model of [type], building it once from its (Application) constructor. */
object ViewModelLoader {
    @JvmStatic fun load(type: KClass<*>, owner: StoreOwner, key: String?, args: CreationArgs, composer: UiComposer): Any {
        val application = (composer.consume(AndroidLocals.localContext) as Context).applicationContext as Application
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
                modelClass.java.getConstructor(Application::class.java).newInstance(application)
        }
        @Suppress("UNCHECKED_CAST")
        val provider = ViewModelProvider.create(owner, factory, args.extras)
        @Suppress("UNCHECKED_CAST")
        return if (key == null) provider.get(type as KClass<ViewModel>) else provider.get(key, type as KClass<ViewModel>)
    }
}

/** The host's lifecycle: observers hear each resume and pause. */
class ScreenLifecycle {
    private val observers = LinkedHashSet<LifecycleListener>()
    @JvmField var resumed = false

    fun addObserver(observer: LifecycleListener) { observers.add(observer); if (resumed) observer.onResume() }
    fun removeObserver(observer: LifecycleListener) { observers.remove(observer) }
    fun dispatch(resumed: Boolean) {
        this.resumed = resumed
        observers.toList().forEach { if (resumed) it.onResume() else it.onPause() }
    }
}

interface LifecycleListener {
    fun onResume() {}
    fun onPause() {}
}

object StoreOwnerLocals { @JvmField val localOwner = LocalKey(null) }
object AndroidLocals { @JvmField val localContext = LocalKey(null); @JvmField val LOCAL_VIEW = LocalKey(null) }
object LifecycleLocals { @JvmField val localLifecycle = LocalKey(null) }

/**
 * Shows [content] in [activity]: the node tree of each composition pass becomes the activity's
 * views. The activity is the store owner; [lifecycle] is handed to the content as a local.
 */
fun setContent(activity: Activity, owner: StoreOwner, lifecycle: ScreenLifecycle, content: (UiComposer) -> Unit): Composition {
    LocaleSettings.attach(activity)
    val container = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    activity.setContentView(ScrollView(activity).apply { isFillViewport = true; addView(container) })
    val locals = mapOf<Any, Any?>(
        AndroidLocals.localContext to activity,
        StoreOwnerLocals.localOwner to owner,
        LifecycleLocals.localLifecycle to lifecycle,
        AndroidLocals.LOCAL_VIEW to container
    )
    val composition = Composition(locals, RuntimeComposer(), content) { root ->
        container.removeAllViews()
        container.addView(ViewRenderer.render(root, activity), LinearLayout.LayoutParams(-1, -1))
    }
    composition.compose()
    return composition
}
