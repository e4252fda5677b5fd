/*
 * Static helper that starts a StringBuilder with the given text.
 */
package text;

/**
 * String building.
 */
public final class Strings {
    private Strings() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
