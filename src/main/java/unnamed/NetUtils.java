package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/** Network helpers of the tunnel services. */
public class NetUtils {

    /** The VPN's internal network: a private /30 with the interface on .1 and the gateway on .2. */
    public static NetworkConfig getNetworkConfig() {
        return new NetworkConfig("172.19.0.1", 30, "172.19.0.2", "172.19.0.0");
    }

    /** The DNS servers of the active network; throws when there is no active network. */
    public static ArrayList<String> getDnsServers(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ArrayList<String> servers = new ArrayList<>();
        for (InetAddress server : manager.getLinkProperties(manager.getActiveNetwork()).getDnsServers()) {
            servers.add(server.getHostAddress());
        }
        return servers;
    }

    /** The tunnel server's address, looked up on the calling worker thread; null for an unknown host. */
    public static String resolve(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException uhe) {
            return null;
        }
    }
}
