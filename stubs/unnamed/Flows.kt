// Stands in for kotlinx.coroutines flows under obfuscated names (Flow, MutableStateFlow, StateFlow, stateIn, combine, flatMapLatest, SharingStarted, Job, CoroutineScope), androidx viewModelScope and Room's query flow.
@file:OptIn(ExperimentalForInheritanceCoroutinesApi::class, ExperimentalCoroutinesApi::class)
@file:Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")

package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.RoomDatabase
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn

interface h82<T> : Flow<T>

/** MutableStateFlow: `k` sets, `l` compares and sets (a null expected value sets unconditionally). */
open class q96<T>(initial: T) : MutableStateFlow<T> by MutableStateFlow(initial), h82<T>, MutableFlow {
    fun k(v: T) {
        value = v
    }

    fun l(expect: Any?, v: T): Boolean = if (expect == null) true.also { value = v } else compareAndSet(expect as T, v)
    override fun updateState(expect: Any?, value: Any?) = l(expect, value as T)
}

open class StateCell<T>(initial: T) : q96<T>(initial)

open class MutableStatusFlow<T>(initial: T) : StateCell<T>(initial)

object r96 {
    @JvmStatic fun <T> a(initial: T): q96<T> = MutableStatusFlow(initial)
}

object StateCells {
    @JvmStatic fun <T> create(initial: T): StateCell<T> = r96.a(initial) as StateCell<T>
}

/** Read-only view of a StateFlow; [b] is the flow it shows. */
open class d85<T>(@JvmField val b: StateFlow<T>) : StateFlow<T> by b, h82<T>

open class ReadOnlyStateView<T>(state: StateFlow<T>) : d85<T>(state)

open class StatusFlowWrapper<T>(state: StateFlow<T>) : ReadOnlyStateView<T>(state)

class k96(@JvmField val real: SharingStarted) : SharingStarted by real

object f26 {
    @JvmStatic fun a(): k96 = k96(SharingStarted.Eagerly)
}

object s2a {
    /** stateIn with the SharingStarted that [started] wraps, so Eagerly keeps its eager start. */
    @JvmStatic fun <T> j(flow: Flow<T>, scope: CoroutineScope, started: k96, initial: T): d85<T> = d85(flow.stateIn(scope, started.real, initial))

    /** flatMapLatest: a mapper result that is no Flow is emitted as it is. */
    @JvmStatic fun <T> k(flow: Flow<T>, mapper: suspend (T) -> Any?): h82<Any?> =
        f92(flow.flatMapLatest { v -> mapper(v).let { if (it is Flow<*>) it as Flow<Any?> else flowOf(it) } })
}

/** A flow: the one given, or the combination of two by [transform] (kind 0 = combine). */
open class f92<T>(flow: Flow<T>) : h82<T>, Flow<T> by flow {
    constructor(a: Flow<*>, b: Flow<*>, transform: suspend (Any?, Any?) -> Any?, kind: Int) :
        this(combine(a, b) { x, y -> transform(x, y) } as Flow<T>)
}

/** combine of N flows; [transform] is a suspend function of the N latest values. */
class t82(arity: Int, sources: Array<out Flow<*>>, transform: Function<*>) : f92<Any?>(combine(sources.map { it as Flow<Any?> }) { v ->
    when (v.size) {
        3 -> (transform as suspend (Any?, Any?, Any?) -> Any?)(v[0], v[1], v[2])
        4 -> (transform as suspend (Any?, Any?, Any?, Any?) -> Any?)(v[0], v[1], v[2], v[3])
        5 -> (transform as suspend (Any?, Any?, Any?, Any?, Any?) -> Any?)(v[0], v[1], v[2], v[3], v[4])
        else -> throw IllegalArgumentException("combine of ${v.size} flows")
    }
})

object c3a {
    /** Runs [block] on the database now and again after each write to one of [tables]. */
    @JvmStatic fun a(db: RoomDatabase, tables: Array<String>, block: (Database) -> Any?): f92<Any?> = f92(db.createFlow(tables, block))
}

interface x86 : Job

interface yt0 : CoroutineScope

private class ScopeView(override val coroutineContext: CoroutineContext) : yt0

object y77 {
    /** The view model's own viewModelScope. */
    @JvmStatic fun a(viewModel: ViewModel): yt0 = ScopeView(viewModel.viewModelScope.coroutineContext)
}
