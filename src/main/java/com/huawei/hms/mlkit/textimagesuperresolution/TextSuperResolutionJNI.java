package com.huawei.hms.mlkit.textimagesuperresolution;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.Map;

import app.cylevio.SafeLog;

/**
 * The native text super-resolution engine. Every call returns 0 on success.
 */
@KeepOriginal
public class TextSuperResolutionJNI {
    private static final String TAG = "TextSuperResolutionJNI";

    /**
     * False when the library cannot be loaded; the native calls would then throw
     * UnsatisfiedLinkError.
     */
    public boolean loadLibrary() {
        try {
            System.loadLibrary("textsuperresolution");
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
     * Upscales the NV21 input into output three times.
     */
    public native int superResolutionProcess(Map<String, String> config, ImageData input, ImageData output);

    public native int destroyInstance();
}
