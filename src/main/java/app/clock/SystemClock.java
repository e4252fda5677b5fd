package app.clock;

/**
 * A clock that returns the current time in milliseconds.
 *
 * Singleton object.
 */
public class SystemClock implements Clock {

    private static final SystemClock instance = new SystemClock();

    private SystemClock() {
    }

    public static SystemClock getInstance() {
        return instance;
    }

    @Override
    public long now() {
        // Wall-clock epoch milliseconds, so values can jump backward if system time changes.
        return System.currentTimeMillis();
    }
}
