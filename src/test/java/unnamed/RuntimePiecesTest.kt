/*
 * Checks low-level runtime pieces one at a time, building each object directly without an
 * activity. Coroutine-based pieces are driven in continuation-passing form through the
 * kotlin.coroutines intrinsics inside runBlocking. Collection pieces are checked against the
 * standard MutableSet, ListIterator and List contracts, including their boolean results and the
 * exceptions they throw.
 */
package unnamed

import android.os.Build
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RuntimePiecesTest {
    @Suppress("UNCHECKED_CAST")
    private suspend fun mutate(holder: StateHolder, block: suspend () -> Any?): Any? = suspendCoroutineUninterceptedOrReturn { c ->
        StateHolder.mutate(holder, object : UnaryFunction {
            override fun invoke(p1: Any?) = block.startCoroutineUninterceptedOrReturn(p1 as Continuation<Any?>)
        }, c)
    }

    @Test fun mutatorMutexCancelsTheRunningMutationAndRunsUnderTheLock() = runBlocking {
        val holder = StateHolder()
        val gate = CompletableDeferred<Unit>()
        // UNDISPATCHED runs the first mutation up to gate.await before async returns, so the lock
        // is already held when checked. gate is never completed, so this mutation can only end by
        // being cancelled.
        val first = async(start = CoroutineStart.UNDISPATCHED) { runCatching { mutate(holder) { gate.await(); "first" } } }
        assertTrue(holder.mutex.isLocked)
        // A second mutation cancels the running one, takes the lock and returns its own result.
        assertEquals("second", mutate(holder) { "second" })
        assertTrue(first.await().exceptionOrNull() is CancellationException)
        // Afterwards no mutator is recorded and the lock is free.
        assertNull(holder.currentMutator.get())
        assertFalse(holder.mutex.isLocked)
    }

    @Test fun frameClockIsTakenFromTheContextOrReported() {
        val clock = object : FrameClock {}
        // The clock is found when it is an element of the context; an empty context throws
        // instead.
        assertSame(clock, FrameClockUtilsKt.requireFrameClock(EmptyCoroutineContext + clock))
        val e = assertThrows(IllegalStateException::class.java) { FrameClockUtilsKt.requireFrameClock(EmptyCoroutineContext) }
        assertTrue(e.message!!.startsWith("A MonotonicFrameClock is not available"))
    }

    @Test fun scatterSetWrapperIsAMutableSetView() {
        val set = ScatterSetWrapper(MutableScatterSet())
        assertTrue(set.addAll((1..20).toList()))
        assertFalse(set.add(3))
        assertTrue(set.containsAll(listOf(1, 20)) && !set.contains(21))
        // Keeping the ten odd numbers is a change, so retainAll returns true; retaining all of
        // 1..20 afterwards removes nothing and returns false.
        assertTrue(set.retainAll((1..20 step 2).toList()))
        assertFalse(set.retainAll((1..20).toList()))
        assertEquals((1..20 step 2).toSet(), set.toSet())
        // 1 is present, so removeAll returns true and leaves nine; 99 was never there.
        assertTrue(set.removeAll(listOf(1, 99)))
        assertFalse(set.remove(99))
        set.iterator().apply { next(); remove() }
        // Removing through the iterator takes the nine down to eight.
        assertEquals(8, set.size)
        assertEquals(8, set.toTypedArray().size)
        assertEquals(set, ScatterSetWrapper(MutableScatterSet().apply { set.forEach { add(it) } }))
        // Equality holds against another wrapper with the same elements, but not against a HashSet
        // of them.
        assertNotEquals(set, HashSet(set))
        set.clear()
        assertTrue(set.isEmpty())
    }

    @Test fun sentinelsAreDistinctByIdentity() {
        // Collects every static field of SentinelSet whose type is SentinelSet; twelve distinct
        // values show that no two share an instance.
        val all = with(SentinelSet::class.java) { declaredFields.filter { it.type == this }.map { it.get(null) } }
        assertEquals(12, all.toSet().size)
        // The shared state starts at the EMPTY sentinel.
        assertSame(Sentinels.EMPTY, AtomicStateHolder.stateRef.get())
    }

    @Test fun wrappedListIteratorCountsIntoTheMultimapAndImmutableListKeepsItsRange() {
        val multimap = MultimapBase()
        val values = ListWrapper(multimap, "k", ArrayList())
        val it = WrappedListIterator(values, 0)
        // The first add into the empty list registers its delegate under k, and each add raises
        // the multimap's total.
        it.add("a")
        it.add("b")
        assertEquals(2, multimap.totalSize)
        assertSame(values.delegate, multimap.map["k"])
        assertEquals("b", it.previous())
        it.set("B")
        assertEquals(listOf("a", "B"), values.delegate)
        // Removing both elements brings the total back to zero and drops the k entry.
        it.remove()
        it.previous()
        it.remove()
        assertEquals(0, multimap.totalSize)
        assertNull(multimap.map["k"])
        // Replacing the list stored under k invalidates the iterator, which notices on its next
        // call.
        multimap.map["k"] = mutableListOf("x")
        assertThrows(ConcurrentModificationException::class.java) { it.hasNext() }
        // Only the first two of the three array slots belong to the list.
        val list = ArrayImmutableList(2, arrayOf("a", "b", "c"))
        assertEquals(listOf("a", "b"), list)
        assertThrows(IndexOutOfBoundsException::class.java) { list[2] }
        assertThrows(UnsupportedOperationException::class.java) { list.add("d") }
        // A null slot is refused when it is read.
        assertThrows(NullPointerException::class.java) { ArrayImmutableList(1, arrayOf<Any?>(null))[0] }
        // copyInto returns the number of elements copied, which is two.
        assertEquals(2, arrayOfNulls<Any>(2).let { list.copyInto(it) })
        assertTrue(ArrayImmutableList.EMPTY.isEmpty())
    }

    @Test fun defaultValueTableGivesEachIndexItsDefault() {
        // Each call builds a fresh supplier for index i and returns its value.
        fun v(i: Int) = DefaultValueSupplier(i).invoke()
        assertTrue(v(0) is ColorPalette)
        assertSame(DefaultToken, v(1))
        assertEquals(listOf(null, true, Unit, Build.BRAND == "google", EmptySlot.INSTANCE, false, 0.4f), listOf(v(2), v(3), v(5), v(7), v(9), v(16), v(25)))
        assertEquals(48f, (v(4) as DpValue).value)
        assertThrows(IllegalStateException::class.java) { v(11) }
        // Index 18 gives a new UUID on every call.
        assertNotEquals(v(18) as UUID, v(18))
        assertTrue(v(19) is DefaultRegistry && v(99) is Fallback)
        // Index 20 is a factory that builds AppModel.
        assertTrue((v(20) as ViewModelProvider.Factory).create(AppModel::class, MutableCreationExtras()) is AppModel)
        assertEquals("", (v(26) as MutableValue<*>).value)
        assertEquals(emptyList<Any>(), v(27))
    }

    @Test fun loweredFramesResumeTheirFunctionsAfterSuspending() = runBlocking {
        // Runs the three lambdas in order, two of them yielding, and collects their results into
        // one list.
        val task = SuspendingTask(arrayListOf({ yield(); 1 }, { 2 }, { yield(); 3 }))
        assertEquals(listOf(1, 2, 3), suspendCoroutineUninterceptedOrReturn { SuspendingTask.execute(task, null, null, null, 0, it) })
        val source = SuspendingSource { yield(); "next" }
        assertEquals("next", suspendCoroutineUninterceptedOrReturn { source.resume(null, it) })
        var cleaned = false
        // The cleaner resumes after the block's yield and then runs the Runnable.
        val cleaner = ViewLifecycleCleaner({ yield() }, Runnable { cleaned = true })
        suspendCoroutineUninterceptedOrReturn { ViewLifecycleCleaner.resume(cleaner, it) }
        assertTrue(cleaned)
    }
}
