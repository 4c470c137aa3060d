package unnamed;

/**
 * An IPv4 address with a prefix length, as the tunnel services give it to the route table. An address that is not
 * a dotted IPv4 address, or a prefix outside 0..32, is refused with IllegalArgumentException (as the VPN builder
 * refuses a bad address).
 */
public class IpAddress {

    /** The address as an unsigned 32-bit value. */
    public final long address;
    public final int prefixLength;

    public IpAddress(String address, int prefixLength) {
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4 || prefixLength < 0 || prefixLength > 32) {
            throw new IllegalArgumentException("Bad address: " + address + "/" + prefixLength);
        }
        long value = 0;
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                throw new IllegalArgumentException("Bad address: " + address);
            }
            value = (value << 8) | Integer.parseInt(part);
        }
        this.address = value;
        this.prefixLength = prefixLength;
    }
}
