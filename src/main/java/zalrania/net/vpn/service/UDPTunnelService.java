/*
 * Runs an Android VPN whose traffic goes through a TunnelThread toward a SOCKS endpoint read from
 * settings, with an optional local DnsProxyThread. onStartCommand reads the settings, picks the
 * DNS servers and starts a TunnelStarter on a new thread. configureAndEstablish fills a
 * VpnService.Builder with the address, DNS servers, routes from the shared RouteTable and per-app
 * rules, establishes the interface, stores its descriptor and then calls startTunnel. The
 * descriptor and the establishing flag are held in atomics so the starter thread and the service
 * can share them. Every field used here is created in onCreate, which Android runs before
 * onStartCommand or onBind.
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
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import zalrania.net.vpn.R;

import unnamed.AppUtils;
import unnamed.DnsProxyThread;
import unnamed.IpAddress;
import unnamed.LocalBinder;
import unnamed.NetUtils;
import unnamed.RouteTable;
import unnamed.ServiceCallback;
import unnamed.Route;
import unnamed.Settings;
import unnamed.TaskRunnable;
import unnamed.NetworkConfig;
import unnamed.TunnelStarter;
import unnamed.TunnelThread;

/**
 * The mutable fields are public and shared with the helper threads and tasks built with this
 * service as an argument.
 */
public class UDPTunnelService extends VpnService {

    /**
     * Returned from onBind only for one specific action; every other bind goes to VpnService.
     */
    public final LocalBinder binder = new LocalBinder();
    /**
     * The same value goes to builder.setMtu and to the TunnelThread, so the interface and the
     * tunnel agree on packet size.
     */
    public final int mtu = 1500;
    /**
     * Empty until configureAndEstablish stores the established interface; startTunnel reads it and
     * restarts the service if it is still null.
     */
    public AtomicReference<ParcelFileDescriptor> tunnelDescriptor;
    /**
     * Created only when startTunnel runs with dnsForward true; otherwise it stays as it was.
     */
    public DnsProxyThread forwarder;
    public TunnelThread tunnel;
    /**
     * The current starter thread; onStartCommand interrupts and replaces it on each connect
     * request.
     */
    public Thread thread;
    public Settings settings;
    /**
     * Guards startTunnel: it must be false for a start to go ahead, and a successful start leaves
     * it true, so a second call fails until configureAndEstablish resets it.
     */
    public AtomicBoolean establishing;
    /**
     * Holds included and excluded routes; entries are added on every configureAndEstablish call
     * and cleared only after startTunnel succeeds.
     */
    public RouteTable routes;
    /**
     * Refreshed from NetUtils at the start of each configureAndEstablish; its address,
     * prefixLength, subnet and gateway feed the builder, the routes and both threads.
     */
    public NetworkConfig config;

    /**
     * Static, so it is shared by every instance; set true only once both threads have been
     * started, and it decides whether restartService logs.
     */
    public static boolean running;

    static {
        new ObfuscatedString(new long[]{-7294742289430163779L, 8567879259240961495L, 7778206295891621930L, 5606383442488092147L, -1970920633095975270L, -5660375086111964685L}).toString();
        new ObfuscatedString(new long[]{-7093201270344440311L, -3709619468707673026L, -3752341363698272661L, 6454980202083943291L, -4606732143347365727L, -5322457492701032195L}).toString();
        new ObfuscatedString(new long[]{7087943643557871114L, -32468203291683395L, -4015258285864662944L}).toString();
        // The only field the static block sets.
        running = false;
    }

    /**
     * Nothing is set up here; all fields are initialised in onCreate.
     */
    public UDPTunnelService() {
        
    }
    
    /**
     * Logs only while running is set. The task runs on its own thread, and VPNService is started
     * again only when AppUtils.isVpnServiceRunning() holds.
     */
    public final void restartService() {
        if (running) {
            log(new ObfuscatedString(new long[]{-7908627134828076810L, -2948780818067740574L, 3857490904772945238L, 8255631098048532335L, -1437416256098767644L, 2285610767387221518L, -5681073279721740131L, 2750852141757291830L, -8770464354510002470L}).toString());
        }

        // Starts the same TaskRunnable that onStartCommand starts for its first recognised action.
        new Thread(new TaskRunnable(this, 21)).start();

        if (AppUtils.isVpnServiceRunning()) {
            this.startService(new Intent(this, VPNService.class).setAction(new ObfuscatedString(new long[]{-4956689444754377501L, -7953166843537557576L, -8286411758131328255L, -6347513141046086059L, -1900966654066086803L}).toString()));
        }
    }

