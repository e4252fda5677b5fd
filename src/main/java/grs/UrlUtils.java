package grs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cylevio.SafeLog;
import json.JsonConverter;

/**
 * Base URLs of the cloud services, from the app's manifest meta-data: "ml.service_urls" holds a
 * comma-separated list of server roots, and "ml.service_urls.CC" the list for country CC.
 */
public final class UrlUtils {
    public static final String SERVICE_URLS = "ml.service_urls";

    private UrlUtils() {
    }

    /**
     * The app's manifest meta-data, empty when it has none.
     */
    public static Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            SafeLog.error("UrlUtils", "no application info: " + e.getMessage());
            return new Bundle();
        }
    }

    /**
     * The comma-separated URL setting for the country, or the default one when the country has
     * none.
     */
    public static String getUrlsForCountry(Context context, String countryCode) {
        Bundle metaData = getMetaData(context);
        String urls = metaData.getString(SERVICE_URLS + "." + countryCode);
        return urls != null ? urls : metaData.getString(SERVICE_URLS, "");
    }

    /**
     * The URLs of a comma-separated list as a JSON array, each ending in "/" as Retrofit requires.
     */
    public static String normalizeUrls(String urls) {
        List<String> list = new ArrayList<>();
        for (String url : urls == null ? new String[0] : urls.split(",")) {
            url = url.trim();
            if (!url.isEmpty()) {
                list.add(url.endsWith("/") ? url : url + "/");
            }
        }
        return new JsonConverter().toJson(list);
    }

    public static List<String> extractUrls(String urlsJson) {
        String[] urls = new JsonConverter().fromJson(urlsJson, String[].class);
        return urls != null ? new ArrayList<>(Arrays.asList(urls)) : new ArrayList<>();
    }

    /**
     * The default URL list as a JSON array; with httpsOnly, only its https URLs.
     */
    public static String getDefaultUrls(Context context, boolean httpsOnly) {
        String urls = getMetaData(context).getString(SERVICE_URLS, "");
        if (httpsOnly) {
            List<String> secure = new ArrayList<>();
            for (String url : urls.split(",")) {
                if (url.trim().startsWith("https://")) {
                    secure.add(url.trim());
                }
            }
            urls = String.join(",", secure);
        }
        return normalizeUrls(urls);
    }
}
