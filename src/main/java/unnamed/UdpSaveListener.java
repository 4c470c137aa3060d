package unnamed;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import zalrania.net.vpn.activities.OpenVPNClient;

/** Save button of the UDP dialog: stores the resolver as typed and closes the dialog. */
public class UdpSaveListener implements View.OnClickListener {

    public final OpenVPNClient activity;
    public final EditText resolverEdit;
    public final AlertDialog dialog;

    public UdpSaveListener(OpenVPNClient activity, EditText resolverEdit, AlertDialog dialog) {
        this.activity = activity;
        this.resolverEdit = resolverEdit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.vpnConfigStore.setUdpResolver(resolverEdit.getText().toString());
        dialog.dismiss();
    }
}
