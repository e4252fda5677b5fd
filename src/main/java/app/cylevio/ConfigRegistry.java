/*
 * Keeps a shared map from keys of any type to ProductSearchConfig objects, filled through register
 * and reached through the instance in the nested Holder class.
 */
package app.cylevio;

import com.huawei.hms.mlplugin.productvisionsearch.ProductSearchConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds capture configs by key.
 */
public final class ConfigRegistry {

    public Map<Object, ProductSearchConfig> configMap = new HashMap<>();

    /**
     * A null key or config throws IllegalArgumentException; a key already present has its config
     * replaced, because HashMap.put overwrites.
     */
    public void register(Object key, ProductSearchConfig config) {
        if (key == null) {
            throw new IllegalArgumentException("key can't be null");
        }
        if (config == null) {
            throw new IllegalArgumentException("config can't be null");
        }
        configMap.put(key, config);
    }

    public static final class Holder {
        public static final ConfigRegistry INSTANCE = new ConfigRegistry();
    }
}
