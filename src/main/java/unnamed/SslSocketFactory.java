/*
 * Puts TLS over the service's static tunnelSocket through the platform's default factory and
 * ignores the socket and local address that callers pass. Every createSocket overload ends in the
 * four-argument one. That one stores the new SSLSocket in VPNService.sslSocket and returns it, so
 * each call replaces the stored socket.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import zalrania.net.vpn.service.VPNService;

/** Puts TLS over VPNService.tunnelSocket, whatever socket it is given, and keeps it in VPNService.sslSocket. */
public class SslSocketFactory extends SSLSocketFactory {
    /**
     * The cipher suite lists come from this default factory, so they match the sockets it creates.
     */
    private final SSLSocketFactory base = (SSLSocketFactory) SSLSocketFactory.getDefault();

    public SslSocketFactory(VPNService service) {
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // With autoClose set to true, closing the TLS socket also closes tunnelSocket; host and
        // port name the server for the handshake and do not open a new connection.
        VPNService.sslSocket = (SSLSocket) base.createSocket(VPNService.tunnelSocket, host, port, true);
        return VPNService.sslSocket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return createSocket(null, host, port, true);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return createSocket(null, host, port, true);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return createSocket(null, host.getHostAddress(), port, true);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return createSocket(null, address.getHostAddress(), port, true);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return base.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return base.getSupportedCipherSuites();
    }
}
