/*
 * Connects the billing library's subscription callbacks to OpenVPNClient. Restored and newly
 * bought subscriptions both go to handlePurchase, told apart by the third argument. Price updates
 * overwrite the activity's three static price strings. A subscription missing from an update keeps
 * its previous price.
 */
package unnamed;

import com.limurse.iap.DataWrappers;
import com.limurse.iap.SubscriptionServiceListener;
import com.panda912.muddy.ObfuscatedString;

import java.util.List;
import java.util.Map;

import zalrania.net.vpn.activities.OpenVPNClient;

/**
 * Purchases go to OpenVPNClient.handlePurchase; the prices of the three subscriptions to its monthlyPrice,
 * sixMonthlyPrice and annualPrice.
 */
public class IapSubscriptionListener implements SubscriptionServiceListener {

    public final OpenVPNClient activity;

    public IapSubscriptionListener(OpenVPNClient activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscriptionRestored(DataWrappers.PurchaseInfo purchaseInfo) {
        // false marks a restored subscription; onSubscriptionPurchased passes true for a new
        // purchase.
        OpenVPNClient.handlePurchase(activity, purchaseInfo, false);
    }

    @Override
    public void onSubscriptionPurchased(DataWrappers.PurchaseInfo purchaseInfo) {
        OpenVPNClient.handlePurchase(activity, purchaseInfo, true);
    }

    /** The price of sku (one of the subscriptions OpenVPNClient.setupIap registers), or current if none came. */
    public static String price(Map<String, List<DataWrappers.ProductDetails>> prices, String sku, String current) {
        List<DataWrappers.ProductDetails> details = prices.get(sku);
        // Only the first product detail of a SKU is used; for example, a map with no entry for the
        // SKU, or an empty list, returns current unchanged.
        return details == null || details.isEmpty() ? current : details.get(0).getPrice();
    }

    @Override
    public void onPricesUpdated(Map<String, List<DataWrappers.ProductDetails>> prices) {
        // Each field is passed as its own fallback, so it changes only when the update carries
        // that SKU.
        OpenVPNClient.monthlyPrice = price(prices, new ObfuscatedString(new long[]{-6561578356644143597L,
                -5898094808325144229L, -8258964065223095013L}).toString(), OpenVPNClient.monthlyPrice);
        OpenVPNClient.sixMonthlyPrice = price(prices, new ObfuscatedString(new long[]{-5823793252443785016L,
                940468611984240700L, -2791686587796759898L, -8805234294644930537L}).toString(), OpenVPNClient.sixMonthlyPrice);
        OpenVPNClient.annualPrice = price(prices, new ObfuscatedString(new long[]{-8254667196778979734L,
                -4308811835263763898L, -7058135024899627869L}).toString(), OpenVPNClient.annualPrice);
    }
}
