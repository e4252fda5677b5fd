/*
 * Public analyzer that sends one frame at a time to the shared RemoteIsrAnalyzer and wraps the
 * returned bitmap. getAnalyzer caches one instance per package name and setting. On every call it
 * also connects the module, stores the host options in the static serviceBundle, and tries to
 * initialize the remote side with the setting's scale. analyseFrame runs detection on the caller's
 * thread and returns the result at key 0, or an empty array on failure. asyncAnalyseFrame runs the
 * same steps on a background task and lets failures reach the task. stop releases the process-wide
 * remote analyzer, which every cached instance shares.
 */
package com.huawei.hms.mlsdk.imagesuperresolution;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlkit.imagesuperresolution.common.IsrFrameParcel;
import com.huawei.hms.mlkit.imagesuperresolution.common.IsrOptionsParcel;
import com.huawei.hms.mlkit.imagesuperresolution.common.IsrResultParcel;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.common.MLAnalyzerKey;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import tasks.Task;

import tasks.Tasks;

import app.cylevio.SafeLog;

/**
 * Define image super resolution analyzer, which used for image super resolution with on-device detector.
 *
 */
public class MLImageSuperResolutionAnalyzer extends MLAnalyzer<MLImageSuperResolutionResult> {
    private static final String TAG = "MLImageSuperResolutionAnalyzer";

    private static final String SUPER_RESOLUTION_MODULE_NAME = "ml-computer-vision";

    private static final String SUPER_RESOLUTION_SDK_VERSION = "3.7.0.302";

    /**
     * Static and overwritten by each getAnalyzer call, so every analyzer builds its options from
     * the most recently stored host options.
     */
    private static Bundle serviceBundle;

    private MLApplication hostContext;
    private MLImageSuperResolutionAnalyzerSetting setting;

    /**
     * Keyed by package name plus setting, and settings compare by scale, so two settings with
     * scale 3.0 share one analyzer; nothing in this class removes entries.
     */
    private static Map<MLAnalyzerKey<MLImageSuperResolutionAnalyzerSetting>, MLImageSuperResolutionAnalyzer>
        analyzerCache = new HashMap<>();

    private MLImageSuperResolutionAnalyzer(MLApplication hostContext, MLImageSuperResolutionAnalyzerSetting setting) {
        this.hostContext = hostContext;
        this.setting = setting;
    }

    protected static synchronized MLImageSuperResolutionAnalyzer getAnalyzer(MLApplication hostContext,
        MLImageSuperResolutionAnalyzerSetting setting) {
        MLAnalyzerKey<MLImageSuperResolutionAnalyzerSetting> key = MLAnalyzerKey.of(hostContext.getPackageName(), setting);
        MLImageSuperResolutionAnalyzer analyzer = analyzerCache.get(key);

        if (analyzer == null) {
            analyzer = new MLImageSuperResolutionAnalyzer(hostContext, setting);
            analyzerCache.put(key, analyzer);
        }
        // Connect runs even when a cached analyzer is returned, so the module is loaded and
        // registered for this context on each call, before initialize.
        RemoteIsrAnalyzer.getInstance().connect(hostContext.getContext());
        Bundle metaData = hostContext.getOptions();
        // The service-name entry is added to the host options before they are stored and passed to
        // the remote side.
        metaData.putString("com.huawei.hms.client.service.name:" + SUPER_RESOLUTION_MODULE_NAME,
            SUPER_RESOLUTION_MODULE_NAME + "-imagesuperresolution:" + SUPER_RESOLUTION_SDK_VERSION);
        serviceBundle = metaData;
        IsrOptionsParcel options = new IsrOptionsParcel(serviceBundle, setting.getScale());
        try {
            // A status of 1 is ignored and an MLException for an unsupported scale is only logged;
            // the analyzer is still returned and detect tries to initialize again on first use.
            RemoteIsrAnalyzer.getInstance().initialize(options);
        } catch (MLException e) {
            SafeLog.error(TAG, "Initial failed." + e.getMessage());
        }
        return analyzer;
    }

    @Override
    @KeepOriginal
    public SparseArray<MLImageSuperResolutionResult> analyseFrame(MLFrame mlFrame) {
        if (mlFrame == null) {
            throw new IllegalArgumentException("Missing frame.");
        }

        mlFrame.prepare();

        MLFrame frame = mlFrame.convert(false, true);
        // Options are rebuilt per call from the shared bundle and this analyzer's scale; detect
        // compares that scale with the module's current mode and reinitializes on a mismatch.
        IsrOptionsParcel options = new IsrOptionsParcel(serviceBundle, setting.getScale());
        SparseArray<MLImageSuperResolutionResult> resultArray = new SparseArray<>();
        try {
            IsrResultParcel resultParcel =
                RemoteIsrAnalyzer.getInstance().detect(hostContext.getContext(), toFrameParcel(frame), options);
            // Only key 0 is used; an MLException from detect or toResult is logged and leaves the
            // array empty rather than propagating.
            resultArray.put(0, toResult(resultParcel));
        } catch (MLException e) {
            SafeLog.error(TAG, e.getMessage());
        }
        return resultArray;
    }

    @KeepOriginal
    public Task<MLImageSuperResolutionResult> asyncAnalyseFrame(MLFrame mlFrame) {
        if (mlFrame == null) {
            throw new IllegalArgumentException("Missing frame.");
        }

        mlFrame.prepare();

        MLFrame frame = mlFrame.convert(false, true);
        // Unlike analyseFrame, exceptions thrown in call() are not caught, so a missing result or
        // failed detection fails the returned Task.
        return Tasks.callInBackground(new Callable<MLImageSuperResolutionResult>() {
            @Override
            public MLImageSuperResolutionResult call() throws Exception {
                IsrOptionsParcel options = new IsrOptionsParcel(serviceBundle, setting.getScale());
                IsrResultParcel resultParcel = RemoteIsrAnalyzer.getInstance().detect(hostContext.getContext(),
                    toFrameParcel(frame), options);
                return toResult(resultParcel);
            }
        });
    }

    @KeepOriginal
    public void stop() {
        // Releases the singleton RemoteIsrAnalyzer shared by all cached analyzers; this instance
        // stays in analyzerCache.
        RemoteIsrAnalyzer.getInstance().release(hostContext.getContext());
    }

    /**
     * Logs and returns null if any step throws, including ByteBuffer.array() on a buffer with no
     * accessible backing array. The pixel bytes stay unset when frame.getByteBuffer() returns null.
     */
    private IsrFrameParcel toFrameParcel(MLFrame frame) {
        MLFrame.Property property = frame.getProperty();
        try {
            IsrFrameParcel frameParcel = new IsrFrameParcel();
            // Width and height come from the bitmap, not the byte buffer, and detect checks them
            // against its size limits.
            frameParcel.width = frame.getBitmap().getWidth();
            frameParcel.height = frame.getBitmap().getHeight();
            frameParcel.rotation = property.getQuadrant();
            frameParcel.format = property.getFormat();
            ByteBuffer buffer = frame.getByteBuffer();
            if (buffer != null) {
                frameParcel.imageData = buffer.array();
            }
            frameParcel.bitmap = frame.getBitmap();
            return frameParcel;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * A null parcel becomes error code 2, the same code detect uses for internal failures; the
     * parcel's bitmap is passed through as is.
     */
    private static final MLImageSuperResolutionResult toResult(IsrResultParcel parcel) throws MLException {
        if (parcel == null) {
            throw new MLException("Image super resolution failed due to no result.", 2);
        }
        return new MLImageSuperResolutionResult(parcel.bitmap);
    }
}
