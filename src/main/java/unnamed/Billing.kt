package unnamed

import android.app.Application
import android.content.Context
import com.android.billingclient.api.Purchase
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

enum class qn { CLIENT, TEAM, PRO; companion object }

/** A paid plan. */
enum class ed3 { YEARLY, LIFETIME }

/** The billing view model: the yearly (f, h) and lifetime (l, j) product details and whether they are missing, and the purchased plan. */
class z40(app: Application, client: BillingClientStandIn) : nh(app) {
    private val prefs = app.getSharedPreferences("vdr_scope_preferences", Context.MODE_PRIVATE)
    @JvmField val c: yt0 = y77.a(this)
    @JvmField val f = r96.a<Any?>(null)
    @JvmField val h = r96.a<Any?>(false)
    @JvmField val l = r96.a<Any?>(null)
    @JvmField val j = r96.a<Any?>(false)
    @JvmField val plan = r96.a(prefs.getString("pref_billing_plan", null)?.let(ed3::valueOf))

    init {
        val yearly = BillingUpdateHandler(this, 0)
        val lifetime = BillingUpdateHandler(this, 1)
        client.setPurchasesListener { result, purchases -> yearly.handlePurchases(result, purchases); lifetime.handlePurchases(result, purchases) }
        client.queryProductDetails("vdrscope_team_yearly", BillingUpdateHandler(this, 2)::handleResult)
        client.queryProductDetails("vdrscope_pro_lifetime", BillingUpdateHandler(this, 3)::handleResult)
    }

    /** Keeps the plan of a delivered purchase in the settings and publishes it. */
    fun recordPurchase(purchase: Purchase, plan: ed3) {
        prefs.edit().putString("pref_billing_plan", plan.name).putString("pref_billing_purchase_token", purchase.c.optString("purchaseToken")).apply()
        this.plan.k(plan)
    }
}

/** The entitlement task launched for a delivered purchase. */
class fo(private val purchase: Purchase, private val vm: z40, private val plan: ed3, completion: Continuation<*>?, kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = vm.recordPurchase(purchase, plan)
}
