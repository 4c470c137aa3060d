/*
 * Handles a long press on a log row by copying that row's text to the clipboard, labelled with the
 * app name, and consumes the press.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import zalrania.net.vpn.R;
import zalrania.net.vpn.logger.VPNLogs;

/** Copies the long-pressed log entry to the clipboard. */
public class LogItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final VPNLogs activity;

    public LogItemLongClickListener(VPNLogs activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.app_name),
                String.valueOf(parent.getItemAtPosition(position))));
        // Returning true consumes the long press, so no click or context menu follows it.
        return true;
    }
}
