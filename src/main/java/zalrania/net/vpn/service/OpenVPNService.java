package zalrania.net.vpn.service;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;

import com.panda912.muddy.ObfuscatedString;

/**
 * The OpenVPN tunnel type's service. No OpenVPN core is built in: the start action (sent by the main screen) only
 * keeps the service started; the stop action (sent by VPNService on disconnect) stops it; the main screen's bind
 * action gets a plain binder.
 */
public class OpenVPNService extends VpnService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (action != null && action.equals(new ObfuscatedString(new long[] { 2361079785831224684L, 3313821061734639810L, -6079359213654203153L, -8131689686229951203L, 5686568203940263788L }).toString())) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals(new ObfuscatedString(new long[]{7511600729743741425L, -1186599931499808510L,
                -3335722006114539167L, 5182632258372951275L}).toString())) {
            return new Binder();
        }
        return super.onBind(intent);
    }
}
