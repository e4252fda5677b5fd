package app.clock;

import app.annotation.TimeSource;

/**
 * Clock with nano precision
 */
public interface NanoClock {
    /**
     * Does not extend Clock, so it cannot stand in for one.
     */
    @TimeSource
    long nowNanos();
}
