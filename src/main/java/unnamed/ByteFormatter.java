package unnamed;

import android.content.res.Resources;

/** Byte counts for the main screen; the same text as Settings.formatBytes. */
public class ByteFormatter {

    public static String format(long bytes, boolean perSecond, Resources resources) {
        return Settings.formatBytes(bytes, perSecond);
    }
}
