/*
 * Carries one segmentation output: the raw mask bytes, a foreground bitmap, and mask and
 * confidence bitmaps, all held in public mutable fields.
 */
package ml.segmentation;

import android.graphics.Bitmap;

public class SegmentationResult {
    public byte[] rawData;
    public Bitmap bitmap;
    public Bitmap mask;
    public Bitmap confidence;

    /**
     * While this is null, empty() builds a fresh all-null result on each call; once it is set,
     * every empty() call returns this same object.
     */
    public static SegmentationResult emptyInstance;

    public static SegmentationResult empty() {
        if(emptyInstance == null)
            return new SegmentationResult(null, null, null);
        else
            return emptyInstance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns a copy, so changes a caller makes to the array do not reach the stored bytes; the
     * public field still exposes the original.
     */
    public byte[] getRawData() {
        return rawData == null ? null : rawData.clone();
    }

    /**
     * Leaves confidence null.
     */
    public SegmentationResult(byte[] rawData, Bitmap bitmap, Bitmap mask)
    {
        this(rawData, bitmap, mask, null);
    }

    public SegmentationResult(byte[] rawData, Bitmap bitmap, Bitmap mask, Bitmap confidence)
    {
        this.rawData =rawData;
        this.bitmap = bitmap;
        this.mask = mask;
        this.confidence = confidence;
    }
}
