/*
 * Receives extras as one non-null string key-value pair per putExtra call.
 */
package app.ads;

import androidx.annotation.RecentlyNonNull;

public interface ExtraSink {
    void putExtra(@RecentlyNonNull String key, @RecentlyNonNull String value);
}
