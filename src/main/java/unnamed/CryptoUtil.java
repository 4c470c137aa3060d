package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/** Config text helpers and the traffic baselines of OpenVPNClient.updateTraffic (B34). */
public class CryptoUtil {
    public static long lastRxBytes;
    public static long lastTxBytes;

    /**
     * The config file's own encoding is not in the first commit: the text is passed on as it is and
     * read as JSON by the callers.
     */
    public static String transform(String text) {
        return text;
    }

    /** The OpenVPN profile text, kept in the default preferences under a key of ours (its source is not in the first commit). */
    public static String readConfigXml(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("ovpn_profile", "");
    }
}
