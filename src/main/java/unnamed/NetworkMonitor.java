/*
 * Holds the last two active networks that were seen and the callback that updates them, reading
 * the current network from its context's ConnectivityManager.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/** Tracks the active network for VPNService. */
public class NetworkMonitor {
    public Network previousState;
    public Network networkState;
    public Context context;
    public ConnectivityManager.NetworkCallback networkCallback;

    public Network readNetworkState() {
        // Returns null when there is no active network.
        return getConnectivityManager().getActiveNetwork();
    }

    public ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
