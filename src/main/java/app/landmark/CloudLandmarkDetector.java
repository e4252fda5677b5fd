/*
 * Sends an image to a cloud landmark recognition REST service and turns the JSON reply into
 * LandmarkResult objects. getInstance hands out one detector per package name and DetectorOptions.
 * detectLandmarks does its work in a background Callable: it checks the API key and headers,
 * shrinks the frame so its shorter side is about 640 pixels when it is larger, and Base64-encodes
 * it into a JSON body. It then posts that body to each service URL in turn until one answers HTTP
 * 200. parseResponse maps the reply and scales boxes back to the original image, while the shared
 * call field lets cancelRequest and close abort the request in flight.
 */
package app.landmark;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLCoordinate;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.common.MLAnalyzerKey;
import com.huawei.hms.mlsdk.internal.client.rest.RestErrorResponse;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import tasks.Task;
import tasks.Tasks;

import util.BitmapUtils;
import app.cylevio.SafeLog;

import grs.ServerRegion;
import grs.UrlUtils;

import app.rest.RequestHeaders;
import app.rest.RestClientRegistry;

import model.LandmarkItem;
import model.LandmarkPoint;
import model.LandmarkResponse;
import model.Point;

import api.RestService;

import text.Strings;

import json.JsonConverter;
import json.JsonException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Detects landmarks in images through the cloud recognition service.
 */
public class CloudLandmarkDetector implements Closeable {

    /** Detectors cached per application key and options */
    private static Map<MLAnalyzerKey<DetectorOptions>, CloudLandmarkDetector> instances = new HashMap<>();

    /** Debug TAG */
    private static final String TAG = CloudLandmarkDetector.class.getSimpleName();

    /**
     * Retrofit call of the current attempt; detectLandmarks replaces it for each URL tried, and
     * cancelRequest cancels and clears it.
     */
    private Call<String> call;

    /** Application the detector was created for */
    private MLApplication application;

    /** Options of detector */
    private DetectorOptions options;

    /**
     * Private so that detectors are only made through getInstance, which caches them.
     */
    private CloudLandmarkDetector(MLApplication application, DetectorOptions options) {
        this.application = application;
        this.options = options;
    }

    private String encodeBitmap(Bitmap bitmap) {
        byte[] jpgByte = BitmapUtils.compress(bitmap, 100);
        // NO_WRAP keeps the Base64 text on one line with no newline characters, so it can sit
        // directly inside the JSON string built by buildRequestBody.
        return Base64.encodeToString(jpgByte, Base64.NO_WRAP);
    }

    private double computeScale(Bitmap image) {
        float minSize = 640.0f;
        // Ratio of the shorter side to 640; for 1920x1080 it is 1080 / 640 = 1.6875. A shorter
        // side below 640 gives a ratio under 1, which is clamped to 1 so small images are never
        // enlarged.
        float ratio = 1.0f * Math.min(image.getWidth(), image.getHeight()) / minSize;
        return ratio < 1.0f ? 1.0f: ratio;
    }

    /**
     * Get the cached detector for the application and options
     * @param config application
     * @param options detector options
     */
    public static synchronized CloudLandmarkDetector getInstance(MLApplication config, DetectorOptions options) {
        // The key combines config.getPackageName() and the options, so DetectorOptions equals and hashCode
        // decide which callers share a detector. Cached detectors are never removed.
        MLAnalyzerKey<DetectorOptions> instanceKey = MLAnalyzerKey.of(config.getPackageName(), options);
        // Detectors are created on first use and stay in the static map; the application stored is
        // the one from the first call with this key.
        CloudLandmarkDetector detector = instances.get(instanceKey);
        if (detector == null) {
            detector = new CloudLandmarkDetector(config, options);
            instances.put(instanceKey, detector);
        }
        return detector;
    }

