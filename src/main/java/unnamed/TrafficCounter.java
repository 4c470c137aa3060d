package unnamed;

/** Bytes carried by the local proxy's relay; callers lock the instance. */
public class TrafficCounter {
    public long receivedBytes;
    public long sentBytes;
    public boolean running;
    public long startTime;

    public synchronized long getSentBytes() {
        return sentBytes;
    }

    public synchronized void count(long bytes, boolean received) {
        if (received) {
            receivedBytes += bytes;
        } else {
            sentBytes += bytes;
        }
    }
}
