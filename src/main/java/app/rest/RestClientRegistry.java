/*
 * Caches RestClients in one static map shared by all callers: getRestClient builds through
 * MlRestClientProvider on a miss and stores the result under a key made from that provider's class
 * name and the URL.
 */
package app.rest;

import com.huawei.hms.mlsdk.common.MLApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * RestClient Registry
 *
 */
public class RestClientRegistry {
    private static RestClientRegistry instance;

    /**
     * One static map serves every caller. Keys are the provider class name plus the URL. Its reads
     * and writes lock the map itself.
     */
    private static Map<String, RestClient> providers = Collections.synchronizedMap(new HashMap<String, RestClient>());

    public static RestClientRegistry getInstance() {
        synchronized (RestClientRegistry.class) {
            if (instance == null) {
                instance = new RestClientRegistry();
            }
            return instance;
        }
    }

    private RestClientRegistry() {
    }

    private void putRestClient(String key, RestClient restClient) {
        synchronized (providers) {
            providers.remove(key);
            providers.put(key, restClient);
        }
    }

    public RestClient getRestClient(String url) {
        MLApplication application = MLApplication.getInstance();
        RestClientProvider mlkitRestClientProvider = new MlRestClientProvider(application);
        // For url "u" the key is "app.rest.MlRestClientProvider.u"; a null url gives a key ending
        // in ".null".
        String key = MlRestClientProvider.class.getName() + "." + url;
        RestClient restClient;
        if (providers.containsKey(key)) {
            restClient = providers.get(key);
        } else {
            try {
                restClient = mlkitRestClientProvider.getRestClient(url);
                // A null result is stored as well, so later calls for the same URL find the key
                // and return null without building again.
                putRestClient(key, restClient);
            } catch (RuntimeException runtimeException) {
                throw runtimeException;
            } catch (Exception e) {
                restClient = null;
            }
        }
        return restClient;
    }
}
