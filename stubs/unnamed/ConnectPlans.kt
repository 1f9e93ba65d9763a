// Stands in for okhttp 5 connection internals (RoutePlanner and its plans over plain TCP sockets, ConnectResult, TaskRunner, the okHttpName constant).
package unnamed

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl

interface ConnectionSource {
    fun awaitConnection(): EstablishedConnection
    fun getCall(): PlanSource
}

interface ConnectPlan {
    fun isReady(): Boolean
    fun connectTcp(): ConnectResult
    fun connectRemaining(): ConnectResult
    fun complete(): EstablishedConnection
    fun cancel()
    fun retryPlan(): ConnectPlan?
}

class ConnectResult(@JvmField val plan: ConnectPlan, @JvmField val nextPlan: ConnectPlan?, @JvmField val failure: Throwable?) {
    /** The lowered default-argument form: mask bit 2 defaults nextPlan, bit 4 failure. */
    constructor(plan: ConnectPlan, nextPlan: ConnectPlan?, mask: Int) : this(plan, nextPlan.takeIf { mask and 2 == 0 }, null)
}

class EstablishedConnection(@JvmField val socket: Socket)

/** A plan that already failed: never ready, its result carries the failure. */
class FailedPlan(failure: Throwable) : ConnectPlan {
    @JvmField val result = ConnectResult(this, null, failure)
    override fun isReady() = false
    override fun connectTcp() = result
    override fun connectRemaining() = result
    override fun complete(): EstablishedConnection = throw IllegalStateException("unexpected call")
    override fun cancel() {}
    override fun retryPlan(): ConnectPlan? = null
}

/** A plain TCP connect to one address; nothing is left after the TCP step. */
class SocketPlan(private val target: InetSocketAddress, private val timeoutMillis: Int) : ConnectPlan {
    private val socket = Socket()
    override fun isReady() = socket.isConnected
    override fun connectTcp(): ConnectResult = try {
        socket.connect(target, timeoutMillis)
        ConnectResult(this, null, null)
    } catch (e: IOException) {
        socket.close()
        ConnectResult(this, null, e)
    }
    override fun connectRemaining() = ConnectResult(this, null, null)
    override fun complete() = EstablishedConnection(socket)
    override fun cancel() = socket.close()
    override fun retryPlan(): ConnectPlan? = null
}

class CallState { @JvmField @Volatile var canceled = false }

class PlanUrl(private val url: HttpUrl) { fun redacted(): String = url.redact() }

class PlanAddress(@JvmField val url: PlanUrl)

/** Plans one TCP attempt per target address, deferred plans first. */
class PlanSource(url: HttpUrl, targets: List<InetSocketAddress>, private val connectTimeoutMillis: Int = 10_000) {
    @JvmField val callState = CallState()
    @JvmField val deferredPlans: java.util.Deque<ConnectPlan> = java.util.ArrayDeque()
    @JvmField val address = PlanAddress(PlanUrl(url))
    private val routes = targets.iterator()

    fun hasNextPlan(failed: EstablishedConnection?): Boolean = deferredPlans.isNotEmpty() || routes.hasNext()
    fun nextPlan(): ConnectPlan = deferredPlans.pollFirst() ?: SocketPlan(routes.next(), connectTimeoutMillis)
}

class SchedulerBackend {
    @JvmField val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(4) { r -> Thread(r).apply { isDaemon = true } }
}

class TaskQueue(private val backend: SchedulerBackend) {
    fun schedule(task: Runnable, delayNanos: Long) { backend.executor.schedule(task, delayNanos, TimeUnit.NANOSECONDS) }
}

class TaskScheduler(@JvmField val backend: SchedulerBackend = SchedulerBackend()) {
    fun newQueue() = TaskQueue(backend)
}

/** Runs a plan's TCP step and hands the result back while the finder still waits for that plan. */
class ConnectTask(private val name: String, private val plan: ConnectPlan, private val finder: ConnectionFinder) : Runnable {
    override fun run() {
        Thread.currentThread().name = name
        val result = try { plan.connectTcp() } catch (t: Throwable) { ConnectResult(plan, null, t) }
        if ((finder.pendingConnections as List<*>).contains(plan)) {
            @Suppress("UNCHECKED_CAST") (finder.connectResults as LinkedBlockingDeque<Any?>).put(result)
        }
    }
}

object HttpNames { @JvmField val okHttpName = "OkHttp" }
