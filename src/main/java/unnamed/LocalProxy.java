package unnamed;

import java.net.ServerSocket;

/** The local proxy the connection thread listens on (loopback). */
public class LocalProxy {
    public ServerSocket serverSocket;
}
