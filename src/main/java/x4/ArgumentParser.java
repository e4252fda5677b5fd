package x4;

/**
 * Typed arguments of a call from Flutter.
 */
public final class ArgumentParser {
    private ArgumentParser() {
    }

    /**
     * @throws IllegalArgumentException when the value is missing or not a string, or empty and
     *     not allowed to be
     */
    public static String getString(String key, Object value, boolean allowEmpty) {
        if (!(value instanceof String) || (!allowEmpty && ((String) value).isEmpty())) {
            throw new IllegalArgumentException("Argument " + key + " must be a non-empty string");
        }
        return (String) value;
    }

    /**
     * The value as an Integer; null when it is missing or not a number.
     */
    public static Integer getInteger(String key, Object value) {
        return value instanceof Number ? ((Number) value).intValue() : null;
    }
}
