package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/** Config text helpers and the traffic baselines of OpenVPNClient.updateTraffic. */
public class CryptoUtil {
    public static long lastRxBytes;
    public static long lastTxBytes;

    /**
     * The config text as the callers read it: passed on as it is and read as JSON.
     */
    public static String transform(String text) {
        return text;
    }

    /** The OpenVPN profile text, kept in the default preferences under "ovpn_profile". */
    public static String readConfigXml(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("ovpn_profile", "");
    }
}
