package net.openvpn.openvpn;

import android.content.SharedPreferences;

/** Password store over the default shared preferences; OpenVPNClient only creates it. */
public class PasswordUtil {
    public final SharedPreferences prefs;

    public PasswordUtil(SharedPreferences prefs) {
        this.prefs = prefs;
    }
}
