// Stands in for Play Billing's client, BillingResult, ProductDetails and QueryProductDetailsResult: a client that answers unpaid.
package unnamed

import com.android.billingclient.api.Purchase

/** BillingResult: [a] is the response code (0 = OK). */
class b50(@JvmField val a: Int)

class ProductDetails(@JvmField val productId: String)

/** QueryProductDetailsResult: [a] is the product details found. */
class fm1(@JvmField val a: List<ProductDetails>)

/**
 * A billing client with no purchases: it offers the given products, answers queries with
 * [responseCode], and a purchase reaches its listener only through [deliverPurchases].
 */
class BillingClientStandIn(private val offered: List<ProductDetails> = emptyList(), private val responseCode: Int = 0) {
    private var purchasesListener: ((b50, List<Purchase>) -> Unit)? = null

    fun setPurchasesListener(listener: (b50, List<Purchase>) -> Unit) { purchasesListener = listener }

    fun queryProductDetails(productId: String, listener: (b50, fm1) -> Unit) =
        listener(b50(responseCode), fm1(if (responseCode == 0) offered.filter { it.productId == productId } else emptyList()))

    fun deliverPurchases(result: b50, purchases: List<Purchase>) { purchasesListener?.invoke(result, purchases) }

    /** There is no store to pay in: the flow starts (code 0) and its listener hears a cancelled purchase (code 1) with nothing bought. */
    fun launchBillingFlow(product: ProductDetails): b50 { purchasesListener?.invoke(b50(1), emptyList()); return b50(0) }
}
