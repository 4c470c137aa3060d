/*
 * Checks Route containment by prefix and how RouteTable carves an excluded range out of an
 * included one. Also checks that IpAddress rejects an octet above 255.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RouteTableTest {

    private static Route route(String address, int prefixLength) {
        return new Route(new IpAddress(address, prefixLength), true);
    }

    @Test
    public void containment() {
        Route range = route("20.0.0.0", 8);
        assertTrue(range.containsRoute(route("20.5.6.7", 32)));
        assertFalse(range.containsRoute(route("21.0.0.0", 16)));
        assertFalse(route("20.1.0.0", 16).containsRoute(range));
    }

    @Test
    public void exclusionSplitsIncludedRange() {
        RouteTable table = new RouteTable(13);
        table.addRoute(new IpAddress("20.0.0.77", 24), true);
        table.addRoute(new IpAddress("20.0.0.128", 26), false);
        assertEquals("[20.0.0.0/25, 20.0.0.192/26]", table.getResolvedRoutes().toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAddressTheBuilderRejects() {
        new IpAddress("20.0.0.256", 32);
    }
}
