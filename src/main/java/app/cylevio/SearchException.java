package app.cylevio;

/**
 * Exception carrying a search error message.
 */
public class SearchException extends Exception {

    /**
     * The message is the only payload; no cause is attached.
     */
    public SearchException(String msg) {
        super(msg);
    }
}
