/*
 * Saves and restores the database and the shared preferences as one JSON document. write turns
 * every table in DbTables.all into an array of column-to-value objects, adds the preferences
 * grouped by value type, and writes the text on the IO dispatcher. restore reads and parses the
 * whole file first. Inside one database call it then empties and refills each table present in the
 * backup, and afterwards writes the preferences. Both return a row count summed over the tables.
 */
package unnamed

import android.content.Context
import android.database.Cursor
import android.net.Uri
import java.io.File
import com.ccisoftwaretoolkit.vdrscopepro.data.local.AppDatabase_Impl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import androidx.room.util.DBUtil

/** A full backup: every table's rows and the stored settings, as one JSON document. */
object AppBackup {
    /** Writes the backup to [uri]; answers the number of rows saved. */
    suspend fun write(context: Context, db: AppDatabase_Impl, uri: Uri): Int {
        var rows = 0
        val tables = DBUtil.performSuspending(db, true, true) { d ->
            JSONObject().also { out ->
                for (table in DbTables.all) out.put(table.name, JSONArray().also { list ->
                    d.query("SELECT * FROM ${table.name}").use { c -> while (c.moveToNext()) list.put(row(c)) }
                    rows += list.length()
                })
            }
        }
        val all = prefs(context).all
        val prefs = JSONObject()
        // Only String, Boolean, Int and Long values are kept, under s, b, i and l. A float or a
        // string set falls in no group and is not saved.
        for ((tag, type) in PREF_TYPES) prefs.put(tag, JSONObject(all.filterValues { type.isInstance(it) }))
        val text = JSONObject().put("format", 1).put("createdAt", System.currentTimeMillis()).put("tables", tables).put("prefs", prefs).toString()
        withContext(Dispatchers.IO) { output(context, uri).use { it.write(text.toByteArray()) } }
        return rows
    }

    /** Replaces every table and setting with the backup at [uri]; answers the number of rows restored. */
    suspend fun restore(context: Context, db: AppDatabase_Impl, uri: Uri): Int {
        val backup = JSONObject(withContext(Dispatchers.IO) { input(context, uri).use { String(it.readBytes()) } })
        val tables = backup.getJSONObject("tables")
        var rows = 0
        DBUtil.performSuspending(db, false, true) { d ->
            for (table in DbTables.all) {
                // A table missing from the backup is skipped before its DELETE, so its current
                // rows stay.
                val list = tables.optJSONArray(table.name) ?: continue
                // Live column names filter the backup keys, so only existing columns reach the
                // INSERT text. Keys for columns the table lacks are ignored.
                val columns = d.query("SELECT * FROM ${table.name} LIMIT 0").use { it.columnNames.toSet() }
                d.exec("DELETE FROM ${table.name}")
                for (i in 0 until list.length()) {
                    val row = list.getJSONObject(i)
                    val keys = row.keys().asSequence().filter { it in columns }.toList()
                    // JSONObject.NULL binds as SQL null. For example, the row
                    // {"id":"a","trashedAt":null} becomes INSERT INTO t (id, trashedAt) VALUES (?,
                    // ?) bound to "a" and null.
                    d.exec("INSERT INTO ${table.name} (${keys.joinToString()}) VALUES (${keys.joinToString { "?" }})", *keys.map { row.opt(it).takeIf { v -> v != JSONObject.NULL } }.toTypedArray())
                }
                rows += list.length()
            }
        }
        val edit = prefs(context).edit()
        val prefs = backup.getJSONObject("prefs")
        // Values are written over the current preferences without clearing them, so keys absent
        // from the backup keep their values.
        for (tag in PREF_TYPES.keys) prefs.optJSONObject(tag)?.let { p ->
            for (k in p.keys()) when (tag) { "s" -> edit.putString(k, p.getString(k)); "b" -> edit.putBoolean(k, p.getBoolean(k)); "i" -> edit.putInt(k, p.getInt(k)); else -> edit.putLong(k, p.getLong(k)) }
        }
        edit.apply()
        return rows
    }

    /**
     * Boxed classes are needed because the preference map holds boxed values. Boolean::class.java
     * is the primitive class, and isInstance never matches it.
     */
    private val PREF_TYPES = mapOf("s" to String::class.javaObjectType, "b" to Boolean::class.javaObjectType, "i" to Int::class.javaObjectType, "l" to Long::class.javaObjectType)

    /** A file document is opened directly, any other through the content resolver. */
    private fun output(context: Context, uri: Uri) = if (uri.scheme == "file") File(uri.path!!).outputStream() else context.contentResolver.openOutputStream(uri)!!
    private fun input(context: Context, uri: Uri) = if (uri.scheme == "file") File(uri.path!!).inputStream() else context.contentResolver.openInputStream(uri)!!

    private fun prefs(context: Context) = context.getSharedPreferences("vdr_scope_preferences", Context.MODE_PRIVATE)

    private fun row(c: Cursor) = JSONObject().also { o ->
        for (i in 0 until c.columnCount) o.put(c.getColumnName(i), when (c.getType(i)) {
            Cursor.FIELD_TYPE_NULL -> JSONObject.NULL
            Cursor.FIELD_TYPE_INTEGER -> c.getLong(i)
            Cursor.FIELD_TYPE_FLOAT -> c.getDouble(i)
            else -> c.getString(i)
        })
    }
}
