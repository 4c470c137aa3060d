/*
 * Stores the result of an interstitial ad load on OpenVPNClient so it can be shown later; a failed
 * load sets the field to null, so no earlier ad stays in place.
 */
package unnamed;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import zalrania.net.vpn.activities.OpenVPNClient;

/** Keeps the loaded interstitial in the activity. */
public class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final OpenVPNClient activity;

    public InterstitialLoadCallback(OpenVPNClient activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        activity.interstitialAd = ad;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        activity.interstitialAd = null;
    }
}
