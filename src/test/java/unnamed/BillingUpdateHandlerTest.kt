package unnamed

import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BillingUpdateHandlerTest {
    val app = RuntimeEnvironment.getApplication()
    fun purchase(products: String, state: Int = 1) = Purchase("""{"productIds":[$products],"purchaseState":$state,"purchaseToken":"t1"}""", "")

    @Test fun deliveredYearlyOrLifetimePurchaseRecordsItsPlan() {
        val client = BillingClientStandIn()
        val vm = z40(app, client)
        client.deliverPurchases(b50(0), listOf(purchase("\"other\""), purchase("\"vdrscope_team_yearly\"")))
        assertEquals(ed3.YEARLY, vm.plan.value)
        client.deliverPurchases(b50(0), listOf(purchase("\"x\",\"vdrscope_pro_lifetime\"")))
        assertEquals(ed3.LIFETIME, vm.plan.value)
        assertNull(z40(app, BillingClientStandIn()).plan.value)
    }

    @Test fun pendingPurchaseOrErrorCodeGrantsNothing() {
        val client = BillingClientStandIn()
        val vm = z40(app, client)
        client.deliverPurchases(b50(0), listOf(purchase("\"vdrscope_team_yearly\"", 4), purchase("\"vdrscope_pro_lifetime\"", 4)))
        client.deliverPurchases(b50(1), listOf(purchase("\"vdrscope_team_yearly\"")))
        client.deliverPurchases(b50(6), listOf(purchase("\"vdrscope_pro_lifetime\"")))
        assertNull(vm.plan.value)
    }

    @Test fun productDetailsSetTheirFieldsOnlyOnOk() {
        val yearly = ProductDetails("vdrscope_team_yearly")
        val vm = z40(app, BillingClientStandIn(listOf(yearly, ProductDetails("vdrscope_pro_yearly"))))
        assertEquals(listOf(yearly, false, null, true), listOf(vm.f.value, vm.h.value, vm.l.value, vm.j.value))
        val failed = z40(app, BillingClientStandIn(listOf(yearly), 2))
        assertEquals(listOf(null, false, null, false), listOf(failed.f.value, failed.h.value, failed.l.value, failed.j.value))
    }
}
