/*
 * Declares the native entry points of the document correction library and loads the library once,
 * when the class initializes. A failed load is only logged, so the class still loads and the first
 * native call throws UnsatisfiedLinkError instead.
 */
package com.huawei.hms.mlkit.dsc;

import android.graphics.Bitmap;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import app.cylevio.SafeLog;

@KeepOriginal
public class DocumentSkewCorrectionJNI {
    public static final String TAG = "DocumentSkewCorrectionJNI";

    public static native int createInstance(byte[] modelData, int dataLen, int type);

    public static native int destroyInstance();

    /**
     * Fills result with four x/y corner pairs; callers read result only when this returns true.
     */
    public static native boolean findBorders(Bitmap bitmap, int width, int height, int[] result);

    public static native Bitmap refineImage(int[] position, Bitmap bitmap, int width, int height);

    static {
        try {
            System.loadLibrary("mldocrefine");
        } catch (UnsatisfiedLinkError e) {
            SafeLog.error(TAG, "load mldocrefine.so failed:  " + e.getMessage());
        }
    }
}
