/*
 * Starts SSHTunnelService and UDPTunnelService under Robolectric with custom DNS on loopback. It
 * checks the interface address and routes each one records, the stop action ending its threads,
 * and DnsProxyThread relaying a query and its answer over loopback UDP. Two shadows are installed
 * through @Config. BuilderShadow records each addAddress call in the static addresses list, and
 * ProtectShadow reports every DatagramSocket as protected. The tests that read addresses go
 * through start, which clears it first.
 */
package zalrania.net.vpn.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.panda912.muddy.ObfuscatedString;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.DnsProxyThread;
import unnamed.NetUtils;
import unnamed.Settings;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TunnelServicesTest.BuilderShadow.class, TunnelServicesTest.ProtectShadow.class})
public class TunnelServicesTest {

    // Vector's synchronized methods let the service's worker thread append while the test thread
    // reads after its join.
    static final List<String> addresses = new Vector<>();

    // android-all's Builder.addAddress(String, int) calls Android's InetAddress.parseNumericAddress, missing on the JVM.
    @Implements(VpnService.Builder.class)
    public static class BuilderShadow {
        @RealObject
        VpnService.Builder real;

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            // Records the call as "address/prefix", so address a with prefix 32 is stored as
            // "a/32".
            addresses.add(address + "/" + prefixLength);
            return real;
        }
    }

    // Robolectric answers protect(Socket) only; the same for the forwarder's DatagramSocket.
    @Implements(VpnService.class)
    public static class ProtectShadow extends ShadowVpnService {
        @Implementation
        protected boolean protect(DatagramSocket socket) {
            // Reporting true lets the DNS forwarder's socket pass the protect step.
            return true;
        }
    }

    private static <T extends Service> T start(Class<T> type, ObfuscatedString action) {
        Settings settings = Settings.getInstance(RuntimeEnvironment.getApplication());
        settings.setCustomDnsEnabled(true);
        settings.setPrimaryDns("127.0.0.1");
        settings.setSecondaryDns("127.0.0.1");
        addresses.clear();
        // Builds the service with the given action, then runs create and one start command with
        // flags 0 and start id 1.
        return Robolectric.buildService(type, new Intent().setAction(action.toString())).create().startCommand(0, 1).get();
    }

    private static void awaitStopped(Service service) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 seconds, for the service to call stopSelf.
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    // The interface gets the tunnel address and the server is kept out; the next route's address is hidden text,
    // which IpAddress refuses, so the start ends there through the failure path.
    @Test
    public void sshStartBuildsInterfaceUpToHiddenRoute() throws Exception {
        SSHTunnelService ssh = start(SSHTunnelService.class, new ObfuscatedString(new long[]{3860664631857358111L, -7850267636656789998L, 8409759819496144469L, -152090373614803842L, -3607142243346956789L, -7557037368410429122L}));
        // Waits up to 5 seconds for the worker so addresses and routes are complete before they
        // are read.
        ssh.workerThread.join(5000);
        // Exactly one address was added, built from netConfig's address and prefix length.
        assertEquals("[" + ssh.netConfig.address + "/" + ssh.netConfig.prefixLength + "]", addresses.toString());
        assertEquals("[127.0.0.1/32]", ssh.routeTable.getRoutes(false).toString());
        awaitStopped(ssh);
    }

    @Test
    public void udpStartBuildsInterfaceUpToHiddenRoute() throws Exception {
        UDPTunnelService udp = start(UDPTunnelService.class, new ObfuscatedString(new long[]{1391131310899878942L, 3925428492670751549L, -581075600905527359L, -3260900939836314997L, -2028078053748716210L, -286653243340508064L}));
        // The same checks for the UDP service, whose thread and config fields have their own
        // names.
        udp.thread.join(5000);
        assertEquals("[" + udp.config.address + "/" + udp.config.prefixLength + "]", addresses.toString());
        assertEquals("[127.0.0.1/32]", udp.routes.getRoutes(false).toString());
        awaitStopped(udp);
    }

    @Test
    public void stopActionStopsTheThreads() throws Exception {
        SSHTunnelService ssh = Robolectric.setupService(SSHTunnelService.class);
        ssh.netConfig = NetUtils.getNetworkConfig();
        ssh.netConfig.address = "127.0.0.1";
        // The read end of a fresh pipe gives startTunnel a descriptor without a real interface.
        ssh.tunnelDescriptor.set(ParcelFileDescriptor.createPipe()[0]);
        // With loopback as the DNS server, startTunnel must succeed and start the dnsProxy and
        // tunnelThread threads captured below.
        assertTrue(ssh.startTunnel("", new String[]{"127.0.0.1"}, true, null, false));
        Thread dns = ssh.dnsProxy;
        Thread tunnel = ssh.tunnelThread;
        // The stop action arrives as a second start command, id 2; afterwards both threads must be
        // dead, running false and the descriptor cleared.
        ssh.onStartCommand(new Intent().setAction(new ObfuscatedString(new long[]{-4496206211167365449L, 1821350832347183483L, -5076872538261840914L, -4159001150880074981L, -2463300798632147429L, -8944223622995622447L}).toString()), 0, 2);
        awaitStopped(ssh);
        assertFalse(dns.isAlive() || tunnel.isAlive());
        assertFalse(SSHTunnelService.running);
        assertNull(ssh.tunnelDescriptor.get());
    }

    @Test
    public void forwarderRelaysQueryAndAnswer() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        // upstream plays the DNS server and client the querying app; 5-second timeouts make a lost
        // packet fail the test instead of hanging.
        DatagramSocket upstream = new DatagramSocket(0, loopback);
        DatagramSocket client = new DatagramSocket(0, loopback);
        upstream.setSoTimeout(5000);
        client.setSoTimeout(5000);
        DnsProxyThread proxy = new DnsProxyThread(Robolectric.setupService(SSHTunnelService.class), new String[]{"127.0.0.1"}, "127.0.0.1", 0);
        // Sends the proxy's onward queries to upstream's port instead of a DNS port.
        proxy.serverPort = upstream.getLocalPort();
        proxy.start();
        try {
            // Waits up to about 5 seconds for the proxy thread to open its socket, whose port is
            // needed for the send.
            for (int i = 0; i < 500 && proxy.socket == null; i++) {
                Thread.sleep(10);
            }
            // A 12-byte DNS header: id 0x1234, flags 0x0100 asking for recursion, one question,
            // all other counts zero.
            byte[] message = {0x12, 0x34, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0};
            client.send(new DatagramPacket(message, 12, loopback, proxy.socket.getLocalPort()));
            DatagramPacket packet = new DatagramPacket(new byte[512], 512);
            upstream.receive(packet);
            assertEquals(12, packet.getLength());
            // 0x81 in byte 2 sets the response bit while keeping recursion, turning the query into
            // an answer the client must receive byte for byte.
            message[2] = (byte) 0x81;
            upstream.send(new DatagramPacket(message, 12, packet.getSocketAddress()));
            client.receive(packet);
            assertArrayEquals(message, Arrays.copyOf(packet.getData(), packet.getLength()));
        } finally {
            // The proxy is interrupted and both sockets closed even when an assertion fails, so no
            // thread or port outlives the test.
            proxy.interrupt();
            upstream.close();
            client.close();
        }
    }
}
