/*
 * Runs an Android VPN service that sends device traffic through a TunnelThread, with an optional
 * local DNS proxy. onCreate prepares the settings, the atomic descriptor and connecting flag, and
 * the route table. A start action in onStartCommand reads the settings and hands them to a
 * ConnectTask on a worker thread. establishTunnel fills the route table, configures a
 * VpnService.Builder, stores the established descriptor and calls startTunnel, which launches the
 * threads and sets the static running flag. resetService is the common failure and stop path.
 */
package zalrania.net.vpn.service;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;

import com.panda912.muddy.ObfuscatedString;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import zalrania.net.vpn.R;

import unnamed.ConnectTask;
import unnamed.ServiceCallback;
import unnamed.LocalBinder;
import unnamed.AppUtils;
import unnamed.TaskRunnable;
import unnamed.TunnelThread;
import unnamed.Settings;
import unnamed.DnsProxyThread;
import unnamed.RouteTable;
import unnamed.IpAddress;
import unnamed.NetworkConfig;
import unnamed.NetUtils;
import unnamed.Route;

public class SSHTunnelService extends VpnService {

    /**
     * Set to true by startTunnel once both threads are launched, and read by resetService to
     * decide whether to log. It is static, so every instance in the process shares it, and nothing
     * in this class sets it back to false.
     */
    public static boolean running = false;

    static {
        new ObfuscatedString(new long[]{5890360296685021732L, 1316967032624941866L, -5904804116863016323L,
                2243599183572756673L, 3316024960247927049L, -5552273218335263093L}).toString();
        new ObfuscatedString(new long[]{3150719599916381478L, 1109886323531719256L, -8284309345198572461L,
                7497951812023003758L, -3450401509457978941L, -6065337329587961633L}).toString();
        new ObfuscatedString(new long[]{-6186271348285443122L, -6277745788233234651L, -3435316172776933429L}).toString();
    }

    /**
     * Used both as the interface MTU on the builder and as the value given to TunnelThread, so the
     * two always agree.
     */
    public final int mtu = 1500;

    // Settings
    public Settings settings;
    /**
     * Created by startTunnel; dnsProxy is only replaced when DNS forwarding is on.
     */
    public TunnelThread tunnelThread;
    public DnsProxyThread dnsProxy;

    /**
     * Holds the thread running the current ConnectTask; a new start action interrupts and replaces
     * it.
     */
    public Thread workerThread;

    /**
     * Filled by establishTunnel from NetUtils; startTunnel reads its address and gateway, so
     * establishTunnel must run first.
     */
    public NetworkConfig netConfig;

    public final LocalBinder binder = new LocalBinder();
    public RouteTable routeTable;
    /**
     * Set by establishTunnel after establish() succeeds and read by startTunnel; null there makes
     * startTunnel reset and return false.
     */
    public AtomicReference<ParcelFileDescriptor> tunnelDescriptor;
    /**
     * Guard for startTunnel: establishTunnel clears it just before calling startTunnel, and a
     * successful compareAndSet leaves it true, so a second start without another establishTunnel
     * takes the reset path.
     */
    public AtomicBoolean connecting;

    /**
     * Trims the message and replaces each occurrence of two setting values with fixed strings
     * before passing it to AppUtils.log, so those values do not appear in the log text. It reads
     * settings, so it needs onCreate to have run.
     */
    public final void log(final String s) {
        // hide two setting values in the log output
        String firstValue = settings.getValue(new ObfuscatedString(new long[]{-8937189136558541656L, 4542075598654322830L, -5157989574568193218L}).toString());
        String secondValue = settings.getValue(new ObfuscatedString(new long[]{-7848263169446441130L, -8604712203519182507L, 5490502534386485291L}).toString());
        AppUtils.log(s.trim().replace(firstValue, new ObfuscatedString(new long[]{-936846662169792846L, -2561867240661777133L}).toString())
                .replace(secondValue, new ObfuscatedString(new long[]{-7159737673873596462L, -4437220196592605899L}).toString()));
    }

    /**
     * Logs only when a tunnel was started, runs TaskRunnable with code 17 on a new thread, and
     * notifies VPNService by an action intent only when AppUtils reports it running.
     */
    public final void resetService() {
        if (SSHTunnelService.running)
            log(new ObfuscatedString(new long[]{5454834533565674566L, 1299150900497987856L, 5232852622953786954L, 808221796614285627L, -2160672849563380397L, 7418463899243327024L, -8887745532881338683L, 1774564309906042090L, 3850677541020623638L}).toString());
        new Thread(new TaskRunnable(this, 17)).start();
        if (AppUtils.isVpnServiceRunning())
            startService(new Intent(this, VPNService.class).setAction(new ObfuscatedString(new long[]{-2473172070907411639L, -1405002494225132966L, 8529770388319828665L, 6659200913516362750L, 2200006595614659066L}).toString()));
    }

