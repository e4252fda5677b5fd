package json;

/**
 * Text that is not the JSON expected.
 */
public class JsonException extends RuntimeException {
    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
