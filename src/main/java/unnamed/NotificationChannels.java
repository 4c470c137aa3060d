package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** API-26 helpers for the notification channel of ProxyService (called only under SDK_INT >= 26). */
public final class NotificationChannels {

    private NotificationChannels() {
    }

    /** The ongoing notification of the foreground proxy service: shown without sound. */
    public static NotificationChannel create(String id, CharSequence name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
    }

    /** Sets nothing: the channel keeps the defaults of its importance. */
    public static void applyDefaults(NotificationChannel channel) {
    }

    /** Sets nothing. */
    public static void applySettings(NotificationChannel channel) {
    }
}
