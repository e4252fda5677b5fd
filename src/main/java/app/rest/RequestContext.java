package app.rest;

import android.content.Context;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.g_2;

import common.CountryCodeResolver;

import java.util.Map;
import java.util.UUID;

/**
 * Rest Request Context
 *
 */
public final class RequestContext {
    private final Context context;
    private final g_2 config;

    /**
     * Uses the g_2 held by connConfig when there is one. Otherwise it derives one from
     * connConfig's context.
     */
    public RequestContext(MLApplication connConfig) {
        this.context = connConfig.getContext();
        if (connConfig.getConfig() != null) {
            config = connConfig.getConfig();
        } else {
            config = g_2.b(context);
        }
    }

    /**
     * Each call puts a new random X-Request-ID. The token comes from MLApplication.getInstance() at call time, not
     * from the connConfig given to this context. The returned map is the builder's own map, so
     * later addHeader calls change it.
     */
    public Map<String, String> fillHeaders(RequestHeaders.Builder builder) {
        UUID uuid = UUID.randomUUID();
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("X-Request-ID", String.valueOf(uuid));
        builder.addHeader("X-User-Agent", "X-User-Agent");
        builder.addHeader("appId", config.d());
        builder.addHeader("HMS-APPLICATION-ID", config.d());
        builder.addHeader("X-Package-Name", config.k());
        builder.addHeader("X-Country-Code", new CountryCodeResolver(context, false).getCountryCode());
        builder.addHeader("supplierId", "supplierId");
        builder.addHeader("accept", "application/json");
        builder.addHeader("certFingerprint", config.f());
        String token = MLApplication.getInstance().getAccessToken();
        builder.addHeader("Authorization", "Bearer " + token);
        builder.addHeader("X-Mlkit-Version", config.h());
        return builder.build().getHeaders();
    }

    public Context getContext() {
        return this.context;
    }

    public g_2 getConfig() {
        return this.config;
    }
}
