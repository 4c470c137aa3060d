/*
 * Holds one untyped map in a static field shared by all callers.
 */
package unnamed;

import android.util.ArrayMap;

public class LogStore {
    public static ArrayMap entries = new ArrayMap();
}
