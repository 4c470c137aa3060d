package unnamed;

import android.content.Intent;
import android.view.View;

import com.panda912.muddy.ObfuscatedString;

import zalrania.net.vpn.myhotspot.MainActivityWifi;
import zalrania.net.vpn.myhotspot.ProxyService;

/** The buttons of MainActivityWifi; the int picks the action (see MainActivityWifi.onCreate). */
public class ActionClickListener implements View.OnClickListener {

    public final MainActivityWifi activity;
    public final int action;

    public ActionClickListener(MainActivityWifi activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        Intent service = new Intent(activity, ProxyService.class);
        switch (action) {
            case 0:
                activity.openHotspotSettings();
                break;
            case 1:
                activity.stopService(service);
                // A restart starts the proxy again on the port in the field, as case 2 does.
            case 2:
                String port = activity.portInput.getText().toString();
                int portNumber = Integer.parseInt(port);
                // The same key MainActivityWifi reads the last port from.
                activity.prefs.edit().putString(new ObfuscatedString(new long[] {-3949566467745634415L, 5386257914345087527L }).toString(), port).apply();
                // The same extra ProxyService reads the port from.
                activity.startService(service.putExtra(new ObfuscatedString(new long[] {3649592199911576712L, 6022632960125334310L }).toString(), portNumber));
                String ip = MainActivityWifi.getLocalIpAddress();
                activity.startButton.setVisibility(View.GONE);
                activity.stopButton.setVisibility(View.VISIBLE);
                activity.portInput.setEnabled(false);
                activity.statusText.setText(ip);
                activity.urlText.setText(ip + ":" + portNumber);
                break;
            case 3:
                activity.stopService(service);
                activity.startButton.setVisibility(View.VISIBLE);
                activity.stopButton.setVisibility(View.GONE);
                activity.portInput.setEnabled(true);
                activity.statusText.setText("");
                activity.urlText.setText("");
                break;
        }
    }
}
