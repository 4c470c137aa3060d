package unnamed;

/** A running VPN service published in ServiceHolder.serviceRef (V2RayVpnService). */
public interface VpnServiceRef {
}
