/*
 * Carries two traffic strings that are already formatted and sets them as the received and sent
 * texts when run with id 3; any other id does nothing.
 */
package unnamed;

import zalrania.net.vpn.activities.OpenVPNClient;

/** Case 3: writes the formatted byte counts into the main screen's traffic texts. */
public class TrafficRunnable implements Runnable {

    public final OpenVPNClient activity;
    public final int id;
    public final String in;
    public final String out;

    public TrafficRunnable(OpenVPNClient activity, int id, String in, String out) {
        this.activity = activity;
        this.id = id;
        this.in = in;
        this.out = out;
    }

    @Override
    public void run() {
        switch (id) {
            case 3:
                activity.bytesInText.setText(in);
                activity.bytesOutText.setText(out);
                break;
        }
    }
}
