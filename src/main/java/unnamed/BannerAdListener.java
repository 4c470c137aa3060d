package unnamed;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import zalrania.net.vpn.activities.OpenVPNClient;

/** The banner's listener (0 after the connection, 1 at the first load): shown when loaded, hidden otherwise. */
public class BannerAdListener extends AdListener {

    public final OpenVPNClient activity;
    public final int id;

    public BannerAdListener(OpenVPNClient activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onAdLoaded() {
        activity.bannerAd.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        activity.bannerAd.setVisibility(View.GONE);
    }
}
