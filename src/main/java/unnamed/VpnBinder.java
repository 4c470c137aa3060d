/*
 * Lets a client bound to VPNService, such as BaseActivity's connection, reach the service object
 * itself.
 */
package unnamed;

import android.os.Binder;

import zalrania.net.vpn.service.VPNService;

public class VpnBinder extends Binder {
    public final VPNService service;

    public VpnBinder(VPNService service) {
        this.service = service;
    }

    public VPNService getService() {
        return service;
    }
}
