package app.rest;

import com.huawei.hms.mlsdk.common.f_2;

/**
 * Ml Rest Client Provider
 *
 */
public class MlRestClientProvider extends RestClientProvider {
    /**
     * Package-private constructor. In this code, instances are created only by RestClientRegistry.
     */
    MlRestClientProvider(f_2 connConfig) {
        super(connConfig);
    }
}
