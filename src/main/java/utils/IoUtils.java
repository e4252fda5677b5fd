package utils;

import java.io.Closeable;
import java.io.IOException;

import app.cylevio.SafeLog;

/**
 * Closing of streams where a failure to close changes nothing.
 */
public final class IoUtils {
    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            SafeLog.warn("IoUtils", "close failed: " + e.getMessage());
        }
    }
}
