// Stands in for Room's DBUtil.performSuspending, which runs generated DAO blocks on the database.
package androidx.room.util

import androidx.room.RoomDatabase
import unnamed.Database

object DBUtil {
    @JvmStatic
    suspend fun <R> performSuspending(db: RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean, block: (Database) -> R): R =
        db.perform(isReadOnly, inTransaction) { block(it) }
}
