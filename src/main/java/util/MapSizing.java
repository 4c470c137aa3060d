package util;

public class MapSizing {
    /** Initial capacity that holds expectedSize entries at the default load factor (0.75) without a resize. */
    public static int capacityFor(int expectedSize) {
        return (int) (expectedSize / 0.75f + 1.0f);
    }
}
