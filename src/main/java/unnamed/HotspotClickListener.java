package unnamed;

import android.view.View;

import zalrania.net.vpn.myhotspot.MainActivityWifi;

/** The hotspot button of MainActivityWifi: opens the system's hotspot settings. */
public class HotspotClickListener implements View.OnClickListener {

    public final MainActivityWifi activity;

    public HotspotClickListener(MainActivityWifi activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openHotspotSettings();
    }
}
