// Stands in for the UI toolkit's scroll state plumbing (ScrollableState, mutex-serialised scrolling, derived state, saver) and Material3's date-picker calendar model over java.time.
package unnamed

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.math.roundToInt
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

interface MotionState {
    fun isActive(): Boolean
    fun canGoBack(): Boolean
    fun canGoForward(): Boolean
    fun run(priority: MotionPriority, block: MotionBlock, continuation: Resumption): Any?
    fun dispatch(delta: Float): Float
}

enum class MotionPriority { Default, UserInput, PreventUserInput }

class Resumption(continuation: Continuation<Any?>) : Continuation<Any?> by continuation

/** A scroll block: scrolls through [MotionScope.scrollBy]. */
fun interface MotionBlock { suspend fun scroll(scope: MotionScope) }

class MotionScope(private val state: StateDelegate) { fun scrollBy(delta: Float): Float = state.dispatch(delta) }

/** Feeds deltas to [onDelta]; [run] serialises scroll blocks through a mutex and is active while one runs. */
class StateDelegate(private val onDelta: (Any?) -> Any?) {
    /**
     * A plain Mutex makes a new scroll block wait for the running one and ignores priority, unlike
     * Compose's MutatorMutex, where a new block of equal or higher priority cancels the running
     * one.
     */
    private val mutex = Mutex()
    private var running = false
    fun isActive() = running
    fun dispatch(delta: Float): Float = (onDelta(delta) as Number).toFloat()
    @Suppress("UNCHECKED_CAST")
    fun run(priority: MotionPriority, block: MotionBlock, continuation: Resumption): Any? = suspend {
        mutex.withLock { running = true; try { block.scroll(MotionScope(this)) } finally { running = false } }
    }.startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
}

/** Consumes a scroll delta: whole pixels go to the value (kept within 0..max), the rest to the accumulator. */
class Onchange(private val state: LazyAnimationState, kind: Int) : (Any?) -> Any? {
    override fun invoke(delta: Any?): Any? {
        val d = (delta as Number).toFloat()
        val absolute = state.activeCount.value + d + state.offset
        val clamped = absolute.coerceIn(0f, state.maxCount.value.toFloat())
        val consumed = clamped - state.activeCount.value
        val whole = consumed.roundToInt()
        state.activeCount.value += whole
        state.offset = consumed - whole
        return if (absolute != clamped) consumed else d
    }
}

/** 0: can scroll forward (value < max); 1: can scroll back (value > 0). */
class Initializer(private val state: LazyAnimationState, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = if (kind == 0) state.activeCount.value < state.maxCount.value else state.activeCount.value > 0
}

/**
 * The value is recomputed on every read, while Compose's derivedStateOf caches it until a state it
 * read changes.
 */
class ComputedValue(private val calc: () -> Any?) { val value: Any? get() = calc() }

class IntCell(value: Int) : MutableValue<Int>(value)
class LinkedQueue : ConcurrentLinkedQueue<Any?>()

class SaveAction(kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, state: Any?): Any? = (state as LazyAnimationState).activeCount.value
}

class RestoreAction(kind: Int) : (Any?) -> Any? {
    override fun invoke(saved: Any?): Any? = LazyAnimationState(saved as Int)
}

class StateSaver(kind: Int, save: SaveAction, restore: RestoreAction) : SaverPair(kind, save, restore)

object CoroutineMarkers { @JvmField val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED }

/** Which dates a picker accepts (UTC millis). */
fun interface SelectableDates { fun isSelectable(utcTimeMillis: Long): Boolean }

class CalendarDate(@JvmField val year: Int, @JvmField val month: Int, @JvmField val dayOfMonth: Int, @JvmField val utcTimeMillis: Long)
class CalendarMonth(@JvmField val year: Int, @JvmField val month: Int, @JvmField val startUtcTimeMillis: Long)
open class CurrentMonth
class Year(@JvmField val year: Int)

/** Dates in UTC. */
class CalendarModel(@JvmField val locale: Locale) {
    private fun local(millis: Long) = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()
    private fun millis(date: LocalDate) = date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
    fun today(): CalendarDate = date(LocalDate.now(ZoneOffset.UTC))
    fun dateFromMillis(millis: Long): CalendarDate = date(local(millis))
    fun monthFromMillis(millis: Long): CalendarMonth = monthOf(local(millis))
    fun monthOf(date: LocalDate): CalendarMonth = date.withDayOfMonth(1).let { CalendarMonth(it.year, it.monthValue, millis(it)) }
    private fun date(d: LocalDate) = CalendarDate(d.year, d.monthValue, d.dayOfMonth, millis(d))
}

object Snapshots { @JvmStatic fun mutableStateOf(value: Any?): MutableState<Any?> = MutableValue(value) }
