package com.huawei.hms.mlkit.imagesuperresolution;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.Map;

import app.cylevio.SafeLog;

/**
 * The native super-resolution engine. Every call returns 0 on success.
 */
@KeepOriginal
public class SuperResolutionJNI {
    private static final String TAG = "SuperResolutionJNI";

    /**
     * False when the library cannot be loaded; the native calls would then throw
     * UnsatisfiedLinkError.
     */
    public boolean loadLibrary() {
        try {
            System.loadLibrary("superresolution");
            return true;
        } catch (UnsatisfiedLinkError e) {
            SafeLog.error(TAG, "loadLibrary failed. UnsatisfiedLinkError e: " + e);
            return false;
        }
    }

    /**
     * Loads the model named modelName from the first dataLen bytes of modelData.
     */
    public native int createInstance(String modelName, byte[] modelData, int dataLen);

    /**
     * Upscales the NV21 input into output by the model's scale.
     */
    public native int superResolutionProcess(Map<String, String> config, ImageData input, ImageData output);

    public native int destroyInstance();
}