    /**
     * Returns false after resetService when the connecting flag is already held or no descriptor
     * is stored, and true once the proxy, when enabled, and the tunnel thread are started.
     */
    public final boolean startTunnel(String sshHost, String[] dnsServers, boolean dnsForward, String dnsTcp,
                                     boolean VPNconns) {

        // only one caller may start the tunnel
        if (!connecting.compareAndSet(false, true)) {
            resetService();
            return false;
        }

        ParcelFileDescriptor tunnel = tunnelDescriptor.get();
        if (tunnel == null) {
            resetService();
            return false;
        }

        String dnsProxyAddress;

        // start the local dns proxy on the first free port
        if (dnsForward) {
            int dnsProxyPort = 8091;
            // Probes ports 8091 to 8100 on loopback: a connection that succeeds or times out means
            // the port is taken, so the next one is tried, while any other IOException breaks with
            // that port. If 8091 accepts and 8092 refuses, the proxy uses 8092; if all ten are
            // taken, the port becomes 0.
            while (true) {
                if (dnsProxyPort >= 8101) {
                    dnsProxyPort = 0;
                    break;
                }
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress("127.0.0.1", dnsProxyPort), 1000);
                } catch (SocketTimeoutException ex) {
                } catch (IOException ex) {
                    // nothing answers on this port, so it is free
                    break;
                }
                dnsProxyPort++;
            }

            // The proxy address joins the interface address and the chosen port, and is passed on
            // to TunnelThread.
            dnsProxyAddress = String.format(new ObfuscatedString(new long[]{-5483748290842959398L, 2218220978862673801L}).toString(),
                    netConfig.address, Integer.valueOf(dnsProxyPort));

