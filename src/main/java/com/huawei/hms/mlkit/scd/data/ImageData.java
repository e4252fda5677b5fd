/*
 * Holds one image frame (raw bytes, size, timestamp, format code, stride, rotation and an optional
 * Bitmap) for scene detection. Callers build it only through createFromFrame, which may reject the
 * input and otherwise calls the private constructor to copy the byte array. getBuffer hands back a
 * further copy, so callers never share the stored array; the Bitmap is kept and returned by
 * reference.
 */
package com.huawei.hms.mlkit.scd.data;

import android.graphics.Bitmap;
import android.util.Log;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.Arrays;

@KeepOriginal
public class ImageData {

    private byte[] buffer;

    private int width;

    private int height;

    private long timeStamp;

    private int format;

    private int stride;

    private int rotation;

    private Bitmap bitmap;

    private static final String TAG = "ImageData";

    /**
     * A null array leaves buffer null. getBuffer later turns that into an empty array, so no
     * getter ever returns null bytes.
     */
    private ImageData(byte[] data, int width, int height, long timeStamp, int format, int stride, int rotation, Bitmap bitmap) {
        if (data != null) {
            this.buffer = Arrays.copyOf(data, data.length);
        }
        this.width = width;
        this.height = height;
        this.timeStamp = timeStamp;
        this.format = format;
        this.stride = stride;
        this.rotation = rotation;
        this.bitmap = bitmap;
    }

    public static ImageData createFromFrame(byte[] data, int width, int height, long timeStamp, int format, int stride, int rotation, Bitmap bitmap) {
        // Only format value 1 needs bytes. Any other format is accepted with null data, and the
        // object then reports an empty buffer.
        if (data == null && format == 1) {
            Log.e(TAG, "Create ImageData failed, byte array is null!");
            return null;
        }
        return new ImageData(data,  width,  height,  timeStamp,  format,  stride,  rotation,  bitmap);
    }

    /**
     * Each call allocates a new copy, so changes to the returned array do not reach this object.
     */
    public byte[] getBuffer() {
        if (buffer == null) {
            return new byte[0];
        }
        return Arrays.copyOf(buffer, buffer.length);
    }

    public Bitmap getBitmap() {
        return bitmap;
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

    public int getStride() {
        return stride;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getWidth() {
        return width;
    }
}
