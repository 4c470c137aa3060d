/*
 * Runs VPNService's local proxy over loopback sockets, with Settings.preferences' proxy_type
 * choosing the request form the service reads. A connection thread from tunnelRunnable publishes
 * localProxy; a client's request then reaches an upstream socket behind the payload, after which
 * bytes flow both ways. Other tests call runProxyProtocol, parseConfig and expandTokens directly,
 * send the stop action, feed a network callback, and run an SshSession through the proxy up to a
 * SOCKS connection. localProxy is static and reset before each test so waits on it see only the
 * current test's proxy.
 */
package zalrania.net.vpn.service;

import static org.junit.Assert.*;

import android.content.Intent;

import com.jcraft.jsch.Proxy;
import com.jcraft.jsch.SocketFactory;
import com.panda912.muddy.ObfuscatedString;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppUtils;
import unnamed.NetworkCallbackImpl;
import unnamed.NetworkMonitor;
import unnamed.Settings;
import unnamed.SshSession;

/** VPNService's jobs on loopback; requests are built from the code's own hidden-string expressions. */
@RunWith(RobolectricTestRunner.class)
public class VPNServiceTest {
    static String o(long... l) {
        return new ObfuscatedString(l).toString();
    }

    /**
     * Reply the proxy writes to its client before relaying; tests read exactly this many bytes of
     * it.
     */
    static final String OK = o(-6838518239343061177L, 6022920958385680579L, 1060961548767682296L, -2578421131736159497L, -1845899150426168664L, -3670951925201713444L);
    // parseConfig's separators: request line end, parts of the line, host and port
    static final String END = o(-8954482757059393100L, -618966841624100992L);
    static final String PART = o(-4905044692476067437L, -2097653084027898328L);
    static final String HP = o(-855741915227875886L, -1108873061879271373L);

    VPNService s;

    @Before
    public void create() {
        s = Robolectric.buildService(VPNService.class).create().get();
        // Without this reset, connectThread's wait could pick up a proxy published by an earlier
        // test.
        VPNService.localProxy = null;
    }

    static void proxyType(int type) {
        // commit stores the type synchronously, before the service reads it.
        Settings.preferences.edit().putInt("proxy_type", type).commit();
    }

    /** A type 1 request line for host:port. */
    static String line1(String host, int port) {
        return o(-3607753325780095655L, 1051475371989331300L) + host + o(467221453593246333L, 2567338616723407697L)
                + o(461818163348448863L, 1983805375841462405L) + port + o(7050311134051504402L, -449944003210580860L) + "\n";
    }

    static String read(InputStream in, int n) throws Exception {
        // readNBytes blocks until n bytes arrive or the stream ends, so each call returns a whole
        // token rather than a partial read.
        return new String(in.readNBytes(n));
    }

    /** Starts the connection thread and connects to its local proxy. */
    Socket connectThread() throws Exception {
        // Polls every 10 ms until the thread publishes localProxy, then connects to its listening
        // port.
        new Thread(s.tunnelRunnable).start();
        while (VPNService.localProxy == null) {
            Thread.sleep(10);
        }
        return new Socket("127.0.0.1", VPNService.localProxy.serverSocket.getLocalPort());
    }

    @Test
    public void proxyProtocolConnectsOnwardWithPayload() throws Exception {
        proxyType(2);
        // "P" is stored under the payload key from o and must be the first byte the upstream side
        // receives.
        VPNService.utils.values.put(o(5497378788925224473L, -7213283150016048511L, 8124707904089393897L), "P");
        ServerSocket upstream = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Socket client = connectThread();
        // Host, separator and upstream port are joined so the request names the local upstream
        // socket as its target.
        String host = "127.0.0.1" + o(6579203655677485713L, 8920027849535542129L) + HP
                + o(-6327821924906032705L, 888280955442507988L) + upstream.getLocalPort();
        client.getOutputStream().write(("M" + PART + o(6651610274854741526L, -9214567293169005069L) + host
                + o(-3233544634254154439L, -4062008953484052319L) + PART + "V" + END + "\n").getBytes());
        Socket onward = upstream.accept();
        // Order matters: payload upstream first, then the OK reply to the client, and only then
        // are the bytes x and y relayed each way.
        assertEquals("P", read(onward.getInputStream(), 1));
        assertEquals(OK, read(client.getInputStream(), OK.length()));
        onward.getOutputStream().write('x');
        client.getOutputStream().write('y');
        assertEquals("x", read(client.getInputStream(), 1));
        assertEquals("y", read(onward.getInputStream(), 1));
        client.close();
        upstream.close();
    }

    boolean protocol(String line) throws Exception {
        ServerSocket local = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Socket client = new Socket("127.0.0.1", local.getLocalPort());
        // The accepted end becomes the service's client socket; the line is written before the
        // call so it is waiting to be read.
        s.clientSocket = local.accept();
        client.getOutputStream().write(line.getBytes());
        // Closing the listening socket leaves the accepted connection open.
        local.close();
        return s.runProxyProtocol();
    }

    @Test
    public void badRequestAndRefusedConnectionFail() throws Exception {
        proxyType(1);
        // "x\n" is no request, and a port whose socket has been closed refuses the connection;
        // both return false and leave tunnelSocket unconnected.
        assertFalse(protocol("x\n"));
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        assertFalse(protocol(line1("127.0.0.1", closed.getLocalPort())));
        assertFalse(VPNService.tunnelSocket.isConnected());
    }

