// Stands in for the device camera: a capture writes a small blank placeholder JPEG into the app's "captures" folder.
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import java.io.File

object DeviceCamera {
    /** Takes a picture: a new JPEG file in the capture folder. */
    @JvmStatic fun takePicture(context: Context): File {
        val dir = File(context.filesDir, "captures").apply { mkdirs() }
        val file = File.createTempFile("IMG_", ".jpg", dir)
        val picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return file
    }
}
