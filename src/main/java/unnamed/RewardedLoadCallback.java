/*
 * Stores a loaded rewarded ad on OpenVPNClient for later showing; a failed load sets the field to
 * null, so no earlier ad stays in place.
 */
package unnamed;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import zalrania.net.vpn.activities.OpenVPNClient;

/** Keeps the loaded rewarded ad in the activity (shown by AddTimeClickListener). */
public class RewardedLoadCallback extends RewardedAdLoadCallback {

    public final OpenVPNClient activity;

    public RewardedLoadCallback(OpenVPNClient activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        activity.rewardedAd = ad;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // null tells readers of rewardedAd that there is no ad to show.
        activity.rewardedAd = null;
    }
}
