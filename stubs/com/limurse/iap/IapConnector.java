// Stand-in for the Google Play billing wrapper (billing is not rebuilt): it answers unpaid. Nothing is
// ever bought or restored; only a test's own call, purchaseForTest, reports a purchase.
package com.limurse.iap;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IapConnector {
    private final List<SubscriptionServiceListener> subscriptionListeners = new ArrayList<>();

    public IapConnector(Context context, List<String> nonConsumableKeys, List<String> consumableKeys,
            List<String> subscriptionKeys, String key, boolean enableLogging) {
    }

    public void addSubscriptionListener(SubscriptionServiceListener listener) {
        subscriptionListeners.add(listener);
    }

    public void subscribe(Activity activity, String sku, String offerId, String obfuscatedAccountId,
            String obfuscatedProfileId) {
    }

    public void destroy() {
        subscriptionListeners.clear();
    }

    /** For tests only: reports a completed purchase of sku to the listeners. */
    public void purchaseForTest(String sku) {
        for (SubscriptionServiceListener listener : new ArrayList<>(subscriptionListeners)) {
            listener.onSubscriptionPurchased(new DataWrappers.PurchaseInfo(sku));
        }
    }
}
