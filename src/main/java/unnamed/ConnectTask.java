/*
 * Carries the tunnel options from SSHTunnelService into a single run. The host is resolved through
 * NetUtils.resolve and passed, with the other options, to establishTunnel. An exception from
 * either step is logged and the service is reset.
 */
package unnamed;

import zalrania.net.vpn.service.SSHTunnelService;

/** SSHTunnelService's worker: resolves the server host, builds the VPN interface and starts the tunnel; on failure logs and resets. */
public class ConnectTask implements Runnable {

    public final SSHTunnelService service;
    public final boolean dnsForward;
    public final String[] dnsServers;
    public final String host;
    public final boolean byApp;
    public final boolean perAppDisallow;
    public final String[] listedApps;
    public final boolean excludeExtraRoutes;
    public final boolean excludeSelf;

    public ConnectTask(SSHTunnelService service, boolean dnsForward, String[] dnsServers, String host,
                       boolean byApp, boolean perAppDisallow, String[] listedApps, boolean excludeExtraRoutes,
                       boolean excludeSelf) {
        this.service = service;
        this.dnsForward = dnsForward;
        this.dnsServers = dnsServers;
        this.host = host;
        this.byApp = byApp;
        this.perAppDisallow = perAppDisallow;
        this.listedApps = listedApps;
        this.excludeExtraRoutes = excludeExtraRoutes;
        this.excludeSelf = excludeSelf;
    }

    @Override
    public void run() {
        // The host lookup happens when run executes, not when the task is built.
        try {
            service.establishTunnel(dnsForward, dnsServers, NetUtils.resolve(host), byApp, perAppDisallow, listedApps,
                    excludeExtraRoutes, excludeSelf);
        } catch (Exception e) {
            // For example, a message "connect failed" with a cause whose message is "timeout" logs
            // "connect failed: timeout". With no cause, only the message is logged.
            service.log(e.getMessage() + (e.getCause() == null ? "" : ": " + e.getCause().getLocalizedMessage()));
            service.resetService();
        }
    }
}
