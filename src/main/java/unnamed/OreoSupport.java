package unnamed;

/** API-26 preparation called by ProxyService before it creates its notification channel. */
public final class OreoSupport {

    private OreoSupport() {
    }

    /** Nothing needs preparing: the channel calls that follow are plain framework calls. */
    public static void init() {
    }
}
