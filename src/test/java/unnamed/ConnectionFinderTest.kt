/*
 * Tests ConnectionFinder against real loopback sockets. Each test builds a finder from a
 * PlanSource listing target addresses, then checks which socket awaitConnection returns, how long
 * it takes and what it throws. Servers and sockets opened along the way are collected in open and
 * closed after each test.
 */
package unnamed

import java.io.Closeable
import java.io.IOException
import java.net.ConnectException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ConnectionFinderTest {
    private val loopback = InetAddress.getByName("127.0.0.1")
    private val open = mutableListOf<Closeable>()

    private fun server(backlog: Int = 50) = ServerSocket(0, backlog, loopback).also { open += it }
    private fun addr(s: ServerSocket) = InetSocketAddress(loopback, s.localPort)
    /**
     * Binds an ephemeral port and closes it at once, returning an address with no listener, so
     * connects to it are refused.
     */
    private fun refused() = ServerSocket(0, 1, loopback).use { InetSocketAddress(loopback, it.localPort) }
    private fun finder(vararg targets: InetSocketAddress) =
        ConnectionFinder(PlanSource("http://127.0.0.1/".toHttpUrl(), targets.toList(), 5_000), TaskScheduler())
    private fun millisSince(start: Long) = (System.nanoTime() - start) / 1_000_000

    @After fun closeAll() = open.forEach { it.close() }

    @Test fun firstPlanToConnectWinsAndTheNextStartsAfterTheDelay() {
        val stalled = server(1)
        // Two client connections fill the backlog of 1, so the finder's attempt to this server
        // does not complete and the next plan has to start after the delay; runCatching absorbs a
        // timeout on the second connect.
        repeat(2) { open += Socket().apply { runCatching { connect(addr(stalled), 300) } } }
        val good = server()
        val start = System.nanoTime()
        val connection = finder(addr(stalled), addr(good)).awaitConnection()
        val waited = millisSince(start)
        open += connection.socket
        assertEquals(good.localPort, connection.socket.port)
        // The window brackets the delay before the second plan starts: at least 250 ms, well under
        // 2 s.
        assertTrue("waited $waited ms", waited in 250..2_000)
    }

    @Test fun refusedPlansFallThroughAtOnceAndAllRefusedThrowsTheFirstFailure() {
        val good = server()
        val start = System.nanoTime()
        val connection = finder(refused(), addr(good)).awaitConnection()
        open += connection.socket
        assertEquals(good.localPort, connection.socket.port)
        assertTrue(millisSince(start) < 250)
        // The first refusal is thrown, and the second is attached to it as its single suppressed
        // exception.
        val failure = assertThrows(ConnectException::class.java) { finder(refused(), refused()).awaitConnection() }
        assertEquals(1, failure.suppressed.size)
    }

    @Test fun canceledCallStopsTheSearch() {
        val finder = finder(addr(server()))
        // Marking the call canceled before awaiting makes the search end with an IOException whose
        // message is 'Canceled'.
        finder.getCall().callState.canceled = true
        assertEquals("Canceled", assertThrows(IOException::class.java) { finder.awaitConnection() }.message)
    }
}
