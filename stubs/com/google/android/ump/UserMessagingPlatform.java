// Stand-in for Google's User Messaging Platform (consent service, not rebuilt): consent is never required.
package com.google.android.ump;

import android.content.Context;

/**
 * Always succeeds and allows ads, unlike the real platform, which checks consent first.
 */
public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation() {
            @Override
            public void requestConsentInfoUpdate(android.app.Activity activity, ConsentRequestParameters params,
                    OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
                onSuccess.onConsentInfoUpdateSuccess();
            }

            @Override
            public boolean canRequestAds() {
                return true;
            }
        };
    }
}
