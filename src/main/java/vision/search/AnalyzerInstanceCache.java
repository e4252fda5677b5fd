package vision.search;

import com.huawei.hms.mlsdk.common.f_2;

import java.util.HashMap;
import java.util.Map;

public final class AnalyzerInstanceCache {

    // One instance per application key
    private static Map<String, AnalyzerInstanceCache> instances = new HashMap<>();

    private final f_2 application;

    private AnalyzerInstanceCache(f_2 application) {
        this.application = application;
    }

    public static AnalyzerInstanceCache getInstance(f_2 application) {
        String key = application.h();
        // Check and insert happen under one lock, so concurrent callers with the same key get the
        // same instance.
        synchronized(instances) {
            if (!instances.containsKey(key)) {
                instances.put(key, new AnalyzerInstanceCache(application));
            }

            return instances.get(key);
        }
    }

}
