package unnamed

import org.robolectric.RuntimeEnvironment
import android.app.Application
import com.ccisoftwaretoolkit.vdrscopepro.data.local.AppDatabase_Impl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test fun insertsMedia() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val store = FieldDataStore(app, AppDatabase_Impl(app, null))
        val f = File(app.filesDir, "a.jpg").apply { writeText("x") }
        val m = store.insertMediaAsset("p", null, f, "PHOTO", "me", null, null, tags = "", notes = "")
        assertEquals(m.id, store.mediaAssetDao.getById(m.id)?.id)
    }
}
