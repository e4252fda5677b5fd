package com.huawei.hms.mlkit.scd;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlkit.scd.data.ImageData;
import com.huawei.hms.mlkit.scd.data.MLSceneDetection;

import java.io.IOException;

import app.cylevio.SafeLog;

@KeepOriginal
public class SceneDetectionJNI {
    private static final String TAG = SceneDetectionJNI.class.getSimpleName();

    /**
     * Holds the handle from create and stays 0 until init runs, and again after destroyInstance.
     * detect and destroyInstance pass it unchanged, so they must follow init.
     */
    private long mNativeObject;

    /**
     * Frees the native detector and then resets the handle to 0, so the freed handle is not passed
     * on again.
     */
    public void destroyInstance() {
        destroy(mNativeObject);
        mNativeObject = 0;
    }

    public int detect(ImageData imageData, MLSceneDetection sceneDetection) {
        return processData(mNativeObject, imageData, sceneDetection);
    }

    /**
     * The handle from create is stored and also returned, so initialize can check it for 0.
     */
    public long init(String modelPath) throws IOException {
        mNativeObject = create(modelPath);
        return mNativeObject;
    }

    /**
     * A load failure is only logged; the later native calls are then the first to fail, throwing
     * UnsatisfiedLinkError.
     */
    public void loadLibrary() {
        try {
            System.loadLibrary("detectjni");
        } catch (UnsatisfiedLinkError e) {
            SafeLog.error(TAG, "loadLibrary failed. UnsatisfiedLinkError e: " + e);
        }
    }

    private static native long create(String modelPath) throws IllegalArgumentException, IOException;

    private static native void destroy(long nativeObject);

    /**
     * Instance method, unlike create and destroy; the native side fills sceneDetection in place
     * and returns a result code.
     */
    private native int processData(long nativeObject, ImageData imageData, MLSceneDetection sceneDetection);
}
