/*
 * Holds the tunnel settings until the runnable executes, then resolves the host and hands
 * everything to the service for interface setup; any exception from either step is logged and
 * followed by a service restart instead of escaping the runnable.
 */
package unnamed;

import zalrania.net.vpn.service.UDPTunnelService;

/** UDPTunnelService's worker: resolves the server host, builds the VPN interface and starts the tunnel; on failure logs and restarts. */
public class TunnelStarter implements Runnable {

    public final UDPTunnelService service;
    public final boolean dnsForward;
    public final String[] dnsAddresses;
    public final String host;
    public final boolean byApp;
    public final boolean perAppDisallow;
    public final String[] apps;
    public final boolean excludeExtraRoutes;

    public TunnelStarter(UDPTunnelService service, boolean dnsForward, String[] dnsAddresses, String host,
                         boolean byApp, boolean perAppDisallow, String[] apps, boolean excludeExtraRoutes) {
        this.service = service;
        this.dnsForward = dnsForward;
        this.dnsAddresses = dnsAddresses;
        this.host = host;
        this.byApp = byApp;
        this.perAppDisallow = perAppDisallow;
        this.apps = apps;
        this.excludeExtraRoutes = excludeExtraRoutes;
    }

    @Override
    public void run() {
        try {
            // The host is resolved first, so a lookup failure throws before configureAndEstablish
            // runs.
            service.configureAndEstablish(dnsForward, dnsAddresses, NetUtils.resolve(host), byApp, perAppDisallow, apps, excludeExtraRoutes);
        } catch (Exception e) {
            // A cause, when present, adds its localized message after a colon.
            service.log(e.getMessage() + (e.getCause() == null ? "" : ": " + e.getCause().getLocalizedMessage()));
            service.restartService();
        }
    }
}
