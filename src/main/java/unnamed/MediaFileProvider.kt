package unnamed

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import java.io.File
import java.io.FileNotFoundException
import java.net.URLConnection

/** Serves files under the app's files dir read-only as content:// URIs, so other apps can open evidence. */
class MediaFileProvider : ContentProvider() {
    override fun onCreate() = true

    private fun fileFor(uri: Uri): File = resolve(context!!, File(context!!.filesDir, uri.path.orEmpty())).second

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri): String = URLConnection.guessContentTypeFromName(uri.lastPathSegment.orEmpty()) ?: "application/octet-stream"

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val file = fileFor(uri)
        return MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>(file.name, file.length())) }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        const val AUTHORITY = "com.ccisoftwaretoolkit.vdrscopepro.files"

        /** The files-dir-relative path and canonical file of [file]; files elsewhere are refused. */
        private fun resolve(context: Context, file: File): Pair<String, File> {
            val root = context.filesDir.canonicalPath
            val target = file.canonicalFile
            if (!target.path.startsWith(root + File.separator)) throw FileNotFoundException("Not an app file: $file")
            return target.path.substring(root.length) to target
        }

        @JvmStatic fun uriFor(context: Context, file: File): Uri =
            Uri.Builder().scheme("content").authority(AUTHORITY).path(resolve(context, file).first).build()
    }
}
