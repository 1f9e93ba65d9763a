// Stands in for the cursor Room's generated query code reads, over android.database.Cursor.
package unnamed

import android.database.Cursor

class RoomCursor(cursor: Cursor) : Cursor by cursor
