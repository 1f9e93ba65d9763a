package unnamed

import android.app.Application
import com.android.billingclient.api.Purchase
import com.ccisoftwaretoolkit.vdrscopepro.VdrScopeApplication
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

enum class qn { CLIENT, TEAM, PRO; companion object }

/** A paid plan. */
enum class ed3 { YEARLY, LIFETIME }

/**
 * The billing view model: the yearly (f, h) and lifetime (l, j) product details and whether they are missing, and the
 * purchased plan, which starts empty: only a purchase the billing client delivers sets it.
 */
class z40(app: Application, @JvmField val client: BillingClientStandIn) : nh(app) {
    /** The app's billing client, as the view-model loader builds it. */
    constructor(app: Application) : this(app, (app as VdrScopeApplication).container.billingClient)

    @JvmField val c: yt0 = y77.a(this)
    @JvmField val f = r96.a<Any?>(null)
    @JvmField val h = r96.a<Any?>(false)
    @JvmField val l = r96.a<Any?>(null)
    @JvmField val j = r96.a<Any?>(false)
    @JvmField val plan = r96.a<ed3?>(null)

    init {
        val yearly = BillingUpdateHandler(this, 0)
        val lifetime = BillingUpdateHandler(this, 1)
        client.setPurchasesListener { result, purchases -> yearly.handlePurchases(result, purchases); lifetime.handlePurchases(result, purchases) }
        client.queryProductDetails("vdrscope_team_yearly", BillingUpdateHandler(this, 2)::handleResult)
        client.queryProductDetails("vdrscope_pro_lifetime", BillingUpdateHandler(this, 3)::handleResult)
    }

    /** Publishes the plan of a delivered purchase. */
    fun recordPurchase(purchase: Purchase, plan: ed3) { this.plan.k(plan) }
}

/** The entitlement task launched for a delivered purchase. */
class fo(private val purchase: Purchase, private val vm: z40, private val plan: ed3, completion: Continuation<*>?, kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = vm.recordPurchase(purchase, plan)
}
