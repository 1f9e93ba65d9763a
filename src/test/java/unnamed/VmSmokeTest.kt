package unnamed

import android.os.Looper
import com.ccisoftwaretoolkit.vdrscopepro.VdrScopeApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VmSmokeTest {
    @Test fun builds() {
        val app = RuntimeEnvironment.getApplication() as VdrScopeApplication
        val vm = MainViewModel(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(UserRole.UNSET, vm.userRole.b.value)
        var got: Any? = null
        vm.createSite("a", "b", null, null, object : tf2 { override fun invoke(p1: Any?): Any? { got = p1; return Unit } })
        assertEquals("Select a project first.", ((got as wh5).value as th5).exception.message)
    }
}
