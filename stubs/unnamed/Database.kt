// Stands in for the connection that Room's generated DAO code reads and writes (androidx.room SQLiteConnection), over android.database.sqlite.
package unnamed

import androidx.room.RoomDatabase

class Database(private val room: RoomDatabase) {
    fun query(sql: String, vararg args: Any?): RoomCursor =
        RoomCursor(room.sqlite.rawQuery(sql, Array(args.size) { i -> args[i].let { if (it is Boolean) (if (it) "1" else "0") else it?.toString() } }))

    /** Runs one write statement and tells the invalidation tracker which table it wrote. */
    fun exec(sql: String, vararg args: Any?) {
        room.sqlite.execSQL(sql, args)
        WRITE.find(sql)?.let { room.onTableWritten(it.groupValues[1]) }
    }

    private companion object {
        val WRITE = Regex("^\\s*(?:INSERT(?:\\s+OR\\s+\\w+)?\\s+INTO|UPDATE(?:\\s+OR\\s+\\w+)?|DELETE\\s+FROM)\\s+[`\"]?(\\w+)", RegexOption.IGNORE_CASE)
    }
}
