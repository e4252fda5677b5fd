/*
 * Holds one image's raw bytes with its width, height, rotation and format code, and checks on
 * store that the byte count fits the format.
 */
package com.huawei.hms.mlkit.imagesuperresolution;

import android.graphics.ImageFormat;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.Arrays;

import app.cylevio.SafeLog;

@KeepOriginal
public class ImageData {
    public static final String TAG = "ImageData";

    public byte[] buffer = null;

    public int width = 0;

    public int height = 0;

    public int rotation = 0;

    public int format = 0;

    /**
     * Returns a copy, or an empty array while no buffer has been accepted, so callers test for
     * length 0 to detect a failed store.
     */
    public byte[] getBuffer() {
        if (buffer == null) {
            return new byte[0];
        }

        return Arrays.copyOf(buffer, buffer.length);
    }

    /**
     * Dimensions, rotation and format are stored before the checks, so a rejected buffer still
     * updates them while the previous buffer stays in place.
     */
    public void setImageData(byte[] buffer, int width, int height, int rotation, int format) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
        if (buffer == null) {
            SafeLog.error(TAG, "Create ImageData failed, byte array is null!");
            return;
        }

        if (format == ImageFormat.JPEG && width * height * 4 != buffer.length) {
            SafeLog.error(TAG, "Create ImageData failed, byte array not equal w * h * 4!");
            return;
        }

        // NV21 needs width*height*1.5 bytes, e.g. 6x4 needs 36; the 0.1 tolerance compares that
        // double with the int length.
        if (format == ImageFormat.NV21 && Math.abs(width * height * 1.5 - buffer.length) >= 0.1) {
            SafeLog.error(TAG, "Create ImageData failed, byte array not equal w * h * 1.5!");
            SafeLog.error(TAG, "width:" + width + " height:" + height + " bytes:" + buffer.length);
            return;
        }

        this.buffer = Arrays.copyOf(buffer, buffer.length);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getFormat() {
        return format;
    }
}
