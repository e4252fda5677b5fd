package com.huawei.hms.mlsdk.dsc;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlkit.dsc.common.DscFrameParcel;
import com.huawei.hms.mlkit.dsc.common.DscOptionsParcel;
import com.huawei.hms.mlkit.dsc.common.DscParcel;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLAnalyzerKey;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import service.DscServiceManager;

import tasks.Task;

import tasks.Tasks;

import app.cylevio.SafeLog;

/**
 * MLDocumentSkewCorrectionAnalyzer can detect or correct the skew in an image.
 */
@KeepOriginal
public class MLDocumentSkewCorrectionAnalyzer extends MLAnalyzer<MLDocumentSkewDetectResult> {

    /**
     * Only used as the log tag, so renaming the class changes every log line.
     */
    private static final String TAG = MLDocumentSkewCorrectionAnalyzer.class.getSimpleName();

    private static final String SDK_MODULE_VERSION_KEY_SRC = "com.huawei.hms.client.service.name:ml-computer-vision";
    /**
     * The version suffix is appended to this in create() and stored under
     * SDK_MODULE_VERSION_KEY_SRC in the application options.
     */
    private static final String SDK_MODULE_NAME = "ml-computer-vision-documentskew:";

    private MLApplication app;

    private MLDocumentSkewCorrectionAnalyzerSetting setting;

    /**
     * Set to true by detectInit() and cleared by correctInit(). While it is true,
     * validityCheck() skips the bounds check on correction points.
     */
    private boolean isBothCall;

    /**
     * Taken from the latest frame by correctInit() or detectInit() and read by validityCheck().
     * Fields left at 0 fail the size check.
     */
    private int width;
    private int height;
    private List<Point> coordinates;

    /**
     * Inclusive limits applied to both width and height.
     */
    private static final int IMAGE_MIN_SIZE = 100;
    private static final int IMAGE_MAX_SIZE = 10000;

    private static final int COORDINATE_SIZE = 4;
    private static final int COORDINATE_FIRST_INDEX = 0;
    private static final int COORDINATE_SECOND_INDEX = 1;
    private static final int COORDINATE_THIRD_INDEX = 2;
    private static final int COORDINATE_FOURTH_INDEX = 3;

    /**
     * One analyzer per package name and setting pair. Entries are only ever added here, so a
     * cached analyzer outlives stop().
     */
    private static Map<MLAnalyzerKey<MLDocumentSkewCorrectionAnalyzerSetting>, MLDocumentSkewCorrectionAnalyzer> localDocumentSkewCorrectionMap;

    static {
        localDocumentSkewCorrectionMap = new HashMap<>();
    }

    private MLDocumentSkewCorrectionAnalyzer(final MLApplication application, final MLDocumentSkewCorrectionAnalyzerSetting setting) {

        this.app = application;
        this.setting = setting;

        this.isBothCall = false;

        this.width = 0;
        this.height = 0;

    }

    /**
     * Maps a service status of 0 to a result with the bitmap. Any other status becomes result code
     * 2 with a null bitmap.
     */
    private static MLDocumentSkewCorrectionResult convertToCorrection(DscParcel dscParcel) {
        int resultCode = dscParcel.getStatus();
        MLDocumentSkewCorrectionResult correctionResult;
        if (resultCode == 0) {
            SafeLog.info(TAG, "document skew correction is successful.");
            Bitmap bitmap = dscParcel.getBitmap();
            correctionResult = new MLDocumentSkewCorrectionResult(resultCode, bitmap);
        } else {
            SafeLog.error(TAG, "Failed resultCode = " + resultCode);
            correctionResult = new MLDocumentSkewCorrectionResult(2);
        }

        return correctionResult;
    }

