package unnamed;

import android.content.DialogInterface;

/** Close button of OpenVPNClient's message dialog. */
public class CloseClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
