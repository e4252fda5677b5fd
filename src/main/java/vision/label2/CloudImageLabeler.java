/*
 * Sends a bitmap to a cloud labeling REST service and turns the JSON reply into ImageLabel
 * objects, keeping only those that reach a confidence threshold. requestLabels drives the flow. It
 * resolves candidate service URLs from the region's country code and checks the request headers.
 * It then scales the image to 300x300, Base64-encodes it, wraps it with the result limit in a JSON
 * body and posts it to each URL in turn. parseResponse turns nonzero service return codes into
 * MLException codes and filters the returned blocks by score. detect runs this synchronously and
 * yields an empty SparseArray on failure, while analyzeAsync runs it on a background task and lets
 * the exception fail the task.
 */
package vision.label2;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.internal.client.rest.RestErrorResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.rest.RequestHeaders;
import app.rest.RestClientRegistry;

import api.RestService;

import tasks.Task;
import tasks.Tasks;

import util.BitmapUtils;
import app.cylevio.SafeLog;

import grs.ServerRegion;
import grs.UrlUtils;

import text.TextBlock;
import text.TextResult;
import text.TextSpan;

import vision.label.CloudImageLabelOptions;
import vision.label.ImageLabel;

import json.JsonConverter;
import json.JsonException;

import com.google.gson.JsonParser;

import okhttp3.ResponseBody;

import retrofit2.Response;

import text.Strings;

public class CloudImageLabeler {
    /**
     * Read once in the constructor, so this filter uses the threshold the options held at
     * construction time.
     */
    private final float minScore;
    private MLApplication application;
    private CloudImageLabelOptions options;
    /**
     * Reassigned for every URL attempted in requestLabels, so after a call it points at the
     * service for the last URL tried.
     */
    private RestService restClient;

    public CloudImageLabeler(MLApplication application, CloudImageLabelOptions options) {
        this.minScore = options.getConfidenceThreshold();
        this.application = application;
        this.options = options;
    }

    /**
     * NO_WRAP keeps the Base64 output on a single line so it can sit inside one JSON string value;
     * 100 is passed as the compression argument.
     */
    private String encodeBitmap(Bitmap bitmap) {
        return Base64.encodeToString(BitmapUtils.compress(bitmap, 100), Base64.NO_WRAP);
    }

    /**
     * Any failure ends in an MLException: code 2 for no URLs, bad headers or a service-level
     * retCode, and 15, 19 or 3 when no URL returns HTTP 200.
     */
    private List<ImageLabel> requestLabels(Bitmap bitmap) throws Exception {
        String countryCode = ServerRegion.getCountryCode();
        SafeLog.info("NativeCloudImageLabeler", "GRS countryCode is " + countryCode);
        List<String> urls;

        // With a known country code the country-specific list is normalized before URLs are
        // extracted; otherwise the default list is used directly.
        if (countryCode != null) {
            urls = UrlUtils.extractUrls(UrlUtils.normalizeUrls(
                    UrlUtils.getUrlsForCountry(MLApplication.getInstance().getContext(), countryCode)));
        } else {
            urls = UrlUtils.extractUrls(UrlUtils.getDefaultUrls(MLApplication.getInstance().getContext(), false));
        }

        if (urls == null || urls.isEmpty()) {
            throw new MLException("UrlList is empty, failed to detect classification.", 2);
        }

        RequestHeaders headers = new RequestHeaders.Builder().build();
        Map<String, String> headerMap = headers.getHeaders();
        if (isHeaderInvalid(headerMap)) {
            throw new MLException("Header param error, failed to detect classification.", 2);
        }

        Bitmap scaledBitmap = scaleBitmap(bitmap);
        String imageBase64Str = encodeBitmap(scaledBitmap);
        String requestBody = buildRequestBody(imageBase64Str);

        // Kept outside the loop so that, once every URL has failed, the last response actually
        // received decides which error code is thrown.
        Response<String> response = null;
        List<ImageLabel> predictions = null;
        boolean serviceCallSucceed = false;
        // Try each service url until one answers with HTTP 200.
        for (String url : urls) {
            try {
                SafeLog.debug("NativeCloudImageLabeler", "request start, url = " + url, false);
                RestClientRegistry registry = RestClientRegistry.getInstance();
                this.restClient = registry.getRestClient(url).create(RestService.class);
                response = this.restClient
                        .post("/v1/image/recognition/label", headerMap, requestBody).execute();
                // Only exactly HTTP 200 stops the loop; any other status, including other 2xx
                // codes, moves on to the next URL.
                serviceCallSucceed = response != null && response.code() == HttpURLConnection
                        .HTTP_OK;
                if (serviceCallSucceed) {
                    // An MLException from parseResponse is not caught here, so a service-level
                    // error stops the loop without trying the remaining URLs.
                    predictions = parseResponse(response);
                    break;
                }
            } catch (IOException e) {
                SafeLog.error("NativeCloudImageLabeler", Strings.newBuilder("Error===>").append(e
                        .getMessage()).toString());
            }
        }
        if (serviceCallSucceed) {
            return predictions;
        }
        // A 401 whose error body carries the token return code gives code 19, any other 401 gives
        // 15, and every other outcome, including all URLs throwing, gives 3.
        if (response != null && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            if (isTokenInvalid(response.errorBody())) {
                throw new MLException("Token is invalid or expired.", 19);
            }
            throw new MLException("Cloud image classification failed.", 15);
        }
        throw new MLException("Cloud image classification failed.", 3);
    }

