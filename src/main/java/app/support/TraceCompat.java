/*
 * Wraps androidx tracing, cutting section names of 124 or more characters to their first 124 plus
 * "...", e.g. 130 becomes 127.
 */
package app.support;

import androidx.annotation.NonNull;
import androidx.tracing.Trace;

/**
 * Class TraceCompat
 *
 */
public final class TraceCompat {

    public static void beginSection(@NonNull String sectionName) {
        if (sectionName.length() >= 124) {
            sectionName = sectionName.substring(0, 124) + "...";
        }

        Trace.beginSection(sectionName);
    }

    public static void endSection() throws RuntimeException {
        Trace.endSection();
    }
}
