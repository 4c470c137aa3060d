/*
 * Receives cumulative byte totals and the change since the previous update.
 */
package unnamed;

public interface ByteCountListener {
    void updateByteCount(long in, long out, long diffIn, long diffOut);
}
