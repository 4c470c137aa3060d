/*
 * Null-tolerant equality delegated to Objects.equals: two nulls are equal.
 */
package util;

import java.util.Objects;

public class StringCompare {
    /** Null-safe equality. */
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
