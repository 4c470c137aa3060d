package unnamed;

import android.net.VpnService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local DNS forwarder: listens for UDP queries on address:port, relays each to the given DNS servers (port
 * serverPort) through a socket the VpnService protects from the VPN, and sends the first answer back to the client
 * that asked. interrupt() stops it; an end the service did not ask for is reported to the callback.
 */
public class DnsProxyThread extends Thread {

    public ServiceCallback callback;
    public final VpnService service;
    public final String[] servers;
    public final String address;
    public final int port;
    public int serverPort = 53;
    /** The socket the clients' queries come in on, and the one towards the servers (set when bound). */
    public volatile DatagramSocket socket;
    public volatile DatagramSocket upstream;
    public volatile boolean stopping;
    /** Client of each query in flight, by DNS message id. */
    private final Map<Integer, SocketAddress> clients = new ConcurrentHashMap<>();

    public DnsProxyThread(VpnService service, String[] servers, String address, int port) {
        this.service = service;
        this.servers = servers;
        this.address = address;
        this.port = port;
    }

    private static int messageId(byte[] message) {
        return ((message[0] & 0xFF) << 8) | (message[1] & 0xFF);
    }

    @Override
    public void run() {
        try {
            upstream = new DatagramSocket();
            service.protect(upstream);
            socket = new DatagramSocket(new InetSocketAddress(address, port));
            if (stopping) {
                return;
            }
            new Thread(this::relayAnswers).start();
            while (true) {
                byte[] query = new byte[4096];
                DatagramPacket packet = new DatagramPacket(query, query.length);
                socket.receive(packet);
                clients.put(messageId(query), packet.getSocketAddress());
                for (String server : servers) {
                    try {
                        upstream.send(new DatagramPacket(query, packet.getLength(), InetAddress.getByName(server), serverPort));
                    } catch (IOException e) {
                        // this server cannot be reached now; the others may answer, and the client asks again
                    }
                }
            }
        } catch (IOException e) {
            if (!stopping) {
                callback.onThreadEnded(e);
            }
        } finally {
            close();
        }
    }

    /** Sends each answer from the servers back to the client of its query; ends when the sockets close. */
    private void relayAnswers() {
        try {
            while (true) {
                byte[] answer = new byte[4096];
                DatagramPacket packet = new DatagramPacket(answer, answer.length);
                upstream.receive(packet);
                SocketAddress client = clients.remove(messageId(answer));
                if (client != null) {
                    try {
                        socket.send(new DatagramPacket(answer, packet.getLength(), client));
                    } catch (IOException e) {
                        // this answer is lost; the client asks again
                    }
                }
            }
        } catch (IOException e) {
            // closed: the forwarder ends with its listening socket
            close();
        }
    }

    private void close() {
        if (socket != null) {
            socket.close();
        }
        if (upstream != null) {
            upstream.close();
        }
    }

    @Override
    public void interrupt() {
        stopping = true;
        close();
        super.interrupt();
    }
}
