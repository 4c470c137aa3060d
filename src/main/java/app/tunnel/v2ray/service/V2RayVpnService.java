package app.tunnel.v2ray.service;

import android.net.VpnService;

import java.lang.ref.SoftReference;

import unnamed.ServiceHolder;
import unnamed.VpnServiceRef;

/**
 * The V2Ray tunnel type's service. No V2Ray core is built in. While created it is published in
 * ServiceHolder.serviceRef, where the main screen and VPNService find it to stop it.
 */
public class V2RayVpnService extends VpnService implements VpnServiceRef {

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceHolder.serviceRef = new SoftReference<VpnServiceRef>(this);
    }

    /** Withdraws the service from ServiceHolder and, if asked, stops it. */
    public void stopV2Ray(boolean stopService) {
        ServiceHolder.serviceRef = null;
        if (stopService) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        stopV2Ray(false);
        super.onDestroy();
    }
}
