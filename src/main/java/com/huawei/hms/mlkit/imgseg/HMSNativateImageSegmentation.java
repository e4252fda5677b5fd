package com.huawei.hms.mlkit.imgseg;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.huawei.hms.ml.common.imgseg.ImageSegmentationDetectorFrameParcel;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationDetectorParcel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.cylevio.SafeLog;

/**
 * The native image segmentation engine: init loads the model, detect segments a frame, destroy
 * releases the engine and clearModel drops the model bytes.
 */
public class HMSNativateImageSegmentation {
    private static final String TAG = "HMSNativateImageSegmentation";

    private static final String MODEL_ASSET = "imagesegmentation.ms";

    private byte[] model;

    public HMSNativateImageSegmentation(Context context) {
        try {
            System.loadLibrary("imagesegmentation");
        } catch (UnsatisfiedLinkError e) {
            SafeLog.error(TAG, "loadLibrary failed. UnsatisfiedLinkError e: " + e);
        }
    }

    /**
     * Loads the model asset; false when it cannot be read or the engine refuses it.
     */
    public boolean init(AssetManager assets, int modelType, boolean accurate) {
        try (InputStream in = assets.open(MODEL_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
            model = out.toByteArray();
        } catch (IOException e) {
            SafeLog.error(TAG, "Load model error with IOException.");
            return false;
        }
        return loadModel(model, modelType, accurate);
    }

    public ImageSegmentationDetectorParcel detect(ImageSegmentationDetectorFrameParcel frame, int accurate, int modelType,
            int scene, int timeType, int bigMode) {
        return process(frame.bitmap, frame.bytes, frame.width, frame.height, accurate, modelType, scene, timeType, bigMode);
    }

    public void destroy() {
        releaseModel();
    }

    public void clearModel() {
        model = null;
    }

    private native boolean loadModel(byte[] model, int modelType, boolean accurate);

    /**
     * Segments the bitmap, or the NV21 bytes when there is no bitmap; null on failure.
     */
    private native ImageSegmentationDetectorParcel process(Bitmap bitmap, byte[] nv21, int width, int height,
            int accurate, int modelType, int scene, int timeType, int bigMode);

    private native void releaseModel();
}
