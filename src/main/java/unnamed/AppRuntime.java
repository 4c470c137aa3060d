/*
 * A lazily created process-wide singleton holding one TrafficCounter and one SshSession, which
 * every caller of getInstance shares.
 */
package unnamed;

/** Process-wide holder of the traffic counter and the SSH session. */
public class AppRuntime {
    private static AppRuntime instance;

    public final TrafficCounter trafficCounter = new TrafficCounter();
    public final SshSession session = new SshSession();

    /**
     * It is synchronized so that two threads calling it at the same time cannot create two
     * instances.
     */
    public static synchronized AppRuntime getInstance() {
        if (instance == null) {
            instance = new AppRuntime();
        }
        return instance;
    }

    public TrafficCounter getTrafficCounter() {
        return trafficCounter;
    }

    public SshSession getSession() {
        return session;
    }
}
