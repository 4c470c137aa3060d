/*
 * Handles a radio group change in one of two ways, chosen by id. It either re-checks a given
 * button, so the group cannot move away from it, or finds the checked button's position among five
 * tunnel type ids and saves that index.
 */
package unnamed;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.panda912.muddy.ObfuscatedString;

import zalrania.net.vpn.R;
import zalrania.net.vpn.activities.OpenVPNClient;

/** 0: keeps the V2Ray button checked; 1: saves the index of the checked tunnel type (radio order of onCreate). */
public class TunnelRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final Object owner;
    public final int id;

    public TunnelRadioListener(Object owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (id) {
            // Whatever button the user checks, the owner button is checked again.
            case 0:
                ((RadioButton) owner).setChecked(true);
                break;
            case 1:
                OpenVPNClient activity = (OpenVPNClient) owner;
                int[] radioIds = {
                        R.id.type_ovpn, R.id.type_udp, R.id.type_ssh, R.id.type_dns, R.id.type_v2ray
                };
                // The index is saved under the same key that getTunnelType reads; a checked id
                // that is not in the list saves nothing.
                for (int i = 0; i < radioIds.length; i++) {
                    if (radioIds[i] == checkedId) {
                        activity.editor.putInt(new ObfuscatedString(new long[]{-6984141888810769616L,
                                1014407598444086111L, -3225314896468640468L, -7153859656623374066L}).toString(), i).apply();
                    }
                }
                break;
        }
    }
}
