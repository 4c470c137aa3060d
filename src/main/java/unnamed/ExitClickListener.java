/*
 * Handles the buttons of two OpenVPNClient dialogs, choosing the action by the id given at
 * construction. Id 0 stops the VPN service if it runs and closes every activity of the task, 1
 * sends the task to the background, and 2 wipes the app's user data.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.panda912.muddy.ObfuscatedString;

import zalrania.net.vpn.activities.OpenVPNClient;
import zalrania.net.vpn.service.VPNService;

/** Buttons of the exit dialog (0 exit, 1 minimise) and of the clear-data dialog (2). */
public class ExitClickListener implements DialogInterface.OnClickListener {

    public final OpenVPNClient activity;
    public final int id;

    public ExitClickListener(OpenVPNClient activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    /** Sends VPNService its stop action (the action its onStartCommand answers with onDestroy). */
    public static void stopVpn(Context context) {
        // startService hands this intent to the already running service's onStartCommand rather
        // than starting a second instance.
        context.startService(new Intent(context, VPNService.class).setAction(new ObfuscatedString(new long[] { -4420144518800441686L, 4421096862615379651L, 5208674437449025767L, -8156330226297168745L, 8880394431685598575L }).toString()));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (id) {
            case 0:
                // The stop is sent only while running, because startService on a stopped service
                // would create it just to stop it.
                if (VPNService.running) {
                    stopVpn(activity);
                }
                activity.unbindServices();
                activity.finishAffinity();
                break;
            case 1:
                activity.moveTaskToBack(true);
                break;
            case 2:
                ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
                break;
        }
    }
}
