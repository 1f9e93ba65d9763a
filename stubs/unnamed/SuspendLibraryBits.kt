// Stands in for Compose foundation/material3 (mutator, tooltip show), Mapbox route-line logging and kotlinx setupTimeout, as EvidenceSuspendTask types 0-3 call them.
package unnamed

import android.util.Log
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

/** A suspend one-argument function (JVM: Function2 of argument and continuation). */
interface hg2 : suspend (Any?) -> Any?

/** A suspend block run with a state holder. */
interface jg2 : suspend (h9) -> Any?

open class h9 {
    @JvmField var value: Any? = null
    fun h(v: Any?) { value = v }
}

/** Clears the holder when the block ends. */
class z8(private val state: h9, private val kind: Int) : () -> Unit {
    override fun invoke() = state.h(null)
}

class z0(private val block: jg2, private val state: h9, completion: Continuation<*>?, private val kind: Int) : suspend () -> Any? {
    override suspend fun invoke(): Any? = block(state)
}

object ho0 {
    /** Runs the block and always calls onDone afterwards. */
    suspend fun a(onDone: () -> Unit, block: suspend () -> Any?): Any? = try { block() } finally { onDone() }
}

open class ks6

/** Runs mutations one at a time. */
open class ir4 {
    private val mutex = Mutex()
    suspend fun e(owner: ks6, block: hg2): Any? = mutex.withLock { block(owner) }
}

class yl5(@JvmField val a: CoroutineContext)

class dq3(private val block: hg2, private val holder: yl5, completion: Continuation<*>?, private val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(p1: CoroutineScope): Any? = block(holder)
}

open class ap3 {
    open fun b(tag: String, message: String) { Log.i(tag, message) }
}

/** Tooltip-like state: shown while a job waits, hidden by dismiss. */
open class yd0 {
    @Volatile @JvmField var visible = false
    @JvmField var job: CancellableContinuation<Unit>? = null
}

open class nr6 : yd0() {
    fun a() { visible = false }
}

class d5(private val state: yd0, completion: Continuation<*>?, private val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(p1: CoroutineScope): Any? = suspendCancellableCoroutine<Unit> {
        state.job = it
        state.visible = true
    }
}

class hq6(@JvmField val a: Long, @JvmField val b: Continuation<Any?>)

object pk8 {
    /** setupTimeout: runs the block under withTimeout, resuming the caller's continuation when it ends. */
    fun d(timeout: hq6, block: suspend CoroutineScope.() -> Any?): Any? {
        val timed: suspend () -> Any? = { withTimeout(timeout.a, block) }
        return timed.startCoroutineUninterceptedOrReturn(timeout.b)
    }
}
