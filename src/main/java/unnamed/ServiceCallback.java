package unnamed;

import android.net.VpnService;

import zalrania.net.vpn.service.SSHTunnelService;
import zalrania.net.vpn.service.UDPTunnelService;

/**
 * Events of a tunnel service's threads back to the service: case 0 for the DNS forwarder, case 1 for the tunnel
 * thread. A thread that ends on its own is logged and the tunnel is torn down through the service's failure path.
 */
public class ServiceCallback {

    public final VpnService service;
    public final int id;

    public ServiceCallback(VpnService service, int id) {
        this.service = service;
        this.id = id;
    }

    /** The thread ended without being stopped; error is null when it just returned. */
    public void onThreadEnded(Exception error) {
        String text;
        switch (id) {
            case 0:
                text = "DNS forwarder stopped";
                break;
            default:
                text = "Tunnel stopped";
                break;
        }
        if (error != null) {
            text += ": " + error;
        }
        if (service instanceof SSHTunnelService) {
            ((SSHTunnelService) service).log(text);
            ((SSHTunnelService) service).resetService();
        } else {
            ((UDPTunnelService) service).log(text);
            ((UDPTunnelService) service).restartService();
        }
    }
}
