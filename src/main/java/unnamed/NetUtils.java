package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;

import java.net.InetAddress;
import java.util.ArrayList;

/** Network helpers of the tunnel services. */
public class NetUtils {

    /** The port of the DNS servers the local DNS forwarder relays to. */
    public static int defaultPort = 53;

    /** The VPN's internal network: a private /30 with the interface on .1 and the gateway on .2. */
    public static NetworkConfig getNetworkConfig() {
        return new NetworkConfig("172.19.0.1", 30, "172.19.0.2", "172.19.0.0");
    }

    /** The DNS servers of the active network; throws when there is no active network. */
    public static ArrayList<String> getDnsServers(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties properties = manager.getLinkProperties(manager.getActiveNetwork());
        if (properties == null) {
            throw new IllegalStateException("No active network");
        }
        ArrayList<String> servers = new ArrayList<>();
        for (InetAddress server : properties.getDnsServers()) {
            servers.add(server.getHostAddress());
        }
        return servers;
    }
}
