package app.clock;

/**
 * A clock that returns the current time in milliseconds.
 *
 * Singleton object.
 */
public class SystemClock2 implements Clock {

    private static final SystemClock2 instance = new SystemClock2();

    private SystemClock2() {
    }

    public static SystemClock2 getInstance() {
        return instance;
    }

    @Override
    public long now() {
        // Wall-clock epoch milliseconds, so values can jump backward if system time changes.
        return System.currentTimeMillis();
    }
}
