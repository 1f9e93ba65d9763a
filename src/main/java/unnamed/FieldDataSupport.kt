/*
 * Holds small helpers for field data: random UUID ids, a streaming SHA-256 of a file as lowercase
 * hex, a fixed-pattern date formatter, a private preferences file for secrets, and plain value
 * types for outbox states, media checks and project policy. Each project's files sit under the
 * app's files directory at projects/<projectId>, with media in its "media" subfolder. The relinker
 * hashes a file before moving it into that media folder, so only content that matches its recorded
 * hash is moved.
 */
package unnamed

import android.content.Context
import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object IdFactory {
    @JvmStatic fun newId(): String = UUID.randomUUID().toString()
}

typealias IdGenerator = IdFactory

fun newId(): String = IdFactory.newId()

object FileHashes {
    @JvmStatic fun sha256(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            // The file is read in 64 KiB chunks, so it is never held in memory whole; read returns
            // -1 at end of stream, which ends the loop.
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        // Each byte becomes two lowercase hex digits, negative bytes included (0x0A gives "0a", -1
        // gives "ff"), so the result is always 64 characters.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}

fun File.sha256Of(): String = FileHashes.sha256(this)

/**
 * Locale.US fixes the digits and pattern letters; the time zone is the device default, so the same
 * millis can print differently on devices in other zones.
 */
fun formatDateTime(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(millis))

/** Secrets kept apart from the plain preferences, in a private preferences file of their own. */
class SecurePreferences(context: Context) {
    private val store = context.getSharedPreferences("vdr_scope_secure_preferences", Context.MODE_PRIVATE)

    // The default is returned only when the key is absent.
    fun get(key: String, default: String): String? = store.getString(key, default)

    fun put(key: String, value: String) { store.edit().putString(key, value).apply() }
}

enum class OutboxState { PENDING, RETRYING, BLOCKED, DEAD_LETTER, PAUSED }

data class MediaVerification(
    val ok: Boolean,
    val missingFiles: Int,
    val changedFiles: Int,
    val totalAssets: Int,
    val issues: List<String>
)

data class ProjectPolicyEntity(
    val allowImageEditing: Boolean = true,
    val allowRedaction: Boolean = true,
    val allowOriginalExport: Boolean = true,
    val allowTripRecording: Boolean = true,
    val allowLiveLocation: Boolean = true,
    val requireExplicitTripStart: Boolean = false,
    val tripRetentionDays: Int = 90,
    val arrivalRadiusMeters: Int = 100
)

/** The folder of one project's evidence, created when missing: downloads sit in it, its media in [MediaRelinker.assetDir]. */
fun projectDir(context: Context, projectId: String): File = File(File(context.filesDir, "projects"), projectId).apply { mkdirs() }

object MediaRelinker {
    @JvmStatic fun assetDir(context: Context, projectId: String): File = File(projectDir(context, projectId), "media")

    /** Moves a file whose content still matches [sha256] into its project's media folder. */
    @JvmStatic fun relink(context: Context, projectId: String, mediaId: String, file: File, sha256: String): File {
        val dir = assetDir(context, projectId)
        // A file already in the target folder is returned as it is, without being hashed or
        // copied.
        if (file.parentFile?.absolutePath == dir.absolutePath) return file
        // The hashes are compared ignoring case, so a stored uppercase hash still matches the
        // lowercase hex from sha256; a mismatch throws IllegalStateException before anything is
        // copied.
        check(FileHashes.sha256(file).equals(sha256, true)) { "Media $mediaId no longer matches its hash." }
        dir.mkdirs()
        val target = File(dir, file.name)
        // This copies and then deletes rather than renaming; overwrite means a same-named file
        // already in the media folder is replaced.
        file.copyTo(target, overwrite = true)
        file.delete()
        return target
    }
}

/**
 * Trims whitespace and then every trailing slash, so " base// " becomes "base".
 */
fun normalizeBaseUrl(url: String): String = url.trim().trimEnd('/')
