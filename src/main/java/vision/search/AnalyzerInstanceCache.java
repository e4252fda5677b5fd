/*
 * Keeps one instance per package name, each holding the MLApplication that created it. The first
 * application seen for a package stays; later applications with the same package name get that
 * earlier instance.
 */
package vision.search;

import com.huawei.hms.mlsdk.common.MLApplication;

import java.util.HashMap;
import java.util.Map;

public final class AnalyzerInstanceCache {

    // One instance per application key
    private static Map<String, AnalyzerInstanceCache> instances = new HashMap<>();

    private final MLApplication application;

    private AnalyzerInstanceCache(MLApplication application) {
        this.application = application;
    }

    /**
     * The check and insert run under the map's lock, so concurrent callers cannot create two
     * instances for one key.
     */
    public static AnalyzerInstanceCache getInstance(MLApplication application) {
        String key = application.getPackageName();
        synchronized(instances) {
            if (!instances.containsKey(key)) {
                instances.put(key, new AnalyzerInstanceCache(application));
            }

            return instances.get(key);
        }
    }

}
