package app.clock;

import app.annotation.TimeSource;

/**
 * Annotated version of the clock
 */
public interface AnnotatedClock {
    /**
     * Does not extend Clock; the method carries the TimeSource marker.
     */
    @TimeSource
    long now();
}
