package unnamed

import android.app.Application
import com.ccisoftwaretoolkit.vdrscopepro.data.local.AppDatabase_Impl

/** The app's services, built once from its own database and settings. */
class AppContainer(private val application: Application) {
    val fieldDataStore: FieldDataStore by lazy { FieldDataStore(application, AppDatabase_Impl(application)) }
}
