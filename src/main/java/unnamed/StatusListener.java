package unnamed;

/** Type of VPNService.statusListener (never used there). */
public interface StatusListener {
}