    @Test
    public void parseConfigFillsThePayload() {
        String request = "M" + PART + "h" + HP + "80" + PART + "V" + END + "rest";
        String config = o(7377254333915475107L, 6833783802432542484L) + o(2493158793343308702L, -5300018727916794944L)
                + o(3556283240252431742L, 198186727101260232L, -5061037302627834600L);
        // The expected result is "h", "80" and then the whole request, so the config's pieces put
        // host, port and the original request in that order.
        assertEquals("h80" + request, VPNService.parseConfig(request, config));
        String repeat = o(6207699093337593987L, -2619744447537230004L) + "z";
        // A repeat token followed only by "z" comes back unchanged.
        assertEquals(repeat, VPNService.expandTokens(repeat));
    }

    @Test
    public void repeatTokenWithoutCountStaysAsItIs() throws Exception {
        String repeat = o(6207699093337593987L, -2619744447537230004L) + o(-3643103402546844753L, -1191798026022984421L) + "z";
        // expandTokens runs on a daemon thread with a 5-second wait, so a loop inside it fails the
        // test by timeout, and the daemon flag keeps that thread from holding the JVM open.
        FutureTask<String> expanded = new FutureTask<>(() -> VPNService.expandTokens(repeat));
        Thread thread = new Thread(expanded);
        thread.setDaemon(true);
        thread.start();
        assertEquals(repeat, expanded.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void stopActionTearsDown() throws Exception {
        ServerSocket listening = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        s.serverSocket = listening;
        VPNService.running = true;
        // running must be false as soon as onStartCommand returns, while the socket may close
        // later, hence the poll of up to 100 times at 20 ms.
        s.onStartCommand(new Intent().setAction(o(-4420144518800441686L, 4421096862615379651L, 5208674437449025767L, -8156330226297168745L, 8880394431685598575L)), 0, 1);
        assertFalse(VPNService.running);
        for (int i = 0; i < 100 && !listening.isClosed(); i++) {
            Thread.sleep(20);
        }
        assertTrue(listening.isClosed());
        assertEquals(o(8642025620757741918L, 7340905410047078883L, -3906453312681937812L), AppUtils.lastStatus);
    }

    @Test
    public void networkChangeAsksForReconnect() {
        NetworkMonitor monitor = new NetworkMonitor();
        monitor.context = s;
        NetworkCallbackImpl callback = new NetworkCallbackImpl(monitor, 0);
        // The first availability report posts message 3 to the handler; after it is removed, a
        // second report of the same state must post nothing.
        callback.onAvailable(monitor.readNetworkState());
        assertTrue(s.handler.hasMessages(3));
        s.handler.removeMessages(3);
        callback.onAvailable(monitor.readNetworkState());
        assertFalse(s.handler.hasMessages(3));
    }

    /** The client's side of the proxy protocol, as jsch's proxy: type 1 request, then the answer. */
    static class TokenProxy implements Proxy {
        /**
         * Socket to the local proxy opened by connect; it is null until connect runs.
         */
        Socket socket;

        public void connect(SocketFactory f, String host, int port, int timeout) throws Exception {
            // The factory is unused: the socket always goes to the local proxy, and the wanted
            // host and port travel in the type 1 request line.
            socket = new Socket("127.0.0.1", VPNService.localProxy.serverSocket.getLocalPort());
            socket.getOutputStream().write(line1(host, port).getBytes());
            // The OK reply is consumed before connect returns, so jsch's SSH handshake starts on
            // the relayed stream.
            read(socket.getInputStream(), OK.length());
        }

        public InputStream getInputStream() {
            try {
                return socket.getInputStream();
            } catch (Exception e) {
                // Returns null when the socket is not usable.
                return null;
            }
        }

        public OutputStream getOutputStream() {
            try {
                return socket.getOutputStream();
            } catch (Exception e) {
                return null;
            }
        }

        public Socket getSocket() {
            return socket;
        }

        public void close() {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Test
    public void sshSessionThroughLocalProxyServesSocks() throws Exception {
        // An in-process SSH server on loopback, on a free port, with a generated host key,
        // password "pw" and all forwarding allowed.
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sshd.setPasswordAuthenticator((user, password, session) -> "pw".equals(password));
        sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        sshd.start();
        proxyType(1);
        new Thread(s.tunnelRunnable).start();
        while (VPNService.localProxy == null) {
            Thread.sleep(10);
        }
        SshSession session = new SshSession();
        session.host = "127.0.0.1";
        session.port = sshd.getPort();
        session.user = "u";
        session.password = "pw";
        session.proxy = new TokenProxy();
        session.service = s;
        new Thread(session).start();
        // Waits up to about 10 seconds for the session to open its SOCKS listener and publish its
        // port.
        for (int i = 0; i < 500 && session.socksPort == 0; i++) {
            Thread.sleep(20);
        }
        // SOCKS5 CONNECT to the SSH server's own port: its banner comes back over the forwarded channel
        Socket socks = new Socket("127.0.0.1", session.socksPort);
        int port = sshd.getPort();
        socks.getOutputStream().write(new byte[]{5, 1, 0, 5, 1, 0, 1, 127, 0, 0, 1, (byte) (port >> 8), (byte) port});
        // Skips the 2-byte method reply and the 10-byte connect reply, 12 bytes in all, so the
        // next bytes are the server's banner.
        read(socks.getInputStream(), 12);
        assertEquals("SSH-", read(socks.getInputStream(), 4));
        session.stop();
        sshd.stop();
    }
}
