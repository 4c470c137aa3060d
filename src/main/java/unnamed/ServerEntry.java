package unnamed;

/** Traffic counters of the current server (BaseActivity.getServerEntry()). */
public class ServerEntry {
    public long bytesIn;
    public long bytesOut;
}
