package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import zalrania.net.vpn.activities.OpenVPNClient;
import zalrania.net.vpn.myhotspot.MainActivityWifi;

/**
 * 0: save button of the custom DNS dialog (first, second = the two fields, owner = the dialog);
 * 1: "check now" of the IP-hunter dialog (first = its message text).
 */
public class DialogClickListener implements View.OnClickListener {

    public final OpenVPNClient activity;
    public final TextView first;
    public final TextView second;
    public final Object owner;
    public final int id;

    public DialogClickListener(OpenVPNClient activity, TextView first, TextView second, Object owner, int id) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        switch (id) {
            case 0:
                activity.vpnConfigStore.setPrimaryDns(first.getText().toString());
                activity.vpnConfigStore.setSecondaryDns(second.getText().toString());
                ((AlertDialog) owner).dismiss();
                break;
            case 1:
                first.setText(MainActivityWifi.getLocalIpAddress());
                break;
        }
    }
}
