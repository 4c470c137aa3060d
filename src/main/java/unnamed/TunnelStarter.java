package unnamed;

import zalrania.net.vpn.service.UDPTunnelService;

/** UDPTunnelService's worker: resolves the server host, builds the VPN interface and starts the tunnel; on failure logs and restarts. */
public class TunnelStarter implements Runnable {

    public final UDPTunnelService service;
    public final boolean hostResolved;
    public final String[] dnsAddresses;
    public final String host;
    public final boolean sel;
    public final boolean split;
    public final String[] apps;
    public final boolean aopen;

    public TunnelStarter(UDPTunnelService service, boolean hostResolved, String[] dnsAddresses, String host,
                         boolean sel, boolean split, String[] apps, boolean aopen) {
        this.service = service;
        this.hostResolved = hostResolved;
        this.dnsAddresses = dnsAddresses;
        this.host = host;
        this.sel = sel;
        this.split = split;
        this.apps = apps;
        this.aopen = aopen;
    }

    @Override
    public void run() {
        try {
            service.configureAndEstablish(hostResolved, dnsAddresses, NetUtils.resolve(host), sel, split, apps, aopen);
        } catch (Exception e) {
            service.log(e.getMessage() + (e.getCause() == null ? "" : ": " + e.getCause().getLocalizedMessage()));
            service.restartService();
        }
    }
}
