/*
 * Holds a VPNService and passes reconnect requests straight to its reconnect method.
 */
package unnamed;

import zalrania.net.vpn.service.VPNService;

public class TunnelController {
    public final VPNService service;

    public TunnelController(VPNService service) {
        this.service = service;
    }

    public void reconnect() {
        service.reconnect();
    }
}