    private List<LandmarkResult> parseResponse(Response<String> response, double scale) throws Exception {
        List<LandmarkResult> detections = new ArrayList<LandmarkResult>();
        if (response.isSuccessful()) {
            String rst = response.body();
            // A null result from the converter is reported as an empty result with code 2.
            LandmarkResponse landmarkResponse = new JsonConverter().fromJson(rst, LandmarkResponse.class);
            if (landmarkResponse == null) {
                throw new MLException("Cloud service return the empty result.", 2);
            }
            // Only retCode "0" yields results. Every other retCode below becomes an MLException
            // with its own message and code, and that exception leaves detectLandmarks without
            // trying further URLs.
            if ("0".equals(landmarkResponse.getRetCode())) {
                List<LandmarkItem> landItemLists = landmarkResponse.getLandmarks();
                for (LandmarkItem landmarkItem : landItemLists) {
                    LandmarkResult detection = new LandmarkResult();
                    // The id is always empty and a missing name becomes "Unknown"; confidence
                    // passes through String.valueOf and Float.parseFloat to become a float.
                    detection.setId("");
                    detection.setName(landmarkItem.getLandmark() == null ? "Unknown": landmarkItem.getLandmark());
                    detection.setConfidence(Float.parseFloat(String.valueOf(landmarkItem.getConfidence())));

                    List<Point> bounds = landmarkItem.getBounds();
                    if (bounds != null) {
                        // The first bound point is the left-top corner and the second the
                        // right-bottom one, both in the downscaled image. Multiplying by scale
                        // maps them back to the original, e.g. x = 100 at scale 1.6875 gives (int)
                        // 168.75 = 168. The list needs at least two points.
                        int left = (int) (bounds.get(0).getX() * scale);
                        int top = (int) (bounds.get(0).getY() * scale);
                        int right = (int) (bounds.get(1).getX() * scale);
                        int bottom = (int) (bounds.get(1).getY() * scale);
                        detection.setBounds(new Rect(left, top, right, bottom));
                    } else {
                        // With no bounds the result still gets an empty Rect, never null.
                        detection.setBounds(new Rect(0, 0, 0, 0));
                    }

                    List<LandmarkPoint> landmarkPointList = landmarkItem.getPositions();
                    List<MLCoordinate> latLngList = new ArrayList<MLCoordinate>();
                    if (landmarkPointList != null) {
                        for (LandmarkPoint landmarkPoint : landmarkPointList) {
                            MLCoordinate latLng = new MLCoordinate(landmarkPoint.getX(), landmarkPoint.getY());
                            latLngList.add(latLng);
                        }
                    } else {
                        // Without positions the list holds a single (0.0, 0.0) coordinate, so
                        // getPoints is never empty for a parsed result.
                        latLngList.add(new MLCoordinate(0.0, 0.0));
                    }
                    detection.setPoints(latLngList);
                    detections.add(detection);
                }
            } else if ("2001".equals(landmarkResponse.getRetCode())) {
                throw new MLException("Identity authentication required.", 15);
            } else if ("2002".equals(landmarkResponse.getRetCode())) {
                throw new MLException("Incorrect parameter. This exception is irrelevant to services.", 5);
            } else if ("2005".equals(landmarkResponse.getRetCode())) {
                throw new MLException("Picture is not recognized.", 2);
            } else if ("4005".equals(landmarkResponse.getRetCode())) {
                throw new MLException("The project has been out of credit and grace period is over.", 9);
            } else if ("4006".equals(landmarkResponse.getRetCode())) {
                throw new MLException("Please subscribe package first on https://developer.huawei.com.", 9);
            } else if ("4007".equals(landmarkResponse.getRetCode())) {
                throw new MLException("The free quota has been used up,please upgrade package on https://developer.huawei.com.", 9);
            } else {
                throw new MLException("Internal error.", 2);
            }
        } else {
            throw new MLException("Get cloud response failed.", 2);
        }
        return detections;
    }