    /**
     * Maps a service status of 0 to a result with the four corners. Any other status becomes
     * result code 1 with null corners.
     */
    private static MLDocumentSkewDetectResult convertToDetect(DscParcel dscParcel) {
        int resultCode = dscParcel.getStatus();
        MLDocumentSkewDetectResult detectResult;
        if (resultCode == 0) {
            SafeLog.info(TAG, "document skew detect is successful, resultCode = " + resultCode);
            Point leftTop = dscParcel.getTopLeft();
            Point rightTop = dscParcel.getTopRight();
            Point leftBottom = dscParcel.getBottomLeft();
            Point rightBottom = dscParcel.getBottomRight();
            detectResult = new MLDocumentSkewDetectResult(resultCode, leftTop, rightTop, leftBottom, rightBottom);
        } else {
            SafeLog.error(TAG, "Failed resultCode = " + resultCode);
            detectResult = new MLDocumentSkewDetectResult(1);
        }

        return detectResult;
    }

    /**
     * Throws before any work starts on a null frame or invalid points. The async caller therefore
     * gets the exception directly rather than a failed task.
     */
    private DscFrameParcel correctInit(MLFrame frame, MLDocumentSkewCorrectionCoordinateInput input) {
        if (frame == null) {
            throw new IllegalArgumentException("Missing frame.");
        }

        if (isError(input)) {
            throw new IllegalArgumentException("The coordinate data is invalid.");
        }

        frame.prepare();
        MLFrame newFrame = frame.convert(true, false);

        // Reset first, so a frame without a bitmap leaves width and height at 0. validityCheck()
        // then returns 3.
        width = 0;
        height = 0;
        isBothCall = false;
        coordinates = input.getPoints();

        Bitmap bitmap = newFrame.getBitmap();
        if (bitmap != null) {
            height = bitmap.getHeight();
            width = bitmap.getWidth();
        }

        return mlFrameToFrameParcel(false, newFrame, input);
    }

    /**
     * Create MLDocumentSkewCorrectionAnalyzer object.
     *
     * @param application the application object
     * @param setting  skew correction setting.
     * @return MLDocumentSkewCorrectionAnalyzer
     * @hide
     */
    protected static synchronized MLDocumentSkewCorrectionAnalyzer create(MLApplication application, MLDocumentSkewCorrectionAnalyzerSetting setting) {
        // A second call with an equal setting for the same package returns the cached instance.
        // The service is prepared on every call and initialized only once.
        MLAnalyzerKey<MLDocumentSkewCorrectionAnalyzerSetting> documentSkewCorrectionAnalyzerMapKey = MLAnalyzerKey.of(application.getPackageName(), setting);
        MLDocumentSkewCorrectionAnalyzer documentSkewCorrectionAnalyzer = localDocumentSkewCorrectionMap.get(documentSkewCorrectionAnalyzerMapKey);
        if (documentSkewCorrectionAnalyzer == null) {
            documentSkewCorrectionAnalyzer = new MLDocumentSkewCorrectionAnalyzer(application, setting);
            localDocumentSkewCorrectionMap.put(documentSkewCorrectionAnalyzerMapKey, documentSkewCorrectionAnalyzer);
        }

        DscServiceManager.getInstance().prepare(application.getContext());

        Bundle options = application.getOptions();
        options.putString(SDK_MODULE_VERSION_KEY_SRC, SDK_MODULE_NAME + "3.7.0.301");

        DscOptionsParcel optionsParcel = new DscOptionsParcel(options);

        // A negative value is only logged. The analyzer is returned anyway and later run() calls
        // go to the service as usual.
        if (DscServiceManager.getInstance().initialize(optionsParcel) < 0) {
            SafeLog.warn(TAG, "Initial failed.");
        }

        return documentSkewCorrectionAnalyzer;
    }

    /**
     * Corner detection needs no input points, so an empty coordinate input is passed and
     * findBorders is set to true.
     */
    private DscFrameParcel detectInit(MLFrame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("Missing frame.");
        }

        frame.prepare();

        MLFrame newFrame = frame.convert(true, false);

        width = 0;
        height = 0;
        isBothCall = true;

        Bitmap bitmap = newFrame.getBitmap();
        if (bitmap != null) {
            height = bitmap.getHeight();
            width = bitmap.getWidth();
        }

