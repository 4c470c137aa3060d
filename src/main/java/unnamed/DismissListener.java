package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import zalrania.net.vpn.logger.VPNLogs;

/** 1: closes the dialog given as owner; 2: clears the app log and the log screen's list. */
public class DismissListener implements View.OnClickListener {
    public final Object owner;
    public final int id;

    public DismissListener(Object owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        switch (id) {
            case 1:
                ((AlertDialog) owner).dismiss();
                break;
            case 2:
                AppUtils.clearLog();
                VPNLogs.logAdapter.loadEntries();
                break;
        }
    }
}