    /** Check Headers */
    private boolean checkHeaders(Map<String, String> headers) {
        // Returns true, after logging which header is at fault, when a required header is missing
        // or empty; a true result makes detectLandmarks fail before any image work.
        if (headers.get("appId") == null ||
                headers.get("appId").isEmpty()) {
            SafeLog.warn(TAG, "header app_id is empty");
            return true;
        }
        // The Authorization value counts as empty when nothing is left after removing "Bearer ".
        if (headers.get("Authorization").replace("Bearer ", "").isEmpty()) {
            SafeLog.warn(TAG, "header file api_key is empty");
            return true;
        }
        if (headers.get("X-Package-Name") == null ||
                headers.get("X-Package-Name").isEmpty()) {
            SafeLog.warn(TAG, "header file package_name is empty");
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the error body parses to a retCode of "001001"; a null or empty body,
     * a read failure or a JSON error all give false. string() consumes the body, so it can be read
     * only once.
     */
    private boolean isTokenInvalid(ResponseBody body) {
        JsonConverter jsonConverter;
        if (body == null) {
            return false;
        }
        String bodyText;
        try {
            bodyText = body.string();
        } catch (IOException e) {
            return false;
        }
        if (TextUtils.isEmpty(bodyText)) {
            return false;
        }
        try {
            jsonConverter = new JsonConverter();
            return "001001"
                    .equals(jsonConverter.fromJson(bodyText, RestErrorResponse.class).getRetCode());
        } catch (JsonException e) {
            return false;
        }
    }

    private Bitmap scaleBitmap(Bitmap image, double scale) {
        // Divides both sides by the scale from computeScale, so 1920x1080 at 1.6875 becomes
        // 1137x640 after truncation; with scale 1 the bitmap keeps its size.
        int scaleWidth = (int) (image.getWidth() / scale);
        int scaleHeight = (int) (image.getHeight() / scale);
        return Bitmap.createScaledBitmap(image, scaleWidth, scaleHeight, true);
    }

    /** Cancel request */
    public void cancelRequest() throws IOException {
        // Does nothing when there is no call, when it is already cancelled, or when it has not
        // been executed.
        if (call == null) {
            return;
        }
        if (call.isCanceled() || !call.isExecuted()) {
            return;
        }
        call.cancel();
        // Clearing the field makes a second cancel or close return early.
        call = null;
    }

    private String buildRequestBody(String base64, int maxLandmarkResults) {
        String params = "{\"imgBase64\":\"%s\",\"topNum\":\"%s\"}";
        // With the default options this gives {"imgBase64":"...","topNum":"10"}, topNum being sent
        // as a quoted string. The Base64 alphabet has no quotes or backslashes, so the image text
        // needs no JSON escaping.
        return String.format(Locale.ENGLISH, params, base64, String.valueOf(maxLandmarkResults));
    }

    /**
     * Detect landmark
     * @param mlFrame the processed frame
     */
    public Task<List<LandmarkResult>> detectLandmarks(final MLFrame mlFrame) {
        // All of the work below is done by the Callable passed to Tasks.callInBackground; this
        // method itself only builds the Task.
        return Tasks.callInBackground(new Callable<List<LandmarkResult>>() {
            @Override
            public List<LandmarkResult> call() throws Exception {
                // In strict mode a missing or empty API key fails at once with code 2, before any
                // URL lookup.
                if (options.isStrict()) {
                    String apiKey = application.getConfig().getApiKey();
                    if (apiKey == null || apiKey.isEmpty()) {
                        throw new MLException("Failed to detect cloud landmark.", 2);
                    }
                }

                String countryCode = ServerRegion.getCountryCode();
                SafeLog.debug(TAG, "GRS countryCode is " + countryCode);
                List<String> uriList = null;
                // With a country code the URL list comes from that country's entries; without one
                // it falls back to the default URLs. A null or empty list fails with code 2.
                if (countryCode != null) {
                    String uriProps = UrlUtils.getUrlsForCountry(MLApplication.getInstance().getContext(), countryCode);
                    String uriJsonStr = UrlUtils.normalizeUrls(uriProps);
                    uriList = UrlUtils.extractUrls(uriJsonStr);
                } else {
                    String uriJsonStr = UrlUtils.getDefaultUrls(MLApplication.getInstance().getContext(), false);
                    uriList = UrlUtils.extractUrls(uriJsonStr);
                }

                if (uriList == null || uriList.isEmpty()) {
                    throw new MLException("UrlList is empty, fail to detect cloud landmark.", 2);
                }
                boolean isDetect = false;
                Response<String> response = null;

                Map<String, String> headers = new RequestHeaders.Builder().build().getHeaders();
                if (checkHeaders(headers)) {
                    throw new MLException("Header param error, fail to detect cloud landmark.", 2);
                }

                // Scaling and encoding happen once, before the loop, so every URL attempt posts
                // the same body and parseResponse undoes the same scale.
                double scale = computeScale(mlFrame.getBitmap());
                Bitmap bitmap = scaleBitmap(mlFrame.getBitmap(), scale);
                String base64 = encodeBitmap(bitmap);
                String reqBody = buildRequestBody(base64, options.getMaxResults());

                List<LandmarkResult> result = null;
                for (String uri : uriList) {
                    try {
                        SafeLog.info(TAG, "request start, url = " + uri, false);
                        RestService restService = RestClientRegistry.getInstance().getRestClient(uri).create(RestService.class);
                        // Each attempt stores its call in the field so cancelRequest can cancel it
                        // while execute blocks.
                        call = restService.post("v1/image/recognition/landmark", headers, reqBody);
                        response = call.execute();
                        // Only HTTP 200 counts as success. Any other status moves on to the next
                        // URL, and the response is kept so the error choice after the loop can use
                        // it.
                        if (response != null && response.code() == HttpsURLConnection.HTTP_OK) {
                            isDetect = true;
                        } else {
                            isDetect = false;
                        }

                        if (isDetect) {
                            // parseResponse can throw MLException. Only IOException is caught
                            // below, so such errors end the task instead of trying another URL.
                            result = parseResponse(response, scale);
                            break;
                        }
                    } catch (IOException e) {
                        // A network error is logged and the next URL is tried.
                        SafeLog.warn(TAG, Strings.newBuilder("Error===>")
                                .append(e.getMessage()).toString());
                    }
                }

                if (isDetect) {
                    return result;
                }

                // The last response kept decides the error: 401 with a token retCode gives code
                // 19, any other 401 gives 15, and everything else, including no response at all,
                // gives 3.
                if (response != null && response.code() == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                    if (isTokenInvalid(response.errorBody())) {
                        throw new MLException("Token is invalid or expired.", 19);
                    } else {
                        throw new MLException("Cloud landmark detection failed.", 15);
                    }
                } else {
                    throw new MLException("Cloud landmark detection failed.", 3);
                }
            }
        });
    }

    /** Close the resource */
    @Override
    public void close() throws IOException {
        // Closing only cancels the request in flight; the detector stays in the instances map, so
        // getInstance can return it again.
        cancelRequest();
    }
}
