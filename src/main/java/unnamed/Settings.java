/*
 * Holds the app's configuration and the parameters of one config download in one class. Static
 * members wrap the default shared preferences: init loads them from the application context, and
 * getInstance loads them lazily before it builds the one shared instance. Each setter writes
 * through the one shared editor and applies the change at once. The instance's values map holds
 * the keys and values from the latest setValues call, and getValue reads them back as empty text
 * when a key is absent. The second constructor instead carries an activity, a URL, a callback and
 * a progress dialog for a download.
 */
package unnamed;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.panda912.muddy.ObfuscatedString;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import zalrania.net.vpn.MyApplication;
import zalrania.net.vpn.activities.OpenVPNClient;

/**
 * Two roles: the app's configuration store (default shared preferences, plus the values of the
 * selected server and payload that BaseActivity.loadConfig() puts), and the parameters of a config
 * download run by ConfigFetchTask.
 */
public class Settings {
    public static Settings instance;
    public static Context appContext;
    public static SharedPreferences preferences;
    /**
     * init creates one editor and every setter reuses it; each setter calls apply right after its
     * put.
     */
    public static SharedPreferences.Editor settingsEditor;

    /**
     * getInstance sets this to the connectivity system service; it stays null on instances made
     * with the download constructor.
     */
    public Object connectivityService;
    public final Map<String, String> values = new HashMap<>();

    // download role
    public OpenVPNClient activity;
    public String url;
    public Consumer<String> callback;
    public ProgressDialog progressDialog;

    /**
     * Only getInstance builds the shared instance through this constructor.
     */
    private Settings() {
    }

    public Settings(OpenVPNClient activity, String url, Consumer<String> callback) {
        this.activity = activity;
        this.url = url;
        this.callback = callback;
        // The dialog is bound to the activity, not to the application context.
        this.progressDialog = new ProgressDialog(activity);
    }

    /**
     * Must run before any static getter, because they all read preferences directly and would
     * throw NullPointerException otherwise; it keeps the application context, so no activity is
     * held.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        settingsEditor = preferences.edit();
    }

    /**
     * Lazily creates the single instance, and calls init first only when preferences is still
     * null.
     */
    public static Settings getInstance(Context context) {
        if (instance == null) {
            if (preferences == null) {
                init(context);
            }
            instance = new Settings();
            instance.connectivityService = appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return instance;
    }

    /** Replaces the stored values with the keys and values of the given JSON objects. */
    public void setValues(JSONObject... objects) {
        // Clearing first drops the keys of an earlier server or payload; with no arguments the map
        // ends up empty. On a duplicate key a later object wins over an earlier one, and optString
        // stores non-string values as their text.
        values.clear();
        for (JSONObject object : objects) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, object.optString(key));
            }
        }
    }

    /**
     * Returns empty text instead of null for a missing key, so callers can concatenate or compare
     * without a null check.
     */
    public String getValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /**
     * Returns a live view of the map's values, so a later setValues call changes what the caller
     * sees.
     */
    public Collection getStoredValues() {
        return values.values();
    }

    /**
     * The saved tunnel index (radio order of OpenVPNClient: ovpn, udp, ssh, dns, v2ray), as a string.
     */
    public static String getTunnelType() {
        // Reads an int from MyApplication.primaryPrefs, not from the default preferences, and
        // falls back to 0, the first radio position; TunnelRadioListener writes the same key.
        return String.valueOf(MyApplication.primaryPrefs.getInt(new ObfuscatedString(new long[]{-6984141888810769616L,
                1014407598444086111L, -3225314896468640468L, -7153859656623374066L}).toString(), 0));
    }

    public static int getProxyType() {
        return preferences.getInt("proxy_type", 0);
    }

    /**
     * Below 1024 it prints whole bytes. Otherwise exp is the floor of the log base 1024, and the
     * unit letter is taken from KMGTPE at exp-1. For 1536, exp is 1 and 1536/1024 = 1.5, which
     * gives "1.5 KB", or "1.5 KB/s" when perSecond is set. Locale.US keeps the decimal separator a
     * dot.
     */
    public static String formatBytes(long bytes, boolean perSecond) {
        String suffix = perSecond ? "/s" : "";
        if (bytes < 1024) {
            return bytes + " B" + suffix;
        }
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB%s", bytes / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1), suffix);
    }

    public static String getServerName() {
        return preferences.getString("server_name", "");
    }

    public static String getServerInfo() {
        return preferences.getString("server_info", "");
    }

    /**
     * FLAG_IMMUTABLE stops the receiver from changing the intent that opens OpenVPNClient; with
     * request code 0, repeated calls share one pending intent.
     */
    public static PendingIntent getContentIntent(Context context) {
        return PendingIntent.getActivity(context, 0, new Intent(context, OpenVPNClient.class), PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent getConfigureIntent(Context context) {
        return getContentIntent(context);
    }

    /**
     * Returns the tunnel index string from getTunnelType, typed as Object.
     */
    public static Object getConnectionInfo() {
        return getTunnelType();
    }

    public static boolean isDebugEnabled() {
        return preferences.getBoolean("debug", false);
    }

    public static String getPrimaryDns() {
        return preferences.getString("dns_primary", "");
    }

    public static String getSecondaryDns() {
        return preferences.getString("dns_secondary", "");
    }

    public void setPrimaryDns(String dns) {
        settingsEditor.putString("dns_primary", dns).apply();
    }

    public void setSecondaryDns(String dns) {
        settingsEditor.putString("dns_secondary", dns).apply();
    }

    public boolean isCustomDnsEnabled() {
        return preferences.getBoolean("custom_dns", false);
    }

    public void setCustomDnsEnabled(boolean enabled) {
        settingsEditor.putBoolean("custom_dns", enabled).apply();
    }

    public String getUdpResolver() {
        return preferences.getString("udp_resolver", "");
    }

    public void setUdpResolver(String resolver) {
        settingsEditor.putString("udp_resolver", resolver).apply();
    }

    public boolean isUdpEnabled() {
        return preferences.getBoolean("udp_enabled", false);
    }

    public void setUdpEnabled(boolean enabled) {
        settingsEditor.putBoolean("udp_enabled", enabled).apply();
    }

    /** The same DNS slot of the tunnel thread as isUdpEnabled/getUdpResolver. */
    public boolean isDnsTcpEnabled() {
        // Both DNS TCP methods read the UDP keys, so a change to the UDP switch or resolver also
        // changes what these return.
        return isUdpEnabled();
    }

    public String getDnsTcp() {
        return getUdpResolver();
    }

    public boolean isAccountHidden() {
        return preferences.getBoolean("account_hidden", false);
    }

    /** The SOCKS endpoint of the SSH session, which the tunnel thread sends the VPN traffic to. */
    public String getTunnelEndpoint() {
        // Reads socksPort from the session that AppRuntime holds; on an SshSession that field
        // stays 0 until run() has connected and bound its server.
        return "127.0.0.1:" + AppRuntime.getInstance().getSession().socksPort;
    }

    public String getConnectionMode() {
        return preferences.getString("connection_mode", "");
    }

    public boolean isPerAppEnabled() {
        return preferences.getBoolean("per_app", false);
    }

    public boolean isPerAppDisallow() {
        return preferences.getBoolean("per_app_disallow", false);
    }

    public String[] getPerAppList() {
        // Returns an empty array when the set was never saved; the order of the names follows the
        // stored set and is not fixed.
        return preferences.getStringSet("per_app_list", Collections.<String>emptySet()).toArray(new String[0]);
    }
}
