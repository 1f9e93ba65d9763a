// Stands in for kotlinx.coroutines and kotlin-stdlib runtime pieces under the merged coroutines' names (MutatorMutex, MonotonicFrameClock, trace helpers, lowered suspend functions).
@file:Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")

package unnamed

import android.os.Trace
import android.util.Log
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.sync.withLock

interface ContinuationCallback : Continuation<Any?>

class CallbackAdapter(delegate: Continuation<Any?>) : ContinuationCallback, Continuation<Any?> by delegate

class ScopeHolder(override val coroutineContext: CoroutineContext) : CoroutineScopeHolder

private class Mutator(val priority: InputPriority, val job: Job)

/** MutatorMutex.mutate: cancels a running mutation of lower or equal priority, then runs [block] under the holder's lock. */
class MutateBlock(private val priority: InputPriority, private val holder: StateHolder, private val block: UnaryFunction, completion: ContinuationCallback?, kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val mutator = Mutator(priority, scope.coroutineContext.job)
        while (true) {
            val current = holder.currentMutator.get() as Mutator?
            if (current != null && priority < current.priority) throw CancellationException("Current mutation had a higher priority")
            if (holder.currentMutator.compareAndSet(current, mutator)) {
                current?.job?.cancel(CancellationException("Mutation interrupted"))
                break
            }
        }
        return try {
            holder.mutex.withLock { suspendCoroutineUninterceptedOrReturn { c -> block.invoke(c) } }
        } finally {
            holder.currentMutator.compareAndSet(mutator, null)
        }
    }
}

interface FrameClock : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*> get() = Keys.FRAME_CLOCK_KEY
}

object Keys {
    @JvmField val FRAME_CLOCK_KEY: CoroutineContext.Key<FrameClock> = object : CoroutineContext.Key<FrameClock> {}
}

object FormatUtils { @JvmStatic fun concat(value: Int, prefix: String) = prefix + value }

object Logger {
    @JvmStatic fun error(message: String) { Log.e("Logger", message) }
    @JvmStatic fun warn(message: String) { Log.w("Logger", message) }
}

class Tracer private constructor() {
    companion object {
        @JvmField val INSTANCE = Tracer()
        @JvmStatic fun isEnabled() = Trace.isEnabled()
        @JvmStatic fun beginSection(name: String) = Trace.beginSection(name.take(127))
        @JvmStatic fun endSection(name: String) = Trace.endSection()
    }
}

object Timing { @JvmStatic fun start() = System.nanoTime() }

object Elapsed { @JvmStatic fun since(start: Long) = System.nanoTime() - start }

object Sentinels {
    @JvmField val DEFAULT = Any()
    @JvmField val EMPTY = Any()
}

object ExceptionUtils { @JvmStatic fun unexpected(entries: Iterator<*>) = Outlines.failOnNext(entries) }

class CollectorRef(@JvmField val source: SuspendingSource)

/** A local of a lowered suspend function kept across its suspension. */
class SpilledLocal(@JvmField val value: Any?)

class StateEntry(@JvmField val index: Int)

/** A source of values read by the suspending [next]; resume awaits one. */
class SuspendingSource(private val next: suspend () -> Any?) {
    fun resume(value: Any?, cont: Continuation<Any?>): Any? {
        val f = if (cont is SuspendFrame && cont.label < 0) cont.also { it.label -= Int.MIN_VALUE } else SuspendFrame(this, cont)
        if (f.label == 0) {
            f.suspendState = CollectorRef(this)
            f.label = 1
            return next.startCoroutineUninterceptedOrReturn(f)
        }
        ResultUtils.throwOnFailure(f.result)
        return f.result
    }
}

/** Cleans up after a view once [detached] has returned. */
class ViewLifecycleCleaner(private val detached: suspend () -> Any?, private val cleanup: Runnable) {
    fun clean() = cleanup.run()

    companion object {
        @JvmStatic fun resume(owner: ViewLifecycleCleaner, cont: Continuation<Any?>): Any? {
            val f = if (cont is SuspendStateMachine && cont.label < 0) cont.also { it.label -= Int.MIN_VALUE } else SuspendStateMachine(owner, cont)
            if (f.label == 0) {
                f.savedFirst = SpilledLocal(owner)
                f.label = 1
                if (owner.detached.startCoroutineUninterceptedOrReturn(f) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            } else ResultUtils.throwOnFailure(f.result)
            f.owner.clean()
            return Unit
        }
    }
}

/** Runs its suspending steps in order and returns their results. */
class SuspendingTask(@JvmField val steps: ArrayList<suspend () -> Any?>) {
    @JvmField val results = ArrayList<Any?>()

    companion object {
        @JvmStatic fun execute(task: SuspendingTask, a: Any?, b: Any?, c: Any?, flags: Int, cont: Continuation<Any?>): Any? {
            val f = if (cont is SyncSuspendContinuation && cont.label < 0) cont.also { it.label -= Int.MIN_VALUE }
                else SyncSuspendContinuation(task, cont).also { it.spilledTask = task; it.spilledList = task.steps }
            if (f.label == 1) {
                ResultUtils.throwOnFailure(f.result)
                f.spilledTask.results.add(f.result)
                f.spilledIndex++
            }
            while (f.spilledIndex < f.spilledList.size) {
                f.spilledEntry = StateEntry(f.spilledIndex)
                f.label = 1
                val r = (f.spilledList[f.spilledIndex] as suspend () -> Any?).startCoroutineUninterceptedOrReturn(f)
                if (r === COROUTINE_SUSPENDED) return r
                f.spilledTask.results.add(r)
                f.spilledIndex++
            }
            return f.spilledTask.results
        }
    }
}
