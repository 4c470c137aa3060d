package zalrania.net.vpn.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import androidx.appcompat.app.AppCompatActivity;

import com.panda912.muddy.ObfuscatedString;

import net.openvpn.openvpn.PrefUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppRuntime;
import unnamed.AppUtils;
import unnamed.CryptoUtil;
import unnamed.ServerEntry;
import unnamed.ServerRepository;
import unnamed.Settings;
import unnamed.TrafficCounter;
import unnamed.VpnBinder;

import zalrania.net.vpn.service.VPNService;

/** Base of the main screen and the log screen: the config store, the server lists and the service bindings. */
public class BaseActivity extends AppCompatActivity {
    public Settings settingsHelper;
    public SharedPreferences primaryPrefs;
    public SharedPreferences.Editor editor;
    public ServerRepository serverRepo;
    public ServerRepository payloadRepo;
    public TrafficCounter trafficCounter = AppRuntime.getInstance().getTrafficCounter();

    public Object openVpnService;
    public final ServiceConnection openVpnConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            openVpnService = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            openVpnService = null;
        }
    };

    public VPNService vpnService;
    public final ServiceConnection vpnConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            vpnService = service instanceof VpnBinder ? ((VpnBinder) service).getService() : null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsHelper = Settings.getInstance(this);
    }

    /** Puts the selected server and payload (saved spinner positions) into the settings; false on failure. */
    public boolean loadConfig() {
        try {
            JSONObject server = getServerArray().getJSONObject(primaryPrefs.getInt(new ObfuscatedString(new long[]{70551473360308753L,
                    -1749976741992767841L, 1703594787637914245L, -6627765638694090276L}).toString(), 0));
            JSONObject payload = getPayloadArray().getJSONObject(primaryPrefs.getInt(new ObfuscatedString(new long[]{-6991889249257323638L,
                    -665283436959534161L, 3572110251144162915L, -5569325583015531800L}).toString(), 0));
            settingsHelper.setValues(server, payload);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Seeds no defaults. */
    public void initPrefs(PrefUtil prefUtil) {
    }

    /** The server list as OpenVPNClient stored it in serverRepo. */
    public JSONArray getServerArray() throws JSONException {
        return new JSONArray(serverRepo.get());
    }

    /** The payload list as OpenVPNClient stored it in payloadRepo, after the prefix it put before the array. */
    public JSONArray getPayloadArray() throws JSONException {
        String text = payloadRepo.get();
        String[] prefixes = {
                new ObfuscatedString(new long[]{-2259389652169638697L}).toString(),
                new ObfuscatedString(new long[]{-3891095348431783029L}).toString(),
                new ObfuscatedString(new long[]{3454335518643827240L}).toString()
        };
        for (String prefix : prefixes) {
            if (text.startsWith(prefix)) {
                return new JSONArray(text.substring(prefix.length()));
            }
        }
        return new JSONArray(text);
    }

    /** The traffic of this app's uid, which carries the tunnel. */
    public ServerEntry getServerEntry() {
        ServerEntry entry = new ServerEntry();
        entry.bytesIn = TrafficStats.getUidRxBytes(Process.myUid());
        entry.bytesOut = TrafficStats.getUidTxBytes(Process.myUid());
        return entry;
    }

    /** Drops the traffic baselines and sends zero counts to the byte-count listeners. */
    public void clearTraffic() {
        CryptoUtil.lastRxBytes = 0L;
        CryptoUtil.lastTxBytes = 0L;
        AppUtils.updateTrafficStats(0L, 0L);
    }
}
