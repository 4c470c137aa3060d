package unnamed;

/** The addresses of the VPN's internal network: the interface address, its prefix, the gateway and the subnet. */
public class NetworkConfig {

    public String address;
    public int prefixLength;
    public String gateway;
    public String subnet;

    public NetworkConfig(String address, int prefixLength, String gateway, String subnet) {
        this.address = address;
        this.prefixLength = prefixLength;
        this.gateway = gateway;
        this.subnet = subnet;
    }
}
