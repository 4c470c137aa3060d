/*
 * Accepts clients on a port and gives each one its own daemon thread. serve reads the request line
 * and headers and opens a socket to the target. It then either confirms a CONNECT tunnel or
 * rewrites a plain request to a path-only request line. Finally it pumps bytes both ways until one
 * side ends, and both sockets are closed when the copy toward the client finishes.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The HTTP proxy of ProxyService: listens on the port on every interface (for hotspot clients),
 * tunnels CONNECT requests and forwards plain requests with an absolute URI, one thread a client.
 * interrupt() closes the server socket, which ends the accept loop.
 */
public class ProxyThread extends Thread {

    private final int port;
    /**
     * volatile because interrupt() runs on another thread and must see the socket that run()
     * created.
     */
    private volatile ServerSocket serverSocket;

    public ProxyThread(int port) {
        this.port = port;
    }

    @Override
    public void interrupt() {
        super.interrupt();
        // Closing the socket makes a blocked accept() throw, which the interrupt flag alone would
        // not do.
        close(serverSocket);
    }

    @Override
    public void run() {
        try {
            serverSocket = new ServerSocket(port);
            // If interrupt() comes before the socket exists, close gets null, and this check ends
            // the loop instead.
            while (!isInterrupted()) {
                Socket client = serverSocket.accept();
                Thread connection = new Thread(() -> serve(client));
                // Daemon threads keep client connections from holding the process alive.
                connection.setDaemon(true);
                connection.start();
            }
        } catch (IOException ignored) {
            // The socket was closed by interrupt(), or the port could not be bound.
        } finally {
            close(serverSocket);
        }
    }

    private static void serve(Socket client) {
        Socket server = null;
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            String line = readLine(in);
            // An empty stream gives no request parts, which leads to the 400 reply below.
            String[] request = line == null ? new String[0] : line.split(" ");
            // The headers, without the hop-by-hop connection headers: each request gets its own upstream connection.
            StringBuilder headers = new StringBuilder();
            for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
                String name = header.toLowerCase(Locale.ROOT);
                // These headers are dropped because the rewritten request ends with its own
                // Connection: close.
                if (!name.startsWith("connection:") && !name.startsWith("proxy-connection:")) {
                    headers.append(header).append("\r\n");
                }
            }
            boolean connect = request.length == 3 && request[0].equals("CONNECT");
            URI uri = null;
            if (request.length == 3) {
                try {
                    // A CONNECT target is host:port with no scheme, so the "//" prefix makes URI
                    // parse it as an authority; for example, "example.com:443" gives host
                    // example.com and port 443. A plain request needs an absolute URI, otherwise
                    // getHost is null and the client gets a 400 reply.
                    uri = new URI(connect ? "//" + request[1] : request[1]);
                } catch (URISyntaxException ignored) {
                }
            }
            if (uri == null || uri.getHost() == null) {
                out.write(bytes("HTTP/1.1 400 Bad Request\r\n\r\n"));
                return;
            }
            try {
                server = new Socket(uri.getHost(), uri.getPort() == -1 ? 80 : uri.getPort());
            } catch (IOException e) {
                out.write(bytes("HTTP/1.1 502 Bad Gateway\r\n\r\n"));
                return;
            }
            if (connect) {
                out.write(bytes("HTTP/1.1 200 Connection established\r\n\r\n"));
            } else {
                String path = uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
                if (uri.getRawQuery() != null) {
                    path += "?" + uri.getRawQuery();
                }
                server.getOutputStream().write(bytes(request[0] + " " + path + " " + request[2] + "\r\n"
                        + headers + "Connection: close\r\n\r\n"));
            }
            // A final copy of server for the lambda, because server is assigned after its
            // declaration.
            Socket upstream = server;
            Thread toServer = new Thread(() -> {
                try {
                    copy(in, upstream.getOutputStream());
                    // Shutting down only the output tells the server that the request is complete
                    // while its response can still be read.
                    upstream.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            toServer.setDaemon(true);
            toServer.start();
            // Runs on this thread; when the server ends, finally closes both sockets, which also
            // ends the copy thread.
            copy(server.getInputStream(), out);
        } catch (IOException ignored) {
        } finally {
            close(server);
            close(client);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b == -1) {
                // At end of stream a partial line is still returned, for example "abc" with no
                // newline, and null comes back only when nothing was read.
                return line.size() == 0 ? null : line.toString("ISO-8859-1");
            }
            // CR is dropped so that both CRLF and bare LF line endings work.
            if (b != '\r') {
                line.write(b);
            }
        }
        // ISO-8859-1 maps each byte to one char, so the header bytes are written back unchanged by
        // bytes().
        return line.toString("ISO-8859-1");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
            // Flushing each chunk forwards data as soon as it arrives instead of waiting for the
            // buffer to fill.
            out.flush();
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
