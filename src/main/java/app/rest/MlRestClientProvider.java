/*
 * Concrete provider that builds rest clients from an MLApplication's context and config.
 */
package app.rest;

import com.huawei.hms.mlsdk.common.MLApplication;

/**
 * Ml Rest Client Provider
 *
 */
public class MlRestClientProvider extends RestClientProvider {
    MlRestClientProvider(MLApplication application) {
        super(application);
    }
}
