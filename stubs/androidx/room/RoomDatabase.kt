// Stands in for androidx.room.RoomDatabase and room-ktx withTransaction: one SQLite database, its transactions and an invalidation tracker.
package androidx.room

import android.database.sqlite.SQLiteDatabase
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import unnamed.Database

/**
 * Queries and transactions run on [queryContext]: by default one daemon thread, since SQLite
 * transactions belong to a thread. Each table has a version, bumped after a write commits.
 */
abstract class RoomDatabase(@JvmField val sqlite: SQLiteDatabase, queryContext: CoroutineContext? = null) {
    private val ownThread = if (queryContext == null) Executors.newSingleThreadExecutor { Thread(it, "room-query").apply { isDaemon = true } } else null
    val queryContext: CoroutineContext = queryContext ?: ownThread!!.asCoroutineDispatcher()
    @JvmField val connection = Database(this)
    private val pending = HashSet<String>()
    private val versions = MutableStateFlow<Map<String, Long>>(emptyMap())

    fun onTableWritten(table: String) {
        synchronized(pending) { pending += table }
        if (!sqlite.inTransaction()) notifyWrites()
    }

    private fun notifyWrites() {
        val written = synchronized(pending) { pending.toList().also { pending.clear() } }
        if (written.isNotEmpty()) versions.update { m -> m + written.associateWith { (m[it] ?: 0L) + 1 } }
    }

    suspend fun <R> perform(readOnly: Boolean, inTransaction: Boolean, block: suspend (Database) -> R): R =
        withContext(queryContext) {
            if (!inTransaction) return@withContext block(connection)
            if (readOnly) sqlite.beginTransactionNonExclusive() else sqlite.beginTransaction()
            try {
                block(connection).also { sqlite.setTransactionSuccessful() }
            } finally {
                sqlite.endTransaction()
                if (!sqlite.inTransaction()) notifyWrites()
            }
        }

    /** Runs [block] now and again after every committed write to one of [tables]. */
    fun <R> createFlow(tables: Array<out String>, block: (Database) -> R): Flow<R> =
        versions.map { m -> tables.map { m[it] ?: 0L } }.distinctUntilChanged().map { perform(true, false) { block(it) } }

    open fun close() {
        sqlite.close()
        ownThread?.shutdown()
    }
}

suspend fun <R> RoomDatabase.withTransaction(block: suspend () -> R): R = perform(false, true) { block() }