    /**
     * Example with minScore 0.5: blocks scored 0.8 and 0.5 are kept in reply order and a block
     * scored 0.3 is dropped. An empty list is returned when every block falls below the threshold,
     * but a reply with no blocks throws.
     */
    private List<ImageLabel> parseResponse(Response<String> response) throws Exception {
        List<ImageLabel> labels = new ArrayList<>();
        if (!response.isSuccessful()) {
            throw new MLException("Get cloud response failed.", 2);
        }

        String body = response.body();
        // retCode is read with a raw Gson parse before the full conversion, so error replies are
        // classified even if they lack the result fields.
        int resCode = JsonParser.parseString(body).getAsJsonObject().get("retCode").getAsInt();
        if (resCode != 0) {
            if (resCode == 2005) {
                throw new MLException("Picture is not recognized.", 2);
            }
            if (resCode == 2001) {
                throw new MLException("Identity authentication required.", 15);
            }
            if (resCode == 2002) {
                throw new MLException("Incorrect parameter. This exception is irrelevant to services.", 5);
            }
            if (resCode == 4005) {
                throw new MLException("The project has been out of credit and grace period is over.", 9);
            }
            if (resCode == 4006) {
                throw new MLException("Please subscribe package first on https://developer.huawei" +
                        ".com.", 9);
            }
            if (resCode == 4007) {
                throw new MLException("The free quota has been used up," + "please upgrade package" +
                        " on https://developer.huawei.com.", 9);
            }
            // Every nonzero retCode not matched above falls through to code 2.
            throw new MLException("Internal error.", 2);
        }

        JsonConverter jsonConverter = new JsonConverter();
        TextResult respObj = jsonConverter.fromJson(body, TextResult.class);
        List<TextBlock> blocks = respObj.getBlocks();
        if (blocks == null || blocks.isEmpty()) {
            throw new MLException("Cloud service return the empty result.", 2);
        }
        for (TextBlock textBlock : blocks) {
            String label = textBlock.getText();
            // Going through String.valueOf turns whatever numeric type getScore returns into a
            // float.
            float score = Float.parseFloat(String.valueOf(textBlock.getScore()));
            if (this.minScore <= score) {
                labels.add(new ImageLabel(label, score, ""));
            }
        }
        return labels;
    }