    /**
     * Returns true only after the TunnelThread, and the forwarder when dnsForward is set, have
     * been started. Both failure paths call restartService and return false. The null-descriptor
     * path comes after the compareAndSet, so it leaves establishing true.
     */
    public final boolean startTunnel(String socksServer, String[] dnsAddresses,
            boolean dnsForward, String dns, boolean suppress) {
        if (!this.establishing.compareAndSet(false, true)) {
            this.restartService();
            return false;
        }

        ParcelFileDescriptor pfd = this.tunnelDescriptor.get();
        if (pfd == null) {
            this.restartService();
            return false;
        }

        // Stays null unless DNS forwarding is on; the TunnelThread receives it either way.
        String addr = null;
        if (dnsForward) {
            int port;
            // first port on which the local connection is refused, 0 if none
            for (int i = 8091; ; ++i) {
                // Checks the ten ports 8091 to 8100, each with a one second connect timeout. A
                // port that accepts the connection or times out is skipped, and any other
                // IOException selects it. For example, if 8091 accepts and 8092 refuses at once,
                // port is 8092. If all ten accept or time out, port is 0.
                if (i >= 8101) {
                    port = 0;
                    break;
                }
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress(
                            new ObfuscatedString(new long[]{-1439556378180018679L, -8644664058323790892L, -8519650914951369094L}).toString(),
                            i), 1000);
                } catch (SocketTimeoutException e) {
                    continue;
                } catch (IOException e) {
                    port = i;
                    break;
                }
            }

