/*
 * Reacts to billing callbacks on behalf of one z40 view model. handlePurchases scans the returned
 * purchases for the first one that owns the current plan's product. It hands that purchase to
 * dg9.c together with the view model and a YEARLY or LIFETIME tag. handleResult stores a queried
 * value into one of two field pairs on the view model and records whether that value came out
 * null. The type set at construction never changes and picks the branch in both methods. Neither
 * method does anything unless billingResult.a is 0.
 */
package unnamed;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class BillingUpdateHandler {
    /**
     * Selects the branch in both methods. In handlePurchases, 0 means the yearly product and any
     * other value means lifetime. In handleResult, 2 means fields f and h and any other value
     * means l and j.
     */
    public final int type;
    public final z40 viewModel;

    public BillingUpdateHandler(z40 viewModel, int type) {
        this.type = type;
        this.viewModel = viewModel;
    }

    public void handlePurchases(b50 billingResult, List purchases) {
        switch (this.type) {
            case 0:
                if (billingResult.a == 0) {
                    Iterator it = purchases.iterator();
                    while (it.hasNext()) {
                        Purchase purchase = (Purchase) it.next();
                        ArrayList products = purchase.a();
                        qn.Companion.getClass();
                        // The tier string is the fixed literal "team", so tier always resolves to
                        // TEAM here and this case always looks for vdrscope_team_yearly.
                        String tierName = "team".toLowerCase(Locale.ROOT);
                        qn tier = tierName.equals("client") ? qn.CLIENT : tierName.equals("team") ? qn.TEAM : qn.PRO;
                        String productId;
                        switch (tier) {
                            case CLIENT:
                                productId = "vdrscope_client_yearly";
                                break;
                            case TEAM:
                                productId = "vdrscope_team_yearly";
                                break;
                            default:
                                productId = "vdrscope_pro_yearly";
                                break;
                        }
                        // Purchase state 4 is skipped
                        if (products.contains(productId) && purchase.c.optInt("purchaseState", 1) != 4) {
                            // optInt returns 1 when purchaseState is absent, so a purchase that
                            // lacks that field still passes the check.
                            dg9.c(this.viewModel.c, null, null, new fo(purchase, this.viewModel, ed3.YEARLY, null, 2), 3);
                            // This break leaves only the while loop, not the switch, so at most
                            // one purchase is forwarded per call; the break after the loop then
                            // leaves the switch.
                            break;
                        }
                    }
                }
                break;
            default:
                if (billingResult.a == 0) {
                    Iterator it2 = purchases.iterator();
                    while (it2.hasNext()) {
                        Purchase purchase = (Purchase) it2.next();
                        ArrayList products = purchase.a();
                        qn.Companion.getClass();
                        String tierName = "team".toLowerCase(Locale.ROOT);
                        qn tier = tierName.equals("client") ? qn.CLIENT : tierName.equals("team") ? qn.TEAM : qn.PRO;
                        // TEAM is not CLIENT, so with the fixed "team" tier this branch looks for
                        // vdrscope_pro_lifetime; only the CLIENT tier picks the client product.
                        String productId = tier == qn.CLIENT ? "vdrscope_client_lifetime" : "vdrscope_pro_lifetime";
                        if (products.contains(productId) && purchase.c.optInt("purchaseState", 1) != 4) {
                            dg9.c(this.viewModel.c, null, null, new fo(purchase, this.viewModel, ed3.LIFETIME, null, 2), 3);
                            break;
                        }
                    }
                }
                break;
        }
    }

    public void handleResult(b50 billingResult, fm1 response) {
        switch (this.type) {
            case 2:
                q96 details = this.viewModel.f;
                int responseCode = billingResult.a;
                if (responseCode == 0) {
                    details.k(qu0.G(response.a));
                    q96 detailsMissing = this.viewModel.h;
                    // The null check reads getValue right after the k call, so the flag written to
                    // h follows the value just stored. A non-zero response leaves both fields
                    // untouched.
                    boolean missing = details.getValue() == null;
                    detailsMissing.l(null, missing);
                }
                break;
            default:
                q96 otherDetails = this.viewModel.l;
                int otherResponseCode = billingResult.a;
                if (otherResponseCode == 0) {
                    otherDetails.k(qu0.G(response.a));
                    q96 otherDetailsMissing = this.viewModel.j;
                    boolean otherMissing = otherDetails.getValue() == null;
                    otherDetailsMissing.l(null, otherMissing);
                }
                break;
        }
    }
}
