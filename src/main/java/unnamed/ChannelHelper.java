/*
 * Builds notification channels at default importance, which needs API 26 or later; prepare does
 * nothing.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** API-26 notification channel helper. */
public class ChannelHelper {
    public static void prepare() {
    }

    public static NotificationChannel createChannel(String id, CharSequence name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }
}
