// Stands in for Room's DBUtil.performSuspending (obfuscated xt9.d; also called runDatabaseTask), which runs generated DAO blocks.
package unnamed

import androidx.room.RoomDatabase

object xt9 {
    @JvmStatic
    suspend fun <R> d(db: RoomDatabase, readOnly: Boolean, inTransaction: Boolean, block: (Database) -> R): R =
        db.perform(readOnly, inTransaction) { block(it) }
}

suspend fun <R> runDatabaseTask(db: RoomDatabase, readOnly: Boolean, inTransaction: Boolean, block: (Database) -> R): R =
    xt9.d(db, readOnly, inTransaction, block)
