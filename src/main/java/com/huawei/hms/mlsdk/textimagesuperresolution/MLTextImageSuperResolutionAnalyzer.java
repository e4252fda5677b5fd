/*
 * Runs text-image super resolution on frames through the shared TisrAnalyzer singleton. create
 * binds that engine to the application context, tags the application options with a service name,
 * stores them in a static field and initializes the engine with them. analyseFrame and
 * asyncAnalyseFrame both prepare and convert the frame, build a frame parcel and an options parcel
 * from the stored options, call detect, and wrap the returned bitmap. analyseFrame reports failure
 * through an empty SparseArray, while asyncAnalyseFrame runs the detection in a background Task.
 * stop closes the shared engine, which affects every analyzer built from it.
 */
package com.huawei.hms.mlsdk.textimagesuperresolution;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlkit.textimagesuperresolution.common.TISRFrameParcel;
import com.huawei.hms.mlkit.textimagesuperresolution.common.TISROptionsParcel;
import com.huawei.hms.mlkit.textimagesuperresolution.common.TISRResultParcel;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

import app.cylevio.SafeLog;

import tasks.Task;
import tasks.Tasks;

import tisr.TisrAnalyzer;

/**
 * This class acts as a super resolution analyzer to analyse text images and return image super resolution results.
 * This class can be used to obtain a clearer image through the image super resolution api.
 **/
public class MLTextImageSuperResolutionAnalyzer extends MLAnalyzer<MLTextImageSuperResolution> {
    private MLApplication application;
    /**
     * Static, so each create overwrites it and every instance reads the bundle from the most
     * recent create.
     */
    private static Bundle options;

    private MLTextImageSuperResolutionAnalyzer(MLApplication application) {
        this.application = application;
    }

    /**
     * Returns null if reading the frame throws, for example when it has no bitmap. That null
     * parcel is still passed to detect.
     */
    private TISRFrameParcel toFrameParcel(MLFrame frame) {
        // This is read outside the try block, so a failure here is not turned into a null parcel.
        MLFrame.Property property = frame.getProperty();
        try {

            TISRFrameParcel frameParcel = new TISRFrameParcel();
            frameParcel.width = frame.getBitmap().getWidth();
            frameParcel.height = frame.getBitmap().getHeight();
            frameParcel.quadrant = property.getQuadrant();
            frameParcel.formatType = property.getFormat();
            ByteBuffer byteBuffer = frame.getByteBuffer();
            if (byteBuffer != null) {
                // array() throws for a buffer without an accessible backing array; the catch below
                // then yields null.
                frameParcel.bytes = byteBuffer.array();
            }
            frameParcel.bitmap = frame.getBitmap();
            return frameParcel;
        } catch (Exception e) {
            Log.e("SDK_TISR_Analyzer", e.getMessage());
            return null;
        }
    }
    /**
     * Binds and initializes the shared TisrAnalyzer on every call. A non-zero initialize result
     * is only logged, and the analyzer is returned anyway.
     */
    protected static synchronized MLTextImageSuperResolutionAnalyzer create(
            MLApplication application) {
        MLTextImageSuperResolutionAnalyzer analyzer = new MLTextImageSuperResolutionAnalyzer(application);
        TisrAnalyzer.getInstance().bind(application.getContext());
        Bundle bundle = application.getOptions();
        // The value joins the feature name and version with a colon, and it travels in every
        // options parcel built later from this bundle.
        bundle.putString("com.huawei.hms.client.service.name:ml-computer-vision",
                "ml-computer-vision-" + "textimagesuperresolution" + ":" + "3.7.0.301");
        options = bundle;
        TISROptionsParcel optionsParcel = new TISROptionsParcel(options);
        // Any non-zero result counts as failure.
        if (TisrAnalyzer.getInstance().initialize(optionsParcel) != 0) {
            SafeLog.error("SDK_TISR_Analyzer", "Initial failed.");
        }
        return analyzer;
    }

    private static final MLTextImageSuperResolution toResult(TISRResultParcel resultParcel) throws MLException {
        // A missing result becomes MLException code 2 instead of a result with a null bitmap.
        if (resultParcel == null) {
            throw new MLException("Image super resolution failed due to no result.", 2);
        }
        return new MLTextImageSuperResolution(resultParcel.bitmap);
    }

    @Override
    @KeepOriginal
    public SparseArray<MLTextImageSuperResolution> analyseFrame(MLFrame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("Missing frame.");
        }
        frame.prepare();
        // The converted frame, not the caller's frame, is what gets turned into a parcel.
        MLFrame targetFrame = frame.convert(false, true);
        TISROptionsParcel parcel = new TISROptionsParcel(options);
        // Stays empty when detection fails with MLException. On success the result is stored under
        // key 0.
        SparseArray<MLTextImageSuperResolution> result = new SparseArray<>();
        TISRResultParcel resultParcel;

        try {
            resultParcel = TisrAnalyzer.getInstance().detect(application.getContext(), toFrameParcel(targetFrame), parcel);
            result.put(0, toResult(resultParcel));
        } catch (MLException e) {
            SafeLog.error("SDK_TISR_Analyzer", e.getMessage());
        }
        return result;
    }

    @KeepOriginal
    public Task<MLTextImageSuperResolution> asyncAnalyseFrame(MLFrame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("Missing frame.");
        }
        frame.prepare();
        // Preparation and conversion happen on the calling thread, and only the detection runs in
        // the background.
        MLFrame targetFrame = frame.convert(false, true);
        return Tasks.callInBackground(new Callable<MLTextImageSuperResolution>() {
            @Override
            public MLTextImageSuperResolution call() throws Exception {

                // The options are read when the task runs, so a create that happens in between
                // changes the options used.
                TISROptionsParcel parcel = new TISROptionsParcel(options);
                TISRResultParcel resultParcel = TisrAnalyzer.getInstance().detect(application.getContext(),
                        toFrameParcel(targetFrame), parcel);
                // The MLException from toResult is thrown out of call rather than logged here.
                return toResult(resultParcel);
            }
        });
    }

    @KeepOriginal
    public void stop() {
        // Closes the engine singleton shared by all analyzers, not one belonging to this analyzer.
        TisrAnalyzer.getInstance().close(application.getContext());
    }

}
