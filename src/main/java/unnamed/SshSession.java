/*
 * Opens a password-authenticated SSH session through a proxy, then accepts local SOCKS clients and
 * relays each one over its own SSH channel. run blocks in an endless accept loop and hands each
 * client to a new thread. forward parses the SOCKS handshake and pipes bytes both ways with copy.
 * stop closes the server socket, which makes accept throw and ends run, and then disconnects the
 * session.
 */
package unnamed;

import com.jcraft.jsch.ChannelDirectTCPIP;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Proxy;
import com.jcraft.jsch.Session;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import zalrania.net.vpn.service.VPNService;

/**
 * The SSH session of the SSH tunnel (jsch). It connects through the given proxy (the local proxy), then serves
 * SOCKS5 on loopback port socksPort (dynamic port forwarding: each SOCKS connection is an SSH direct-tcpip
 * channel) and starts the SSH tunnel service, which sends the VPN traffic to that endpoint.
 */
public class SshSession implements Runnable {
    public String host;
    public int port = 22;
    public String user;
    public String password;
    public Proxy proxy;
    public VPNService service;

    public Session session;
    public ServerSocket socksServer;
    public int socksPort;

    @Override
    public void run() {
        try {
            session = new JSch().getSession(user, host, port);
            session.setPassword(password);
            session.setConfig("StrictHostKeyChecking", "no");
            session.setProxy(proxy);
            // Waits at most 30 seconds for the connection; a failure here skips the server, so the
            // service is never told to start.
            session.connect(30000);
            // Port 0 lets the system pick a free port; the backlog is 50, and the socket is bound
            // only to the loopback address.
            socksServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            socksPort = socksServer.getLocalPort();
            // Called only after socksPort has been read, so the service sees the real port.
            service.controlSshService(true);
            // The loop has no exit of its own; it ends only when accept throws, as it does after
            // stop closes the socket, and that exception is logged.
            while (true) {
                final Socket client = socksServer.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        forward(client);
                    }
                }).start();
            }
        } catch (Exception e) {
            AppUtils.log(e.toString());
        }
    }

    /** One SOCKS5 connection (no authentication, CONNECT) over a direct-tcpip channel. */
    public void forward(Socket client) {
        ChannelDirectTCPIP channel = null;
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            final OutputStream out = client.getOutputStream();
            // In the greeting the version byte is skipped and the offered methods are read and
            // discarded; the reply always picks method 0, no authentication.
            in.readUnsignedByte();
            in.readFully(new byte[in.readUnsignedByte()]);
            out.write(new byte[] { 5, 0 });
            byte[] request = new byte[4];
            in.readFully(request);
            String target;
            // request[3] is the address type: 3 means a length-prefixed host name, 4 a 16-byte
            // IPv6 address, and any other value a 4-byte IPv4 address.
            if (request[3] == 3) {
                byte[] name = new byte[in.readUnsignedByte()];
                in.readFully(name);
                target = new String(name);
            } else {
                byte[] address = new byte[request[3] == 4 ? 16 : 4];
                in.readFully(address);
                target = InetAddress.getByAddress(address).getHostAddress();
            }
            int targetPort = in.readUnsignedShort();
            // The channel opens from the server's side toward target:targetPort; connect below
            // waits up to 10 seconds.
            channel = (ChannelDirectTCPIP) session.openChannel("direct-tcpip");
            channel.setHost(target);
            channel.setPort(targetPort);
            final InputStream remoteIn = channel.getInputStream();
            channel.connect(10000);
            OutputStream remoteOut = channel.getOutputStream();
            // The success reply carries a zeroed IPv4 bind address and port, and it is sent only
            // once the channel is connected.
            out.write(new byte[] { 5, 0, 0, 1, 0, 0, 0, 0, 0, 0 });
            out.flush();
            // A new thread copies remote-to-client and closes the client when the remote side
            // ends, while this thread copies client-to-remote. Whichever direction ends first
            // closes the socket, which also ends the other copy.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    copy(remoteIn, out);
                    WorkerTask.close(client);
                }
            }).start();
            copy(in, remoteOut);
        } catch (Exception e) {
            AppUtils.log(e.toString());
        }
        if (channel != null) {
            channel.disconnect();
        }
        WorkerTask.close(client);
    }

    /**
     * Flushes after each chunk so small writes are not held back; it stops at end of stream or on
     * any IO error and closes neither stream.
     */
    private static void copy(InputStream in, OutputStream out) {
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Closing the server socket first ends run's accept loop; the session is disconnected after
     * that.
     */
    public void stop() {
        try {
            if (socksServer != null) {
                socksServer.close();
            }
        } catch (IOException ignored) {
        }
        if (session != null) {
            session.disconnect();
        }
    }
}
