package com.huawei.hms.mlsdk.common;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import grs.UrlUtils;

/**
 * The app's settings for the cloud services, from its manifest meta-data: "ml.app_id",
 * "ml.api_key", "ml.cert_fingerprint" and the service URLs (see {@link UrlUtils}). Missing values
 * are empty, never null.
 */
public class MLAppConfig {
    /** Version of this SDK, sent with every cloud request. */
    private static final String SDK_VERSION = "3.7.0.301";

    private final Context context;

    private final String appId;

    private final String certFingerprint;

    private String apiKey;

    private MLAppConfig(Context context, Bundle metaData) {
        this.context = context;
        this.appId = metaData.getString("ml.app_id", "");
        this.apiKey = metaData.getString("ml.api_key", "");
        this.certFingerprint = metaData.getString("ml.cert_fingerprint", "");
    }

    public static MLAppConfig fromMetaData(Context context) {
        return new MLAppConfig(context, UrlUtils.getMetaData(context));
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /** The fingerprint of the app's signing certificate. */
    public String getCertFingerprint() {
        return certFingerprint;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /** The service base URLs; the first is the default REST base. */
    public List<String> getServiceUrls() {
        return UrlUtils.extractUrls(UrlUtils.getDefaultUrls(context, false));
    }

    public String getApiKey() {
        return apiKey;
    }

    void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
