// Stands in for androidx.lifecycle.AndroidViewModel: a real ViewModel that holds the Application.
package unnamed

import android.app.Application
import androidx.lifecycle.ViewModel

open class nh(private val application: Application) : ViewModel() {
    fun <T : Application> getApplication(): T {
        @Suppress("UNCHECKED_CAST")
        return application as T
    }
}
