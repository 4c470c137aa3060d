package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.function.Consumer;

import zalrania.net.vpn.activities.OpenVPNClient;

/**
 * Case 13: the route table of the tunnel services. Routes are added as included or excluded; the resolved routes
 * are the included address space less the excluded space, as CIDR routes.
 * Case 15: the completion callback of OpenVPNClient's config download.
 */
public class RouteTable implements Consumer<String> {

    public final Object owner;
    public final int id;
    public final TreeSet<Route> entries = new TreeSet<>();

    public RouteTable(int id) {
        this(null, id);
    }

    public RouteTable(Object owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void accept(String text) {
        switch (id) {
            case 15:
                ConfigLoaderCallback.apply((OpenVPNClient) owner, text, true);
                break;
        }
    }

    public void addRoute(IpAddress ip, boolean included) {
        entries.add(new Route(ip, included));
    }

    public Vector<Route> getRoutes(boolean included) {
        Vector<Route> routes = new Vector<>();
        for (Route route : entries) {
            if (route.included == included) {
                routes.add(route);
            }
        }
        return routes;
    }

    public Vector<Route> getResolvedRoutes() {
        // the included space as sorted, merged address ranges {first, last}
        List<long[]> ranges = new ArrayList<>();
        for (Route route : getRoutes(true)) {
            long[] previous = ranges.isEmpty() ? null : ranges.get(ranges.size() - 1);
            if (previous != null && route.network <= previous[1] + 1) {
                previous[1] = Math.max(previous[1], route.last());
            } else {
                ranges.add(new long[]{route.network, route.last()});
            }
        }
        // cut each excluded route out of the ranges
        for (Route route : getRoutes(false)) {
            List<long[]> rest = new ArrayList<>();
            for (long[] range : ranges) {
                if (range[0] < route.network) {
                    rest.add(new long[]{range[0], Math.min(range[1], route.network - 1)});
                }
                if (range[1] > route.last()) {
                    rest.add(new long[]{Math.max(range[0], route.last() + 1), range[1]});
                }
            }
            ranges = rest;
        }
        // each range as the fewest aligned CIDR blocks
        Vector<Route> routes = new Vector<>();
        for (long[] range : ranges) {
            long start = range[0];
            while (start <= range[1]) {
                int prefixLength = 32;
                while (prefixLength > 0) {
                    long size = 1L << (33 - prefixLength);
                    if ((start & (size - 1)) != 0 || start + size - 1 > range[1]) {
                        break;
                    }
                    prefixLength--;
                }
                routes.add(new Route(start, prefixLength, true));
                start += 1L << (32 - prefixLength);
            }
        }
        return routes;
    }
}
