package unnamed;

/**
 * One IPv4 route: a network (the address with its host bits cleared) and its prefix length, either included in
 * the VPN or excluded from it.
 */
public class Route implements Comparable<Route> {

    /** The first address of the network, as an unsigned 32-bit value. */
    public final long network;
    public final int prefixLength;
    public final boolean included;

    public Route(IpAddress ip, boolean included) {
        this(ip.address, ip.prefixLength, included);
    }

    Route(long address, int prefixLength, boolean included) {
        this.network = address & mask(prefixLength);
        this.prefixLength = prefixLength;
        this.included = included;
    }

    static long mask(int prefixLength) {
        return prefixLength == 0 ? 0 : (0xFFFFFFFFL << (32 - prefixLength)) & 0xFFFFFFFFL;
    }

    /** The last address of the network. */
    public long last() {
        return network | (~mask(prefixLength) & 0xFFFFFFFFL);
    }

    /** The network address in dotted form, as VpnService.Builder.addRoute takes it. */
    public String getIpAddress() {
        return (network >> 24) + "." + ((network >> 16) & 0xFF) + "." + ((network >> 8) & 0xFF) + "." + (network & 0xFF);
    }

    /** True when every address of the given route lies in this one. */
    public boolean containsRoute(Route route) {
        return route.prefixLength >= prefixLength && (route.network & mask(prefixLength)) == network;
    }

    @Override
    public int compareTo(Route other) {
        if (network != other.network) {
            return network < other.network ? -1 : 1;
        }
        if (prefixLength != other.prefixLength) {
            return prefixLength - other.prefixLength;
        }
        return Boolean.compare(included, other.included);
    }

    @Override
    public String toString() {
        return getIpAddress() + "/" + prefixLength;
    }
}