        return mlFrameToFrameParcel(true, newFrame, new MLDocumentSkewCorrectionCoordinateInput());
    }

    /**
     * Expects exactly four non-null points in the order top-left, top-right, bottom-left,
     * bottom-right, as read by mlFrameToFrameParcel().
     */
    private boolean isError(MLDocumentSkewCorrectionCoordinateInput input) {
        return (input == null || input.getPoints() == null
                || input.getPoints().size() != COORDINATE_SIZE || input.getPoints().get(COORDINATE_FIRST_INDEX) == null
                || input.getPoints().get(COORDINATE_SECOND_INDEX) == null
                || input.getPoints().get(COORDINATE_THIRD_INDEX) == null
                || input.getPoints().get(COORDINATE_FOURTH_INDEX) == null);
    }

    /**
     * The parcel size comes from the frame property, while the bitmap comes from
     * getSourceBitmap(). validityCheck() uses neither and reads the fields set from the copied
     * frame.
     */
    private DscFrameParcel mlFrameToFrameParcel(boolean findBorders, MLFrame frame, MLDocumentSkewCorrectionCoordinateInput input) {
        DscFrameParcel parcel = new DscFrameParcel();
        MLFrame.Property property = frame.getProperty();

        Bitmap bitmap = frame.getSourceBitmap();

        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Convert to ARGB_8888 when the bitmap does not use 4 bytes per pixel.
            if (bitmap.getByteCount() != 4 * width * height) {
                // For example, a 100x100 RGB_565 bitmap has 20000 bytes, not 40000, so it is
                // copied. A bitmap that already uses 4 bytes per pixel is passed as is.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            if (bitmap == null) {
                throw new IllegalArgumentException("The bitmap copy could not be made.");
            }
            parcel.setBitmap(bitmap);
        }

        if (!findBorders) {
            // List index 2 is bottom-left and index 3 is bottom-right, not the reverse.
            List<Point> coordinate = input.getPoints();
            parcel.setTopLeft(coordinate.get(COORDINATE_FIRST_INDEX));
            parcel.setTopRight(coordinate.get(COORDINATE_SECOND_INDEX));
            parcel.setBottomRight(coordinate.get(COORDINATE_FOURTH_INDEX));
            parcel.setBottomLeft(coordinate.get(COORDINATE_THIRD_INDEX));
        }
        parcel.setFindBorders(findBorders);
        parcel.setWidth(property.getWidth());
        parcel.setHeight(property.getHeight());
        return parcel;
    }

    /**
     * Returns 3 when either dimension is outside 100..10000, or when a correction point lies
     * outside the image. Otherwise returns 0.
     */
    private int validityCheck(boolean isDetect) {
        if ((width < IMAGE_MIN_SIZE || width > IMAGE_MAX_SIZE) || (height < IMAGE_MIN_SIZE || height > IMAGE_MAX_SIZE)) {
            SafeLog.error(TAG, "validity check Failed! width = " + width + ", height = " + height + ", isBothCall = " + isBothCall);
            return 3;
        }

        if (!isBothCall && !isDetect) {
            for (Point point : coordinates) {
                // Edges are inclusive. For an 800x600 image, (800, 600) passes and (801, 0) fails.
                if (point.x < 0 || point.x > width || point.y < 0 || point.y > height) {
                    SafeLog.error(TAG, "invalid point! x = " + point.x + ", y = " + point.y);
                    return 3;
                }
            }
        }

        return 0;
    }

    /**
     * Detects the corner points of a document.
     *
     * @param frame input image
     * @return MLDocumentSkewDetectResult
     */
    @Override
    public SparseArray<MLDocumentSkewDetectResult> analyseFrame(MLFrame frame) {
        // Runs before the size check, so a null frame throws instead of returning a result.
        DscFrameParcel parcel = detectInit(frame);

        // The only entry is always at key 0, holding either the failure code or the service
        // result.
        SparseArray<MLDocumentSkewDetectResult> sparseArray = new SparseArray<>();
        int checkResult = validityCheck(true);
        if (checkResult != 0) {
            sparseArray.put(0, new MLDocumentSkewDetectResult(checkResult));
            return sparseArray;
        }

        Bundle createOptions = app.getOptions();
        DscOptionsParcel optionsParcel = new DscOptionsParcel(app.getOptions());
        DscParcel dscParcel = DscServiceManager.getInstance().run(app.getContext(), createOptions, parcel, optionsParcel);
        sparseArray.put(0, convertToDetect(dscParcel));

        return sparseArray;
    }

    /**
     * Asynchronously performs skew correction on an image.
     *
     * @param frame The input image data.The Bitmap parameter of the MLFrame object can be null, if null,
     *              the asynchronous method will fail in implementing document skew correction.
     * @param input The coordinates specifying the boundary of the skewed object in the input image data.
     * @return MLDocumentSkewCorrectionResult
     */
    public Task<MLDocumentSkewCorrectionResult> asyncDocumentSkewCorrect(MLFrame frame, MLDocumentSkewCorrectionCoordinateInput input) {
        final DscFrameParcel frameParcel = correctInit(frame, input);
        // Checked at call time, before a later call on this shared analyzer changes the fields.
        final int checkResult = validityCheck(false);
        return Tasks.callInBackground(new Callable<MLDocumentSkewCorrectionResult>() {
            @Override
            public MLDocumentSkewCorrectionResult call() throws Exception {
                if (checkResult != 0) {
                    return new MLDocumentSkewCorrectionResult(checkResult);
                }

                Bundle createOptions = app.getOptions();
                DscOptionsParcel optionsParcel = new DscOptionsParcel(createOptions);
                DscParcel dscParcel = DscServiceManager.getInstance().run(app.getContext(),
                    createOptions, frameParcel, optionsParcel);
                return convertToCorrection(dscParcel);
            }
        });
    }

    /**
     * Asynchronously performs skew detection on an image.
     *
     * @param frame The input image data. The Bitmap parameter of the MLFrame object can be null.
     * @return MLDocumentSkewDetectResult
     */
    public Task<MLDocumentSkewDetectResult> asyncDocumentSkewDetect(MLFrame frame) {
        final DscFrameParcel frameParcel = detectInit(frame);
        // Checked at call time, before a later call on this shared analyzer changes the fields.
        final int checkResult = validityCheck(true);
        return Tasks.callInBackground(new Callable<MLDocumentSkewDetectResult>() {
            @Override
            public MLDocumentSkewDetectResult call() throws Exception {
                if (checkResult != 0) {
                    return new MLDocumentSkewDetectResult(checkResult);
                }

                Bundle createOptions = app.getOptions();
                DscOptionsParcel optionsParcel = new DscOptionsParcel(createOptions);
                DscParcel dscParcel = DscServiceManager.getInstance().run(app.getContext(),
                    createOptions, frameParcel, optionsParcel);
                return convertToDetect(dscParcel);
            }
        });
    }

    /**
     * Synchronizely performs skew correction on an image.
     *
     * @param frame The input image data. The Bitmap parameter of the MLFrame object cannot be null.
     * @param input The coordinates data.
     * @return MLDocumentSkewCorrectionResult
     */
    public SparseArray<MLDocumentSkewCorrectionResult> syncDocumentSkewCorrect(MLFrame frame, MLDocumentSkewCorrectionCoordinateInput input) {
        // The result is stored at key 0, the same as in analyseFrame().
        DscFrameParcel parcel = correctInit(frame, input);

        SparseArray<MLDocumentSkewCorrectionResult> sparseArray = new SparseArray<>();
        int checkResult = validityCheck(false);
        if (checkResult != 0) {
            sparseArray.put(0, new MLDocumentSkewCorrectionResult(checkResult));
            return sparseArray;
        }

        Bundle createOptions = app.getOptions();
        DscOptionsParcel optionsParcel = new DscOptionsParcel(app.getOptions());
        DscParcel dscParcel = DscServiceManager.getInstance().run(app.getContext(), createOptions, parcel, optionsParcel);
        sparseArray.put(0, convertToCorrection(dscParcel));

        return sparseArray;
    }

    /**
     * Stops a document skew analyzer to release detector resources.
     *
     * If a calling application no longer needs to use the analyzer, this method can be called to release detector resources.
     *
     * @throws IOException
     */
    public void stop() throws IOException {
        // Releases the service for the whole application context, not only this analyzer instance.
        DscServiceManager.getInstance().release(app.getContext());
    }
}