            dnsProxy = new DnsProxyThread(this, dnsServers, netConfig.address, dnsProxyPort);
            // ServiceCallback is built with a distinct number for each thread, 0 here and 1 for
            // the tunnel thread.
            dnsProxy.callback = new ServiceCallback(this, 0);
            dnsProxy.start();
        } else {
            dnsProxyAddress = null;
        }

        // TunnelThread receives the stored descriptor, the MTU, the gateway, the host, both DNS
        // settings and the vpnConns flag computed by establishTunnel; dnsProxyAddress is null when
        // forwarding is off.
        tunnelThread = new TunnelThread(
                this,
                tunnel,
                mtu,
                netConfig.gateway,
                new ObfuscatedString(new long[]{-5878566850307277874L, -5628548386344195581L, 5354997013328556997L}).toString(),
                sshHost,
                dnsTcp,
                dnsProxyAddress,
                VPNconns
        );
        tunnelThread.callback = new ServiceCallback(this, 1);
        tunnelThread.start();

        // vpn started
        SSHTunnelService.running = true;
        log(new ObfuscatedString(new long[]{-6091439403430894665L, -2540273315044464056L, -7755007110011612092L, 1041210467069981878L, -1526872001861685627L, -209316677230430061L, 8075418457803237161L, -8505279032678825535L}).toString());
        return true;
    }

    // builds and establishes the vpn interface, then starts the tunnel
    public final void establishTunnel(boolean dnsForward, final String[] dnsServers, String hostAddress, boolean byApp,
                                      boolean perAppDisallow, String[] listedApps, boolean excludeExtraRoutes,
                                      boolean excludeSelf)
            throws Exception
    {

        // A fixed prefix joined to the configured tunnel endpoint; the result is passed unchanged
        // to startTunnel.
        String sshHost = new ObfuscatedString(new long[]{3304895211408615100L, -7661825901706856747L, -6625383820459641855L}).toString() + settings.getTunnelEndpoint();

        // dns over tcp, if enabled in the settings
        String dnsTcp;
        if (settings.isDnsTcpEnabled()) {
            dnsTcp = settings.getDnsTcp();
        } else {
            dnsTcp = null;
        }

        // True when exactly one of DNS forwarding and DNS over TCP is active: forwarding on with
        // no TCP server gives true, while both on or both off give false.
        boolean vpnConns = dnsForward && dnsTcp == null || (!dnsForward && dnsTcp != null);

        // Both builders start with a header and collect one entry per route for the two log lines
        // below.
        StringBuilder includedRoutes = new StringBuilder(new ObfuscatedString(new long[]{-6281100959669565041L, -2802136604158776943L}).toString());
        StringBuilder excludedRoutes = new StringBuilder(new ObfuscatedString(new long[]{-966640004009989653L, -2933955375432538593L, 2102481476520545202L, -1228546848989506749L}).toString());

        // network configuration for internal vpn network
        this.netConfig = NetUtils.getNetworkConfig();

        // keep the server address out of the vpn
        if (hostAddress != null) this.routeTable.addRoute(new IpAddress(hostAddress, 32), false);

        // build the actual vpn
        // save current locale
        final Locale previous = Locale.getDefault();
        new ObfuscatedString(new long[]{-2167728040736713269L, -789811559465086507L, -7810397902735944521L}).toString();
        // The default locale is swapped for a fixed one only inside this try. It is process-wide,
        // so the finally block restores the saved one even when the builder throws.
        try {
            final String localeName = new ObfuscatedString(new long[]{4183509674020936597L, 8869851487625658195L}).toString();
            Locale.setDefault(new Locale(localeName));

            // common configuration
            Builder vpnBuilder = new Builder().addAddress(netConfig.address, netConfig.prefixLength);
            // The second argument picks the set: true adds a prefix-0 route to the included
            // routes, while false puts a prefix-8 range and the VPN's own subnet in the excluded
            // routes.
            routeTable.addRoute(new IpAddress(new ObfuscatedString(new long[]{1525334416047464018L, -4158028025430837214L}).toString(), 0), true);
            routeTable.addRoute(new IpAddress(new ObfuscatedString(new long[]{-8000837329568349487L, -5035011833806933307L}).toString(), 8), false);
            routeTable.addRoute(new IpAddress(netConfig.subnet, netConfig.prefixLength), false);

            // Three further excluded ranges are added only when excludeExtraRoutes is set.
            if (excludeExtraRoutes) {
                routeTable.addRoute(new IpAddress(new ObfuscatedString(new long[]{-5902226373589950653L, -6334079062593856752L, -328359782165018410L}).toString(), 23), false);
                routeTable.addRoute(new IpAddress(new ObfuscatedString(new long[]{-8555016911221303641L, 2143683780088917695L, 1333189666921778556L}).toString(), 24), false);
                routeTable.addRoute(new IpAddress(new ObfuscatedString(new long[]{-1033960006541764325L, 4071051698429130530L, 626748353366826952L}).toString(), 24), false);
            }

            // add dns servers
            for (String dns : dnsServers) {
                // A server the builder rejects is logged with the reason and skipped, so one bad
                // entry does not stop the others. Each accepted server gets a /32 route, included
                // when dnsForward is on and excluded otherwise.
                try {
                    vpnBuilder.addDnsServer(dns);
                    routeTable.addRoute(new IpAddress(dns, 32), dnsForward);
                } catch (final IllegalArgumentException ex) {
                    log(String.format(new ObfuscatedString(new long[]{-2255195419390250652L, -2597366403589744251L, -1577923698718771139L, 3036669941109019817L}).toString(), dns, ex.getLocalizedMessage()));
                }
            }

            vpnBuilder.setMtu(mtu);

            // included routes log output
            for (final Route route : routeTable.getRoutes(true)) {
                // Each route is written as address and prefix through the format string, followed
                // by a separator that the deleteCharAt below trims from the last entry.
                includedRoutes.append(String.format(new ObfuscatedString(new long[]{5217754518287471844L, 2144598982282522784L}).toString(), route.getIpAddress(), route.prefixLength));
                includedRoutes.append(new ObfuscatedString(new long[]{-3670477437113567233L, 480868339666729371L}).toString());
            }
            // drop the trailing separator
            includedRoutes.deleteCharAt(includedRoutes.lastIndexOf(new ObfuscatedString(new long[]{-4022297167329744101L, -3552076822963045000L}).toString()));

            // excluded routes log output
            for (final Route route : routeTable.getRoutes(false)) {
                excludedRoutes.append(String.format(new ObfuscatedString(new long[]{327841891486589542L, 8714969773579484914L}).toString(), route.getIpAddress(), route.prefixLength));
                excludedRoutes.append(new ObfuscatedString(new long[]{8291190359120020462L, -6397198881153716055L}).toString());
            }
            // drop the trailing separator
            excludedRoutes.deleteCharAt(excludedRoutes.lastIndexOf(new ObfuscatedString(new long[]{-1178478490975802884L, -2410251033620150703L}).toString()));

            log(includedRoutes.toString());
            // The server address is replaced in the excluded-route log line, so the /32 host route
            // added earlier does not show it.
            log(hostAddress != null ? excludedRoutes.toString().replace(hostAddress, new ObfuscatedString(new long[]{-5696478598255305899L, 1576783078795079579L}).toString()) : excludedRoutes.toString());

            // routes inside this range are logged and skipped
            Route blockedRange = new Route(new IpAddress(new ObfuscatedString(new long[]{-8285426547710571073L, -449362553784448310L, -7213646990874082044L}).toString(), 3), true);
            // Each resolved route goes to the builder unless blockedRange contains it. A route the
            // builder rejects is logged and skipped instead of aborting the setup.
            for (Route r : routeTable.getResolvedRoutes()) {
                try {
                    if (blockedRange.containsRoute(r)) {
                        log(new ObfuscatedString(new long[]{3470484538769685519L, -6429838690810773341L, -1369360942387981276L, 2122935656228584518L, -6211165126659410165L}).toString() + r);
                    } else {
                        vpnBuilder.addRoute(r.getIpAddress(), r.prefixLength);
                    }
                } catch (IllegalArgumentException iae) {
                    log(new ObfuscatedString(new long[]{-1222682309332142062L, 4571495705984180087L, 5489615947015255456L}).toString() + r + new ObfuscatedString(new long[]{5140636186864064166L, 6206985226354967233L}).toString() + iae.getLocalizedMessage());
                }
            }

            // This app's own traffic, including its tunnel connection, then bypasses the VPN.
            // In allow mode only the listed apps use the VPN, and the builder takes no disallowed app beside them.
            if (excludeSelf && (!byApp || perAppDisallow))
                vpnBuilder.addDisallowedApplication(this.getPackageName());

            // per-app
            if (byApp)
                for (String app : listedApps)
                    try {
                        // Each listed package is either disallowed or allowed, by mode; a package
                        // that is not installed raises NameNotFoundException, which is logged so
                        // the remaining packages are still processed.
                        if (perAppDisallow) {
                            vpnBuilder.addDisallowedApplication(app);
                            log(String.format(new ObfuscatedString(new long[]{-8786034409893380638L, 2963313976757465695L, 8336050685917408701L, 6078970805812921936L, 595894821614992882L, 5730845984272185336L, 4823359360932934660L}).toString(), app));
                        } else {
                            vpnBuilder.addAllowedApplication(app);
                            log(String.format(new ObfuscatedString(new long[]{-7575831393217594891L, 7619565306599265562L, -3103917609595729504L, -6354840213575710326L, -2974601881828973263L, -3843414210754736266L}).toString(), app));
                        }
                    } catch (PackageManager.NameNotFoundException ex) {
                        log(new ObfuscatedString(new long[]{-7320386231590873634L, 6885125891076266970L}).toString() + app + new ObfuscatedString(new long[]{6428728308660191464L, 1144287081743375919L, -5069141413029138563L, -3445361514355678541L, 5323842431121601734L, -1208099261691054623L, -1767115604163759894L, -2209613641607870510L}).toString());
                    }

            // The session name joins the app name with a fixed suffix; establish() returns null
            // when the app is not prepared for VPN use, which leads to resetService.
            ParcelFileDescriptor descriptor = vpnBuilder.setSession(String.format(new ObfuscatedString(new long[]{9165633581663933100L, 1527681805112256958L}).toString(), getString(R.string.app_name), new ObfuscatedString(new long[]{-6363754709502281568L, 5663032221583858520L, -6373192686518908117L}).toString()))
                    .setConfigureIntent(Settings.getConfigureIntent(this)).establish();

            if (descriptor == null) {
                resetService();
                return;
            }

            // The descriptor must be stored and the flag cleared before startTunnel, whose
            // compareAndSet needs false and whose descriptor check needs the new value.
            this.tunnelDescriptor.set(descriptor);
            connecting.set(false);

            // Route entries are cleared only after a successful start, so the next establishTunnel
            // builds the table from empty.
            if (this.startTunnel(sshHost, dnsServers, dnsForward, dnsTcp, vpnConns)) {
                routeTable.entries.clear();
            }

        } catch (IllegalArgumentException | SecurityException | IllegalStateException ex) {
            // Builder and permission failures are wrapped in a checked Exception with the original
            // as cause, so the caller handles one exception type.
            throw new Exception(new ObfuscatedString(new long[]{-693392040475309110L, -8547239501214318188L, 4506958779653883642L}).toString(), ex);
        } finally {
            Locale.setDefault(previous);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The action selects connect or stop; any other action, or none, only returns
        // START_NOT_STICKY.
        String action = intent.getAction();
        if (action != null) {
            if (action.equals(new ObfuscatedString(new long[]{3860664631857358111L, -7850267636656789998L, 8409759819496144469L, -152090373614803842L, -3607142243346956789L, -7557037368410429122L}).toString())) {
                // The state is set to connected as soon as the start action arrives, before the
                // worker thread has done anything.
                AppUtils.setState(new ObfuscatedString(new long[]{3514849675096676728L, 1847842892842406497L, -1136808382701662827L}).toString(), this.getString(R.string.state_connected));
                // close a worker thread if running
                if (this.workerThread != null) {
                    // Interrupting affects only code that checks the interrupt status; the
                    // reference is cleared either way so the new worker replaces it.
                    this.workerThread.interrupt();
                    this.workerThread = null;
                }

                // get settings and start thread
                boolean optionEnabled = Settings.preferences.getBoolean(new ObfuscatedString(new long[]{2485792832026306622L, 7292186390045725437L, -7325808907508740756L}).toString(), false);

                boolean modeMatches = this.settings.getConnectionMode().equals(new ObfuscatedString(new long[]{872370908809818989L, 9181338366994817740L, 6137842070440111118L}).toString());

                // per-app vpn
                boolean byApp = this.settings.isPerAppEnabled();

                // disallow mode (exclude apps) or allow mode
                boolean perAppDisallow = this.settings.isPerAppDisallow();

                // use the custom dns servers or detect the local ones
                boolean customDns = this.settings.isCustomDnsEnabled();
                String[] dnsServers;
                if (customDns) {
                    // Custom DNS uses both configured servers, while detection below keeps only
                    // the first server found.
                    dnsServers = new String[]{this.settings.getPrimaryDns(), this.settings.getSecondaryDns()};
                } else {
                    // try to detect local dns servers
                    ArrayList<String> dns = new ArrayList<>();
                    try {
                        dns = NetUtils.getDnsServers(this);
                    } catch (Exception fatal) {
                        // fall back to public dns servers
                        dns.add("8.8.4.4");
                        dns.add("8.8.8.8");
                    }

                    dnsServers = new String[]{dns.get(0)};
                }
                // the server host, which the worker thread resolves
                String sshHost = this.settings.getValue(new ObfuscatedString(new long[]{204248935077782744L, 1690067269830018403L, -5001635343515383921L}).toString());
                // Proxy types 3 and 6 take the host from a different setting.
                if (this.settings.getProxyType() == 3
                        || this.settings.getProxyType() == 6)
                    sshHost = this.settings.getValue(new ObfuscatedString(new long[]{-2835299777598167746L, -6676544148615661190L, -4892284699474953256L}).toString());
                // In one connection mode the address handed to the worker comes from a separate
                // setting; otherwise it is the host chosen above.
                String hostnameIP = this.settings.getConnectionMode().equals(new ObfuscatedString(new long[]{-4338001637765255402L, 4805585238188029490L, 1610488594402277015L}).toString())
                        ? this.settings.getValue(new ObfuscatedString(new long[]{4210889922979716334L, -1981248704904913058L, 8072385232045309120L, -6401790287827421361L}).toString()) : sshHost;

                // get user app exceptions
                String[] listedApps = this.settings.getPerAppList();

                // connect on a worker thread
                this.workerThread = new Thread(new ConnectTask(this, customDns, dnsServers, hostnameIP, byApp, perAppDisallow, listedApps, optionEnabled, modeMatches));
                this.workerThread.start();
            } else if (action.equals(new ObfuscatedString(new long[]{-4496206211167365449L, 1821350832347183483L, -5076872538261840914L, -4159001150880074981L, -2463300798632147429L, -8944223622995622447L}).toString())) {
                // Runs the same TaskRunnable as resetService, without its log line and without the
                // VPNService intent.
                new Thread(new TaskRunnable(this, 17)).start();
            }
        }

        // START_NOT_STICKY keeps the system from recreating the service by itself after it is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        String action = intent.getAction();
        // Only this action gets the local binder; other intents fall through to VpnService.onBind,
        // which answers the system's VPN binding.
        if (action != null && action.equals(new ObfuscatedString(new long[]{928205547347295577L, -1224674741589677414L, -3778304608521846527L, -3624194205527294537L, -6271152145307568496L, 7708334762169324801L}).toString()))
            return binder;
        return super.onBind(intent);
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // permitAll lifts StrictMode checks for the thread running onCreate, so calls made there
        // such as the settings reads in log are not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        // get app settings
        settings = Settings.getInstance(this);

        // init control variables
        this.tunnelDescriptor = new AtomicReference<>();
        // All control state is created here, before any start action can arrive, so the later
        // methods can rely on these fields being non-null.
        this.connecting = new AtomicBoolean(false);

        // setup routing
        routeTable = new RouteTable(13);
    }
}
