/*
 * Runs deferred ad work for OpenVPNClient, chosen by id. Id 1 reloads the banner with the
 * activity's stored ad request. Id 2 loads an interstitial, but only when none is held and the
 * user is not ad-free. That load is posted to the UI thread, and its result goes to
 * InterstitialLoadCallback.
 */
package unnamed;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import zalrania.net.vpn.R;
import zalrania.net.vpn.activities.OpenVPNClient;

/** 1: reloads the banner after the connection; 2: periodic interstitial load (runs off the main thread). */
public class AdDelayRunnable implements Runnable {

    public final OpenVPNClient activity;
    public final int id;

    public AdDelayRunnable(OpenVPNClient activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void run() {
        // Any id other than 1 or 2 matches no case, so run does nothing.
        switch (id) {
            case 1:
                activity.bannerAd.loadAd(activity.adRequest);
                break;
            case 2:
                // A non-null interstitialAd means an ad is already held, so repeated runs start no
                // further loads.
                if (activity.interstitialAd == null && !OpenVPNClient.isAdFree(activity)) {
                    activity.runOnUiThread(() -> InterstitialAd.load(activity,
                            activity.getString(R.string.admob_interstitial), new AdRequest.Builder().build(),
                            new InterstitialLoadCallback(activity)));
                }
                break;
        }
    }
}