            // The forwarder receives the same config.address and port that this formatted address
            // is built from, and the tunnel gets the address as addr.
            addr = String.format(
                    new ObfuscatedString(new long[]{-1803324214910987274L, -6870727722403771048L}).toString(),
                    this.config.address, port);
            (this.forwarder = new DnsProxyThread(this, dnsAddresses,
                    this.config.address, port)).callback = new ServiceCallback(this, 0);
            this.forwarder.start();
        }

        (this.tunnel = new TunnelThread(this, pfd, this.mtu, this.config.gateway,
                new ObfuscatedString(new long[]{9179841232734228127L, -863000033153201613L, 1549064241869397262L}).toString(), socksServer, dns,
                addr, suppress)).callback = new ServiceCallback(this, 1);
        this.tunnel.start();

        // Set only after both threads have been started, so restartService logs only once a tunnel
        // has started.
        running = true;

        this.log(new ObfuscatedString(new long[]{-4778239155331186654L, 7081482771813730176L, 5984602595291859922L, -8454096591263562100L, 2459510573263230802L, 8934203165721772336L, 5594469798952967982L, -1820124335092321329L}).toString());

        return true;
    }

    /**
     * Builds and establishes the VPN interface and then starts the tunnel. Builder errors are
     * rethrown as a checked Exception, and the default Locale is restored on every exit, including
     * throws and the early return.
     */
    public final void configureAndEstablish(boolean dnsForward, String[] dnsAddresses, String ip,
            boolean byApp, boolean perAppDisallow, String[] apps, boolean excludeExtraRoutes) throws Exception {
        String socksServer = new ObfuscatedString(new long[]{-3056883310511004020L, 6697026097107664135L, 7493957311705911498L}).toString() + this.settings.getTunnelEndpoint();
        // A resolver is passed only when UDP is enabled, so dns being null means no remote DNS.
        String dns = this.settings.isUdpEnabled() ? this.settings.getUdpResolver() : null;

        // True exactly when dnsForward differs from whether a remote DNS is set: forwarding with
        // no remote DNS gives true, a remote DNS without forwarding gives true, and the other two
        // cases give false.
        boolean suppress = (dnsForward && dns == null) || (!dnsForward && dns != null);

        StringBuilder inc = new StringBuilder(new ObfuscatedString(new long[]{-4431455863355910493L, 2550676734825941769L}).toString());
        StringBuilder exc = new StringBuilder(new ObfuscatedString(new long[]{7641111542315971826L, -6624626331891009461L, 4712331165161265936L, -2959451514707779656L}).toString());

        // Fetched before any route is added, because the local subnet route and the builder
        // address both come from it.
        this.config = NetUtils.getNetworkConfig();

        // The endpoint host gets a /32 route marked excluded, while the prefix-0 route added below
        // is included, so traffic to that host is kept out of the tunnel's route set.
        if (ip != null) {
            this.routes.addRoute(new IpAddress(ip, 32), false);
        }

        // Saved so that the finally block can restore it after the temporary default set below.
        Locale previous = Locale.getDefault();

        new ObfuscatedString(new long[]{-17194525337169995L, -3171413805505239465L, -7180184380078942827L}).toString();

        try {
            // Sets one fixed default locale, so the String.format calls in this block format
            // numbers the same way whatever the device locale is.
            Locale.setDefault(new Locale(new ObfuscatedString(new long[]{1593679722475464627L, 1715634343863025670L}).toString()));

            Builder builder = new Builder().addAddress(
                    this.config.address, this.config.prefixLength);

            // A prefix of 0 matches every address; this is the only base route marked included,
            // and the next two are excluded.
            this.routes.addRoute(new IpAddress(
                            new ObfuscatedString(new long[]{3972283189376700160L, 2421920245823523638L}).toString(), 0),
                    true);

            this.routes.addRoute(new IpAddress(
                    new ObfuscatedString(new long[]{-2703008020172063461L, -9221805352852911065L}).toString(), 8), false);

            this.routes.addRoute(new IpAddress(this.config.subnet, this.config.prefixLength), false);

            // Three more excluded ranges are added only when the extra-routes setting is on.
            if (excludeExtraRoutes) {
                this.routes.addRoute(new IpAddress(
                        new ObfuscatedString(new long[]{-8765020446294566351L, 6983976778647588322L, 3949661540838364166L}).toString(), 23), false);

                this.routes.addRoute(new IpAddress(
                        new ObfuscatedString(new long[]{2261078224127768432L, -7179516164482853826L, -4908255280084442072L}).toString(), 24), false);

                this.routes.addRoute(new IpAddress(
                        new ObfuscatedString(new long[]{3320170671190533772L, 5801540148473764107L, 4977581917615762407L}).toString(), 24), false);
            }

            for (String dnsAddress : dnsAddresses) {
                try {
                    // addDnsServer throws before the route is added, so a rejected address gets
                    // neither a server entry nor a route. Its /32 route is included only when
                    // dnsForward is true.
                    builder.addDnsServer(dnsAddress);

                    this.routes.addRoute(new IpAddress(dnsAddress, 32), dnsForward);
                } catch (IllegalArgumentException iae) {
                    this.log(String.format(
                            new ObfuscatedString(new long[]{-3698415793699316742L, 5601019813590571581L, -143142434993193625L, 5858491341948906621L}).toString(), dnsAddress,
                            iae.getLocalizedMessage()));
                }
            }

            builder.setMtu(this.mtu);

            // Each route is appended with a separator after it, and deleteCharAt then removes the
            // character at the index where the last separator starts.
            Vector<Route> incRoutes = this.routes.getRoutes(true);
            for (Route route : incRoutes) {
                inc.append(String.format(
                        new ObfuscatedString(new long[]{1578599196894293924L, -3407506826410398763L}).toString(),
                        route.getIpAddress(), route.prefixLength));
                inc.append(new ObfuscatedString(new long[]{-8995874244163508475L, -1853689496031160835L}).toString());
            }
            inc.deleteCharAt(inc.lastIndexOf(new ObfuscatedString(new long[]{-8069858872148449859L, -2658670779992475251L}).toString()));

            Vector<Route> excRoutes = this.routes.getRoutes(false);
            for (Route route : excRoutes) {
                exc.append(String.format(
                        new ObfuscatedString(new long[]{8385444397874122180L, 4822218533872575648L}).toString(), route.getIpAddress(),
                        route.prefixLength));
                exc.append(new ObfuscatedString(new long[]{-2945933146997735951L, -7518694402256684947L}).toString());
            }
            exc.deleteCharAt(exc.lastIndexOf(new ObfuscatedString(new long[]{-8883885502957154460L, 574501575127779070L}).toString()));

            // The included list is always logged. The excluded list is logged only when ip is set,
            // with each occurrence of ip replaced by fixed text.
            this.log(inc.toString());

            if (ip != null) {
                this.log(exc.toString().replace(ip,
                        new ObfuscatedString(new long[]{-1460528079104773552L, 7245840767377760983L}).toString()));
            }

            // Resolved routes inside this /3 range are logged and not given to the builder; every
            // other route is added.
            Route mcRoute = new Route(new IpAddress(
                    new ObfuscatedString(new long[]{2987551014777802660L, -3647931117831434109L, 3307338852864870601L}).toString(), 3)
                    , true);

            for (Route route : this.routes.getResolvedRoutes()) {
                try {
                    if (mcRoute.containsRoute(route)) {
                        this.log(new ObfuscatedString(new long[]{4145443215545325361L, 7583378591156910994L, 4459128389054138857L, -6116909256562377728L, -9102474073364360336L}).toString()
                                + route);
                    } else {
                        builder.addRoute(route.getIpAddress(), route.prefixLength);
                    }
                } catch (IllegalArgumentException iae) {
                    this.log(new ObfuscatedString(new long[]{-795855347869144983L, 1840839241741912726L, 3968809427759620081L}).toString()
                            + route
                            + new ObfuscatedString(new long[]{-3153584830747597401L, 271282891071074901L}).toString()
                            + iae.getLocalizedMessage());
                }
            }

            // Per-app rules are applied only when per-app mode is on; otherwise the builder gets
            // no app list.
            if (byApp) {
                for (String app : apps) {
                    try {
                        // perAppDisallow is fixed for the whole loop, so the builder only ever gets
                        // allowed or only disallowed apps, never a mix. A package that is not
                        // installed is logged and skipped.
                        if (perAppDisallow) {
                            builder.addDisallowedApplication(app);
                            this.log(String.format(
                                    new ObfuscatedString(new long[]{-8757820837719757505L, 5746628211101049855L, -2969457343509759410L, -3639077502203374043L, -523523474802706438L, 2264003862520732654L, -4392440710623540568L}).toString(), app));
                        } else {
                            builder.addAllowedApplication(app);
                            this.log(String.format(
                                    new ObfuscatedString(new long[]{1231475498846971344L, 5801121231662170208L, 5799440114398086938L, 4893461824755626373L, -1680346433540497569L, 225827269945631449L}).toString(), app));
                        }
                    } catch (PackageManager.NameNotFoundException pmnf) {
                        this.log(new ObfuscatedString(new long[]{-7351613102926320146L, -6531229403443935095L}).toString() + app
                                + new ObfuscatedString(new long[]{-8266772691439541050L, -6031198506981390473L, -8002427352543130832L, -4412420426357808547L, 6338503228660523009L, 2138113897667986654L, 1593462709641981214L, 3330715796950099446L}).toString());
                    }
                }
            }

            // establish returns null when the interface cannot be created. The service is then
            // restarted and the tunnel is not started, while the finally block still restores the
            // Locale.
            ParcelFileDescriptor pfd = builder
                    .setSession(String.format(new ObfuscatedString(new long[]{874243965453667277L, -5534227851896749139L}).toString(), this.getString(R.string.app_name),
                            new ObfuscatedString(new long[]{-3978110900664575388L, 2203197773239036318L, 6360853484945829769L}).toString()))
                    .setConfigureIntent(Settings.getConfigureIntent(this)).establish();
            if (pfd == null) {
                this.restartService();
                return;
            }

            // Stored before startTunnel runs, because startTunnel reads the descriptor from this
            // reference and not from a parameter.
            this.tunnelDescriptor.set(pfd);

            // Reset so that the compareAndSet in startTunnel can succeed for this start.
            this.establishing.set(false);

            // The DNS forwarder starts only when dnsForward is true. The route entries are cleared only after a successful start,
            // so a failed start keeps them in the table.
            if (this.startTunnel(socksServer, dnsAddresses, dnsForward, dns, suppress)) {
                this.routes.entries.clear();
            }
        } catch (IllegalArgumentException | SecurityException | IllegalStateException iase) {
            // The original exception is kept as the cause of the checked Exception.
            throw new Exception(
                    new ObfuscatedString(new long[]{8952492743543303818L, 1310563838846215349L, 6818046966516953096L}).toString(),
                    iase);
        } finally {
            Locale.setDefault(previous);
        }
    }

    public final void log(String message) {
        // Trims the message and replaces each occurrence of the settings value under a fixed key
        // with fixed text before it is passed to AppUtils.log.
        AppUtils.log(message.trim().replace(this.settings
                .getValue(new ObfuscatedString(new long[]{5383373651631015210L, 6439206866820536310L, -2472405598009126304L}).toString()), 
                        new ObfuscatedString(new long[]{-4608975635330410440L, 6670504319839028377L}).toString()));
    }

    @Override
    public final int onStartCommand(Intent i, int fl, final int sid) {
        String action = i.getAction();

        if (action != null) {
            // The first recognised action only starts the TaskRunnable and returns.
            if (action.equals(new ObfuscatedString(new long[]{-6645725530828292241L, 7559417132220613503L, -1436153092366651146L, 3692813436229193183L, 1180665524564255702L, 1953061068575868583L}).toString())) {
                new Thread(new TaskRunnable(this, 21)).start();
                return START_NOT_STICKY;
            } else if (!action.equals(new ObfuscatedString(new long[]{1391131310899878942L, 3925428492670751549L, -581075600905527359L, -3260900939836314997L, -2028078053748716210L, -286653243340508064L}).toString())) {
                return START_NOT_STICKY;
            }

            AppUtils.setState(
                    new ObfuscatedString(new long[]{801961553143854735L, -7566989538582653246L, -7179520457564933375L}).toString(),
                    this.getString(R.string.state_connected));

            // Only the newest starter thread stays referenced; the earlier one is interrupted
            // before the new one starts.
            if (this.thread != null) {
                this.thread.interrupt();
                this.thread = null;
            }

            boolean customDns = this.settings.isCustomDnsEnabled();
            boolean byApp = this.settings.isPerAppEnabled();
            boolean perAppDisallow = this.settings.isPerAppDisallow();
            boolean excludeExtraRoutes = Settings.preferences.getBoolean(new ObfuscatedString(new long[]{2485792832026306622L, 7292186390045725437L, -7325808907508740756L}).toString(), false);

            String[] dns = null;

            // Custom DNS gives two servers, primary then secondary; otherwise only the first
            // server from NetUtils.getDnsServers is used.
            if (customDns) {
                dns = new String[]{Settings.getPrimaryDns(), Settings.getSecondaryDns()};
            } else {
                dns = new String[]{NetUtils.getDnsServers(this).get(0)};
            }

            // The starter thread resolves the host; an unknown host leaves its ip null, which
            // skips the host route and the excluded-route log.
            String ip = this.settings.getValue(new ObfuscatedString(new long[]{-5629471668228004986L, 6328045986289355172L, -4499992748752388410L}).toString());

            String[] apps = this.settings.getPerAppList();

            (this.thread = new Thread(new TunnelStarter(this, customDns, dns,
                    ip, byApp, perAppDisallow, apps, excludeExtraRoutes))).start();

            // START_NOT_STICKY means Android will not recreate the service with this command if
            // the process is killed.
            return START_NOT_STICKY;
        }

        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent i) {
        String action = i.getAction();

        // Only an intent with this exact action receives the binder; a null action falls through
        // to VpnService.
        if (action != null && action.equals(new ObfuscatedString(new long[]{2179149074791313190L, -6927567872980554219L, -477653446669596650L, -2898534312192474810L, -6265667398380895005L, -8143959053564079041L}).toString())) {
            return this.binder;
        }

        return super.onBind(i);
    }

    @Override
    public final void onCreate() {
        // The base onCreate runs before this class sets up its own state.
        super.onCreate();

        // Lifts the thread policy so blocking work is allowed on the main thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        // Must be set before the first log call, because log reads a value from settings.
        this.settings = Settings.getInstance(this);

        this.tunnelDescriptor = new AtomicReference<ParcelFileDescriptor>();

        this.establishing = new AtomicBoolean(false);

        this.routes = new RouteTable(13);
    }
}
