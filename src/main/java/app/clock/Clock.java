package app.clock;

/**
 * Generic clock interface.
 */
public interface Clock {
    /**
     * Returns the current time; the unit is left to each implementation.
     */
    long now();
}
