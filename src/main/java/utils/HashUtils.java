/*
 * Static helpers over Arrays.hashCode and Objects.equals; hash depends on argument order and
 * accepts null values.
 */
package utils;

import java.util.Arrays;
import java.util.Objects;

/**
 * Null-safe equality and hashing of values.
 */
public final class HashUtils {
    private HashUtils() {
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
