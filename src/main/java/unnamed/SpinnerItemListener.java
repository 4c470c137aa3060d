/*
 * Saves a spinner's chosen position through the activity's preferences editor and applies each
 * write at once. The server spinner saves under one fixed key and the payload spinner under
 * another.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.panda912.muddy.ObfuscatedString;

import zalrania.net.vpn.activities.OpenVPNClient;

/** 0: saves the selected server position; 1: saves the selected payload position. */
public class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    public final OpenVPNClient activity;
    public final int id;

    public SpinnerItemListener(OpenVPNClient activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
        // Ids other than 0 and 1 save nothing, and onNothingSelected leaves the last saved
        // position in place.
        switch (id) {
            case 0:
                activity.editor.putInt(new ObfuscatedString(new long[]{70551473360308753L,
                        -1749976741992767841L, 1703594787637914245L, -6627765638694090276L}).toString(), position).apply();
                break;
            case 1:
                activity.editor.putInt(new ObfuscatedString(new long[]{-6991889249257323638L,
                        -665283436959534161L, 3572110251144162915L, -5569325583015531800L}).toString(), position).apply();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
