// Stand-in for the Google Play billing wrapper: the subscription listener.
package com.limurse.iap;

import java.util.List;
import java.util.Map;

public interface SubscriptionServiceListener {
    void onSubscriptionRestored(DataWrappers.PurchaseInfo purchaseInfo);

    void onSubscriptionPurchased(DataWrappers.PurchaseInfo purchaseInfo);

    void onPricesUpdated(Map<String, List<DataWrappers.ProductDetails>> iapKeyPrices);
}
