/*
 * Runs one of three jobs chosen by id. Cases 12 and 16 refresh a view and re-post themselves on a
 * handler, so they repeat until removed from it. Case 22 runs connect, which blocks its thread for
 * the whole tunnel session. Unless UDP is chosen, connect opens a loopback proxy port, may start
 * the SSH session against it, waits for one client, runs the proxy handshake, and relays traffic
 * on two threads.
 */
package unnamed;

import com.jcraft.jsch.ProxyHTTP;
import com.panda912.muddy.ObfuscatedString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import zalrania.net.vpn.activities.OpenVPNClient;
import zalrania.net.vpn.service.VPNService;

/** 12: chart refresh every 2 s; 16: main screen traffic refresh every second; 22: VPNService's connection thread. */
public class RefreshRunnable implements Runnable {
    public final Object owner;
    public final int id;

    public RefreshRunnable(Object owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void run() {
        switch (id) {
            case 12:
                ((ChartController) owner).refresh();
                // Re-posting after the refresh makes the 2 s delay count from the end of one
                // refresh to the start of the next.
                ChartController.handler.postDelayed(this, 2000);
                break;
            case 16:
                OpenVPNClient activity = (OpenVPNClient) owner;
                activity.updateTraffic();
                activity.handler.postDelayed(this, 1000);
                break;
            case 22:
                connect((VPNService) owner);
                break;
            default:
                break;
        }
    }

    /**
     * Tunnel index (main screen radio order): 1 = UDP, whose service connects by itself; otherwise the local proxy
     * listens on loopback, for SSH (2) the SSH session connects through it, and the accepted client is taken
     * through the proxy protocol and relayed both ways.
     */
    public static void connect(VPNService service) {
        try {
            // Clearing it first keeps the socket choice after the handshake from picking up a
            // previous session's SSL socket.
            VPNService.sslSocket = null;
            service.tunnelController = new TunnelController(service);
            // The tunnel type is read from preferences and is 0 when it was never set.
            int tunnel = service.sharedPrefs.getInt(new ObfuscatedString(new long[]{-6984141888810769616L,
                    1014407598444086111L, -3225314896468640468L, -7153859656623374066L}).toString(), 0);
            if (tunnel == 1) {
                service.controlUdpService(true);
                return;
            }
            LocalProxy proxy = new LocalProxy();
            // Port 0 lets the system pick a free port, with a backlog of 50, bound to loopback so
            // only local connections reach it; the chosen port is read back for the SSH proxy.
            proxy.serverSocket = service.serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            VPNService.localProxy = proxy;
            if (tunnel == 2) {
                SshSession session = AppRuntime.getInstance().getSession();
                session.host = VPNService.utils.getValue(new ObfuscatedString(new long[]{204248935077782744L, 1690067269830018403L, -5001635343515383921L}).toString());
                session.user = service.sharedPrefs.getString(new ObfuscatedString(new long[]{-8113480687823365889L,
                        4026606611436182695L, -323784973946750141L, 3708975382195189484L}).toString(),
                        new ObfuscatedString(new long[]{5183264264159890152L}).toString());
                session.password = service.sharedPrefs.getString(new ObfuscatedString(new long[]{-6101354600309579165L,
                        85458686207789011L, 6282256232206540016L, -5783807874670835996L}).toString(),
                        new ObfuscatedString(new long[]{-8004595330412488230L}).toString());
                session.proxy = new ProxyHTTP("127.0.0.1", proxy.serverSocket.getLocalPort());
                session.service = service;
                // The session gets its own thread because it connects to this proxy, and the
                // accept below must be waiting on this thread to answer it.
                new Thread(session).start();
            }
            // Blocks until the first client connects; only that one client is relayed.
            service.clientSocket = service.serverSocket.accept();
            // A failed handshake ends the session without relaying.
            if (!service.runProxyProtocol()) {
                return;
            }
            final Socket client = service.clientSocket;
            // The SSL socket is used when the handshake set one, otherwise the plain tunnel
            // socket.
            final Socket remote = VPNService.sslSocket != null ? VPNService.sslSocket : VPNService.tunnelSocket;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    relay(client, remote, false);
                }
            }).start();
            // This thread carries the remote-to-client direction and counts it as received, while
            // the other thread counts bytes sent.
            relay(remote, client, true);
        } catch (IOException e) {
            VPNService.logMessage(e.toString());
        }
    }

    /** Copies until either side closes, counting the bytes, then closes both. */
    public static void relay(Socket from, Socket to, boolean received) {
        TrafficCounter counter = AppRuntime.getInstance().getTrafficCounter();
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            // The loop ends at end of stream (-1); a read error also leaves it through the catch.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
                counter.count(n, received);
            }
        } catch (IOException ignored) {
        }
        // Closing both sockets makes the opposite relay's read fail, so both threads end once
        // either direction finishes.
        WorkerTask.close(from);
        WorkerTask.close(to);
    }
}
