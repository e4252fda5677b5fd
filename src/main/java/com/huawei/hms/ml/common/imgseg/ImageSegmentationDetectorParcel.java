package com.huawei.hms.ml.common.imgseg;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * A segmentation: a the per-pixel mask bytes (1 foreground, 0 background), b the foreground
 * image, c the mask bitmap, d the confidence bitmap.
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

    public byte[] a;

    public Bitmap b;

    public Bitmap c;

    public Bitmap d;

    public ImageSegmentationDetectorParcel(byte[] mask, Bitmap foreground, Bitmap maskBitmap, Bitmap confidence) {
        this.a = mask;
        this.b = foreground;
        this.c = maskBitmap;
        this.d = confidence;
    }

    private ImageSegmentationDetectorParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.a = reader.createByteArray(2, null);
        this.b = reader.readParcelable(3, Bitmap.CREATOR, null);
        this.c = reader.readParcelable(4, Bitmap.CREATOR, null);
        this.d = reader.readParcelable(5, Bitmap.CREATOR, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int header = writer.beginObjectHeader();
        writer.writeByteArray(2, a, false);
        writer.writeParcelable(3, b, flags, false);
        writer.writeParcelable(4, c, flags, false);
        writer.writeParcelable(5, d, flags, false);
        writer.finishObjectHeader(header);
    }
}
