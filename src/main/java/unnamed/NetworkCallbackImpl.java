/*
 * Reacts to network gains and losses for the NetworkMonitor it is given. Both events call changed,
 * which for id 0 re-reads the active network and moves the monitor's current value into
 * previousState.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import zalrania.net.vpn.service.VPNService;

public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
    public final NetworkMonitor monitor;
    public final int id;

    public NetworkCallbackImpl(NetworkMonitor monitor, int id) {
        this.monitor = monitor;
        this.id = id;
    }

    @Override
    public void onAvailable(Network network) {
        changed();
    }

    @Override
    public void onLost(Network network) {
        changed();
    }

    /** Case 0: when another network becomes the active one, VPNService reconnects (message 3). */
    private void changed() {
        switch (id) {
            case 0:
                Network state = monitor.readNetworkState();
                Network last = monitor.networkState;
                // The shift happens before the comparison, so previousState holds the network seen
                // at the last event even when nothing changed.
                monitor.previousState = last;
                monitor.networkState = state;
                // A null state, meaning there is no active network, sends nothing. Sending message
                // 3 requires the monitor's context to be the VPNService, or the cast throws.
                if (state != null && !state.equals(last)) {
                    ((VPNService) monitor.context).handler.sendEmptyMessage(3);
                }
                break;
            default:
                break;
        }
    }
}
