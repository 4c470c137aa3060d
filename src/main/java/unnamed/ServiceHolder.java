/*
 * Process-wide soft reference to a VpnServiceRef, which the collector may clear.
 */
package unnamed;

import java.lang.ref.SoftReference;

public class ServiceHolder {
    public static SoftReference<VpnServiceRef> serviceRef;
}
