package app.rest;

import android.content.Context;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLAppConfig;

import common.CountryCodeResolver;

import java.util.Map;
import java.util.UUID;

/**
 * Rest Request Context
 *
 */
public final class RequestContext {
    private final Context context;
    private final MLAppConfig config;

    /**
     * Uses the MLAppConfig held by application when there is one. Otherwise it derives one from
     * application's context.
     */
    public RequestContext(MLApplication application) {
        this.context = application.getContext();
        if (application.getConfig() != null) {
            config = application.getConfig();
        } else {
            config = MLAppConfig.fromMetaData(context);
        }
    }

    /**
     * Each call puts a new random X-Request-ID. The token comes from MLApplication.getInstance() at call time, not
     * from the application given to this context. The returned map is the builder's own map, so
     * later addHeader calls change it.
     */
    public Map<String, String> fillHeaders(RequestHeaders.Builder builder) {
        UUID uuid = UUID.randomUUID();
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("X-Request-ID", String.valueOf(uuid));
        builder.addHeader("X-User-Agent", "X-User-Agent");
        builder.addHeader("appId", config.getAppId());
        builder.addHeader("HMS-APPLICATION-ID", config.getAppId());
        builder.addHeader("X-Package-Name", config.getPackageName());
        builder.addHeader("X-Country-Code", new CountryCodeResolver(context, false).getCountryCode());
        builder.addHeader("supplierId", "supplierId");
        builder.addHeader("accept", "application/json");
        builder.addHeader("certFingerprint", config.getCertFingerprint());
        String token = MLApplication.getInstance().getAccessToken();
        builder.addHeader("Authorization", "Bearer " + token);
        builder.addHeader("X-Mlkit-Version", config.getSdkVersion());
        return builder.build().getHeaders();
    }

    public Context getContext() {
        return this.context;
    }

    public MLAppConfig getConfig() {
        return this.config;
    }
}