    /**
     * Checks appId, then the bearer token in Authorization, then X-Package-Name, logging only the
     * first missing item. For example, an Authorization value of just "Bearer " leaves an empty
     * key and marks the headers invalid.
     */
    private boolean isHeaderInvalid(Map<String, String> headers) {
        boolean isInvalid = false;
        String appId = headers.get("appId");
        if (appId != null && !appId.isEmpty()) {
            String apiKey = headers.get("Authorization").replace("Bearer ", "");
            if (apiKey.isEmpty()) {
                SafeLog.error("NativeCloudImageLabeler", "header file api_key is empty");
                isInvalid = true;
            } else {
                String packageName = headers.get("X-Package-Name");
                if (packageName == null || packageName.isEmpty()) {
                    SafeLog.error("NativeCloudImageLabeler", "header file package_name is empty");
                    isInvalid = true;
                }
            }
        } else {
            SafeLog.error("NativeCloudImageLabeler", "header app_id is empty");
            isInvalid = true;
        }
        return isInvalid;
    }

    /**
     * Returns true only when the error body can be read, is non-empty, parses, and carries the
     * exact expected retCode string. Every other case returns false so the caller throws code 15
     * instead of 19. string() consumes the body, so it can be read only once.
     */
    private boolean isTokenInvalid(ResponseBody errorBody) {
        if (errorBody == null) {
            return false;
        }
        String body;
        try {
            body = errorBody.string();
        } catch (IOException e) {
            return false;
        }
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        try {
            JsonConverter jsonConverter = new JsonConverter();
            RestErrorResponse errorResponse = jsonConverter.fromJson(body,
                    RestErrorResponse.class);
            String retCode = errorResponse.getRetCode();
            return "001001".equals(retCode);
        } catch (JsonException e) {
            // An unparsable error body is not treated as an invalid token.
        }
        return false;
    }

    /**
     * The Base64 image and the maxResults limit from the options are carried together in one
     * TextSpan and serialized as the request JSON.
     */
    private String buildRequestBody(String imageBytes) {
        int limit = this.options.getMaxResults();
        TextSpan requestSpan = new TextSpan(imageBytes, limit);
        JsonConverter jsonConverter = new JsonConverter();
        return jsonConverter.toJson(requestSpan);
    }

    /**
     * Catches every exception from requestLabels and logs it, so callers get an empty array
     * instead of an error. Keys run from 0 to n-1 in the order the service returned the labels.
     */
    public SparseArray<ImageLabel> detect(Bitmap bitmap) {
        SparseArray<ImageLabel> labels = new SparseArray<>();
        List<ImageLabel> labelList = new ArrayList<>();
        try {
            labelList = requestLabels(bitmap);
        } catch (IOException e) {
            SafeLog.error("NativeCloudImageLabeler",
                    Strings.newBuilder("Failed to detect cloud classification.").append(e.getMessage()).toString());
        } catch (Exception e) {
            SafeLog.error("NativeCloudImageLabeler", Strings.newBuilder("Failed to detect cloud classification.").append(e.getMessage()).toString());
        }

        for (int i = 0; i < labelList.size(); i++) {
            labels.put(i, labelList.get(i));
        }
        return labels;
    }

    /**
     * When the cloud is enabled, a missing or empty API key in the application config fails the
     * task with code 2 before any request. An IOException is rewrapped as code 2, while
     * MLExceptions from requestLabels reach the task with their own codes.
     */
    public Task<List<ImageLabel>> analyzeAsync(final Bitmap bitmap) {
        SafeLog.info("NativeCloudImageLabeler", "analyzePic");
        return Tasks.callInBackground(new Callable<List<ImageLabel>>() {
            @Override
            public List<ImageLabel> call() throws Exception {
                try {
                    if (options.isEnableCloud()) {
                        String apiKey = application.getConfig().getApiKey();
                        if (apiKey == null || apiKey.isEmpty()) {
                            throw new MLException("Failed to detect cloud classification.", 2);
                        }
                    }
                    return requestLabels(bitmap);
                } catch (IOException e) {
                    throw new MLException("Failed to detect cloud classification.", 2);
                }
            }
        });
    }

    /**
     * The image is stretched rather than cropped, so a 1200x600 input shrinks by 4 horizontally
     * and by 2 vertically to reach 300x300.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int targetW = 300;
        int targetH = 300;
        return Bitmap.createScaledBitmap(bitmap, targetW, targetH, true);
    }

    public void release() {
    }
}
