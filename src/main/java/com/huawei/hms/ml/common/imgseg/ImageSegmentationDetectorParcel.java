/*
 * Carries a segmentation result back from the service. writeToParcel writes the mask bytes and
 * three bitmaps under field ids 2 to 5 inside an object header. The private constructor, reached
 * through CREATOR, reads the same ids with null defaults. The stub sends a result with
 * writeTypedObject, and the proxy's detect rebuilds it through this CREATOR, so both sides must
 * keep the ids and their order in step.
 */
package com.huawei.hms.ml.common.imgseg;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * A segmentation: the per-pixel mask bytes (1 foreground, 0 background), the foreground image,
 * the mask bitmap and the confidence bitmap.
 */
public class ImageSegmentationDetectorParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ImageSegmentationDetectorParcel> CREATOR =
            new Parcelable.Creator<ImageSegmentationDetectorParcel>() {
                @Override
                public ImageSegmentationDetectorParcel createFromParcel(Parcel parcel) {
                    return new ImageSegmentationDetectorParcel(parcel);
                }

                @Override
                public ImageSegmentationDetectorParcel[] newArray(int size) {
                    return new ImageSegmentationDetectorParcel[size];
                }
            };

    public byte[] maskBytes;

    public Bitmap foreground;

    public Bitmap mask;

    public Bitmap confidence;

    /**
     * The service builds a result with this constructor, filling all four parts at once.
     */
    public ImageSegmentationDetectorParcel(byte[] maskBytes, Bitmap foreground, Bitmap mask, Bitmap confidence) {
        this.maskBytes = maskBytes;
        this.foreground = foreground;
        this.mask = mask;
        this.confidence = confidence;
    }

    private ImageSegmentationDetectorParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        // The ids here must match writeToParcel: 2 for mask bytes, 3 for foreground, 4 for mask
        // and 5 for confidence.
        this.maskBytes = reader.createByteArray(2, null);
        this.foreground = reader.readParcelable(3, Bitmap.CREATOR, null);
        this.mask = reader.readParcelable(4, Bitmap.CREATOR, null);
        this.confidence = reader.readParcelable(5, Bitmap.CREATOR, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // The header position is kept so that finishObjectHeader can close the object after the
        // last field.
        int header = writer.beginObjectHeader();
        writer.writeByteArray(2, maskBytes, false);
        writer.writeParcelable(3, foreground, flags, false);
        writer.writeParcelable(4, mask, flags, false);
        writer.writeParcelable(5, confidence, flags, false);
        writer.finishObjectHeader(header);
    }
}
