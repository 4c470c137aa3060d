/*
 * Tests ProxyThread against a local echo server. Each test writes a raw request to the proxy,
 * half-closes and reads to the end, so the reply shows exactly what the proxy forwarded. A plain
 * request must reach the server in origin form, with Proxy-Connection dropped and Connection:
 * close added. CONNECT must answer 200 and then relay bytes. Malformed requests must get 400 and
 * refused upstreams 502.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ProxyThreadTest {

    private ServerSocket echo;
    private ProxyThread proxy;
    private int proxyPort;

    @Before
    public void start() throws Exception {
        echo = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread server = new Thread(() -> {
            try {
                while (true) {
                    try (Socket s = echo.accept()) {
                        // Echoes each connection until the client half-closes, so the forwarded
                        // bytes come back unchanged.
                        s.getInputStream().transferTo(s.getOutputStream());
                    }
                }
            } catch (Exception closed) {
            }
        });
        server.setDaemon(true);
        server.start();
        // freePort closes its socket before returning, so the proxy can bind that port.
        proxyPort = freePort();
        proxy = new ProxyThread(proxyPort);
        proxy.setDaemon(true);
        proxy.start();
    }

    @After
    public void stop() throws Exception {
        proxy.interrupt();
        proxy.join(5000);
        echo.close();
        // interrupt must end the proxy thread within the five-second join.
        assertFalse(proxy.isAlive());
    }

    @Test
    public void forwardsPlainRequestWithOriginFormLine() throws Exception {
        String reply = exchange("GET http://127.0.0.1:" + echo.getLocalPort() + "/a?b=1 HTTP/1.1\r\n"
                + "Proxy-Connection: keep-alive\r\nX-T: 1\r\n\r\n");
        assertEquals("GET /a?b=1 HTTP/1.1\r\nX-T: 1\r\nConnection: close\r\n\r\n", reply);
    }

    @Test
    public void tunnelsConnect() throws Exception {
        String reply = exchange("CONNECT 127.0.0.1:" + echo.getLocalPort() + " HTTP/1.1\r\n\r\nping");
        assertTrue(reply, reply.startsWith("HTTP/1.1 200 "));
        assertTrue(reply, reply.endsWith("\r\n\r\nping"));
    }

    @Test
    public void answersMalformedRequestWith400() throws Exception {
        assertTrue(exchange("nonsense\r\n\r\n").startsWith("HTTP/1.1 400 "));
    }

    @Test
    public void answersRefusedUpstreamWith502() throws Exception {
        // A just-freed port with no listener gives a refused upstream connection.
        assertTrue(exchange("CONNECT 127.0.0.1:" + freePort() + " HTTP/1.1\r\n\r\n").startsWith("HTTP/1.1 502 "));
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    private String exchange(String request) throws Exception {
        // Retries a refused connect every 50 ms and gives up after 102 attempts, about five
        // seconds, because the proxy thread may not be listening yet.
        for (int tries = 0; ; tries++) {
            try (Socket s = new Socket("127.0.0.1", proxyPort)) {
                s.setSoTimeout(5000);
                s.getOutputStream().write(request.getBytes(StandardCharsets.ISO_8859_1));
                // Half-closing marks the request as complete while the reply can still be read.
                s.shutdownOutput();
                InputStream in = s.getInputStream();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                in.transferTo(reply);
                return reply.toString("ISO-8859-1");
            } catch (ConnectException notYetListening) {
                if (tries > 100) {
                    throw notYetListening;
                }
                Thread.sleep(50);
            }
        }
    }
}
