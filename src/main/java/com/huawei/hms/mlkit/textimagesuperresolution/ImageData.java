/*
 * Mutable image holder that the super-resolution code fills before calling the native engine, or
 * that the native engine fills as output. setImageData always records width, height, rotation and
 * format, then stores a copy of the bytes only if their length fits the format: JPEG needs w*h*4
 * bytes and NV21 needs w*h*1.5. If the input is rejected, the previous buffer stays, null at
 * first, and getBuffer then returns an empty array; padFrame treats that as failure.
 */
package com.huawei.hms.mlkit.textimagesuperresolution;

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


    public byte[] getBuffer() {
        if (buffer == null) {
            return new byte[0];
        }
        return Arrays.copyOf(buffer, buffer.length);
    }

    /**
     * The size fields are set before validation, so a rejected call still overwrites width,
     * height, rotation and format.
     */
    public void setImageData(byte[] data, int width, int height, int rotation, int format) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;

        if (data == null) {
            SafeLog.error(TAG, "Create ImageData failed, byte array is null!");
            return;
        }

        // byte[] 解析为bitmap 的时候，w*h*4 = byte数组长度
        if (format == ImageFormat.JPEG && width * height * 4 != data.length) {
            SafeLog.error(TAG, "Create ImageData failed, byte array not equal w * h * 4!");
            return;
        }

        // byte[] 解析为bitmap 的时候，w*h = byte数组长度 / 1.5
        if (format == ImageFormat.NV21 && (Math.abs(width * height * 1.5 - data.length) >= 0.1)) {
            SafeLog.error(TAG, "Create ImageData failed, byte array not equal w * h * 1.5!");
            SafeLog.error(TAG, "width:" + width + " height:" + height + " bytes:" + data.length);
            return;
        }

        // Stores a private copy, so the caller may reuse its array afterwards.
        this.buffer = Arrays.copyOf(data, data.length);
    }

    public int getFormat() {
        return format;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getWidth() {
        return width;
    }
}
