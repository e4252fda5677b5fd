package com.huawei.hms.mlsdk.common;

import android.content.Context;
import android.os.Bundle;

import common.CountryCodeResolver;

/**
 * The SDK's application object: the app's Context and the option bundle every analyzer shares.
 * The host hands it the application Context at start with {@link #initialize(Context)}.
 */
public class MLApplication {
    private static MLApplication instance;

    private Context context;

    private final Bundle options = new Bundle();

    private MLAppConfig config;

    private String accessToken = "";

    private int userRegion;

    private MLApplication(Context context) {
        this.context = context;
    }

    /**
     * Makes the application object for the app's Context, or points the existing one at it.
     */
    public static synchronized MLApplication initialize(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null) {
            instance = new MLApplication(appContext);
        } else {
            instance.context = appContext;
            instance.config = null;
        }
        return instance;
    }

    public static synchronized MLApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException("MLApplication.initialize(context) has not been called.");
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The live option bundle; analyzers put their service tags into it.
     */
    public Bundle getOptions() {
        return options;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * The app's cloud settings, read from its manifest when first asked for.
     */
    public synchronized MLAppConfig getConfig() {
        if (config == null) {
            config = MLAppConfig.fromMetaData(context);
        }
        return config;
    }

    public void setApiKey(String apiKey) {
        getConfig().setApiKey(apiKey);
    }

    /**
     * The token sent as the Bearer credential of cloud requests; empty until set.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken == null ? "" : accessToken;
    }

    /**
     * The country the device is in.
     */
    public String getCountryCode() {
        return new CountryCodeResolver(context, false).getCountryCode();
    }

    /**
     * The region whose servers the user chose (1002 to 1007), 0 when none.
     */
    public int getUserRegion() {
        return userRegion;
    }

    public void setUserRegion(int userRegion) {
        this.userRegion = userRegion;
    }
}
