// Stands in for the list-key, key-input, text-field focus, snapshot-observer, frame-clock and WorkManager pieces that CompositeInvokable's library kinds call.
package unnamed

import android.view.KeyEvent

/** LazyList key / contentType functions and the indexed one (index, item). */
interface ItemMapper : Mapper
interface ItemSelector : Mapper
interface ItemTransform : Mapper
interface ItemHandler : Mapper
interface IndexedItemMapper : Action

class KeyInput(@JvmField val nativeEvent: KeyEvent)

/** A key as the toolkit packs it: the Android key code in the high 32 bits. */
object KeyIdFactory { @JvmStatic fun fromKeyCode(code: Int): Long = code.toLong() shl 32 }

object KeyIds {
    @JvmField val ENTER = KeyIdFactory.fromKeyCode(KeyEvent.KEYCODE_ENTER)
    @JvmField val NUMPAD_ENTER = KeyIdFactory.fromKeyCode(KeyEvent.KEYCODE_NUMPAD_ENTER)
    @JvmField val DIRECTION_CENTER = KeyIdFactory.fromKeyCode(KeyEvent.KEYCODE_DPAD_CENTER)
    @JvmField val SPACEBAR = KeyIdFactory.fromKeyCode(KeyEvent.KEYCODE_SPACE)
    @JvmField val RAW_CODE = 0
    @JvmStatic fun matches(a: Long, b: Long): Boolean = a == b
}

/** KeyEventType: KeyUp = 1, KeyDown = 2, else 0. */
object KeyEvents {
    @JvmStatic fun type(e: KeyEvent): Int = when (e.action) { KeyEvent.ACTION_UP -> 1; KeyEvent.ACTION_DOWN -> 2; else -> 0 }
    @JvmStatic fun key(e: KeyEvent): Long = KeyIdFactory.fromKeyCode(e.keyCode)
}

object KeyMatcher { @JvmStatic fun matches(keyCode: Int, e: KeyEvent): Boolean = e.keyCode == keyCode }

enum class InteractionMode { None, Selection, Cursor }
interface ClickTarget
interface ClickNode : ClickTarget { fun performClick() }
abstract class InteractionController {
    @JvmField var focusTarget: ClickTarget? = null
    abstract fun currentMode(): InteractionMode
}
fun interface SelectionHandler { fun onSelect(position: Any?) }
interface FocusNavigator
interface FocusMover : FocusNavigator { fun moveFocus(direction: Int, wrap: Boolean): Boolean }
fun interface ActiveState { fun isActive(): Boolean }

/** Snapshot observers: each registration gets the next id. */
class ScopeHandle
object IdRegistry {
    @JvmField val lock = Any()
    @JvmField var nextId = 1L
}
class RegisteredObserver(@JvmField val id: Long, @JvmField val scope: ScopeHandle, @JvmField val readObserver: UnaryFunction?, @JvmField val writeObserver: UnaryFunction?)

class Waiter
class WaiterRegistry {
    @JvmField val lock = Any()
    @JvmField val waiters = ArrayList<Waiter>()
}

class StopException(@JvmField val reason: Int) : Throwable()
fun interface StopTarget { fun stop(reason: Int) }
interface CancellableFuture : java.util.concurrent.Future<Any?>
