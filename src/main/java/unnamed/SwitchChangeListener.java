/*
 * Writes a dialog switch's new checked state straight into the activity's config store: the UDP
 * flag for id 0 and the custom DNS flag for id 1.
 */
package unnamed;

import android.widget.CompoundButton;

import zalrania.net.vpn.activities.OpenVPNClient;

/** The switch of the UDP dialog (0) and of the custom DNS dialog (1). */
public class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final OpenVPNClient activity;
    public final int id;

    public SwitchChangeListener(OpenVPNClient activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Any other id ignores the change.
        switch (id) {
            case 0:
                activity.vpnConfigStore.setUdpEnabled(checked);
                break;
            case 1:
                activity.vpnConfigStore.setCustomDnsEnabled(checked);
                break;
        }
    }
}
