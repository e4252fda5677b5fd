/*
 * Sends a frame's image to a cloud product search service and turns the reply into a list of
 * products. It picks server roots from the setting's region, or else from the user's chosen
 * region, or else from the default list in the manifest meta-data. It checks the request headers,
 * builds a JSON body from the frame and the setting, and tries each server in order until one
 * answers HTTP 200. The reply's retCode becomes either the product list or an MLException code.
 * When no server succeeds and the last response kept is a 401, its error body decides between an
 * invalid token and authentication needed.
 */
package com.huawei.hms.mlsdk.productvisionsearch.cloud;

import android.content.Context;
import android.util.Base64;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.internal.client.rest.RestErrorResponse;
import com.huawei.hms.mlsdk.productvisionsearch.MLProductVisionSearch;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.RestService;
import app.cylevio.SafeLog;
import app.rest.RequestHeaders;
import app.rest.RestClientRegistry;
import grs.ServerRegion;
import grs.UrlUtils;
import json.JsonConverter;
import json.JsonException;
import retrofit2.Response;
import util.BitmapUtils;

/**
 * Searches the cloud's product sets for the product a frame shows.
 */
public class MLRemoteProductVisionSearchAnalyzer {
    private static final String TAG = "MLRemoteProductVisionSearchAnalyzer";

    private final MLApplication application;

    private final MLRemoteProductVisionSearchAnalyzerSetting setting;

    private MLRemoteProductVisionSearchAnalyzer(MLApplication application, MLRemoteProductVisionSearchAnalyzerSetting setting) {
        this.application = application;
        this.setting = setting;
    }

    public static MLRemoteProductVisionSearchAnalyzer create(MLApplication application,
            MLRemoteProductVisionSearchAnalyzerSetting setting) {
        return new MLRemoteProductVisionSearchAnalyzer(application, setting);
    }

    /** The service's reply; the field names are its keys. */
    private static final class SearchResponse {
        String retCode;

        List<MLProductVisionSearch> products;
    }

    /**
     * The products found, best first. Codes: 2 no server or settings, or nothing recognised;
     * 3 no server answered; 5 a bad request; 9 no quota; 15 authentication needed; 19 an invalid
     * token.
     */
    public List<MLProductVisionSearch> analyseFrame(MLFrame frame) throws MLException {
        Context context = application.getContext();
        // A region of 0 means none was set, so the user's region decides; for example, region 1007
        // gives "SG", and the "ml.service_urls.SG" meta-data is used, or the default list when
        // that key is absent.
        String country = setting.region != 0 ? ServerRegion.countryOf(setting.region) : ServerRegion.getCountryCode();
        // Both branches produce a JSON array of roots that end in "/", and extractUrls turns that
        // array into a list; a null country uses the default list with http roots kept.
        List<String> urls = UrlUtils.extractUrls(country != null
                ? UrlUtils.normalizeUrls(UrlUtils.getUrlsForCountry(context, country))
                : UrlUtils.getDefaultUrls(context, false));
        if (urls.isEmpty()) {
            throw new MLException("UrlList is empty, fail to search products.", 2);
        }
        Map<String, String> headers = new RequestHeaders.Builder().build().getHeaders();
        // An Authorization value of just "Bearer " means the token is empty, so the request is
        // refused before any network call.
        if (headers.get("appId").isEmpty() || headers.get("Authorization").equals("Bearer ")
                || headers.get("X-Package-Name").isEmpty()) {
            throw new MLException("Header param error, fail to search products.", 2);
        }
        Map<String, Object> request = new HashMap<>();
        // NO_WRAP keeps the Base64 text free of line breaks, so it fits in a single JSON string
        // value.
        request.put("imgBase64", Base64.encodeToString(BitmapUtils.compress(frame.getBitmap(), 100), Base64.NO_WRAP));
        request.put("topNum", setting.largestNumOfReturns);
        request.put("productSetId", setting.productSetId);
        request.put("region", setting.region);
        request.put("borderExtract", setting.borderExtract);
        String body = new JsonConverter().toJson(request);
        // Declared outside the loop so that, once every server has failed, the last response
        // received picks the error code.
        Response<String> response = null;
        for (String url : urls) {
            try {
                RestService service = RestClientRegistry.getInstance().getRestClient(url).create(RestService.class);
                response = service.post("v1/image/recognition/product", headers, body).execute();
                // A status other than 200, like an IOException, moves on to the next server.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // Parse errors end the search here without trying the remaining servers.
                    return parse(response.body());
                }
            } catch (IOException e) {
                SafeLog.warn(TAG, "product search failed at a server: " + e.getMessage());
            }
        }
        // A server that throws leaves the earlier response in place, so if A returns 401 and B
        // throws, A's 401 still gives code 15 or 19.
        if (response != null && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            throw new MLException("Product search failed.", isTokenInvalid(response) ? 19 : 15);
        }
        throw new MLException("Product search failed.", 3);
    }

    private static List<MLProductVisionSearch> parse(String body) throws MLException {
        SearchResponse reply;
        try {
            reply = new JsonConverter().fromJson(body, SearchResponse.class);
        } catch (JsonException e) {
            throw new MLException("Cloud service return an invalid result.", 2);
        }
        // Empty reply text gives a null reply, which falls through to code 2.
        String code = reply == null ? null : reply.retCode;
        if ("0".equals(code)) {
            // A missing products list on success becomes an empty list, never null.
            return reply.products != null ? reply.products : new ArrayList<>();
        }
        if ("2001".equals(code)) {
            throw new MLException("Identity authentication required.", 15);
        }
        if ("2002".equals(code)) {
            throw new MLException("Incorrect parameter.", 5);
        }
        if ("4005".equals(code) || "4006".equals(code) || "4007".equals(code)) {
            throw new MLException("The project has no quota left.", 9);
        }
        // Any other retCode, including a missing one, is reported as not recognised.
        throw new MLException("Picture is not recognized.", 2);
    }

    private static boolean isTokenInvalid(Response<String> response) {
        try {
            // Only an error body whose retCode is "001001" counts as an invalid token; a failure
            // to read or parse it yields false, so the caller reports 15.
            return response.errorBody() != null && "001001".equals(
                    new JsonConverter().fromJson(response.errorBody().string(), RestErrorResponse.class).getRetCode());
        } catch (IOException | JsonException | NullPointerException e) {
            return false;
        }
    }
}
