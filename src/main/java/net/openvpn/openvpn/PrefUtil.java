package net.openvpn.openvpn;

import android.content.SharedPreferences;

/** The default shared preferences handed to BaseActivity.initPrefs. */
public class PrefUtil {
    public final SharedPreferences prefs;

    public PrefUtil(SharedPreferences prefs) {
        this.prefs = prefs;
    }
}
