// Stands in for androidx.room.util.CursorUtil.
package unnamed

object CursorUtil {
    @JvmStatic fun getColumnIndex(cursor: RoomCursor, name: String): Int = cursor.getColumnIndex(name)
}
