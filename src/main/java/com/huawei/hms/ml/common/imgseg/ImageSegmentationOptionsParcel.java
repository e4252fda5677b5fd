package com.huawei.hms.ml.common.imgseg;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * Segmentation options: a model type, b accurate, c scene category, d the caller's option bundle,
 * e big-image mode.
 */
public class ImageSegmentationOptionsParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ImageSegmentationOptionsParcel> CREATOR =
            new Parcelable.Creator<ImageSegmentationOptionsParcel>() {
                @Override
                public ImageSegmentationOptionsParcel createFromParcel(Parcel parcel) {
                    return new ImageSegmentationOptionsParcel(parcel);
                }

                @Override
                public ImageSegmentationOptionsParcel[] newArray(int size) {
                    return new ImageSegmentationOptionsParcel[size];
                }
            };

    public int a;

    public boolean b;

    public int c;

    public Bundle d;

    public int e;

    public ImageSegmentationOptionsParcel(int mode, boolean exact, int category, Bundle bundle, int bigMode) {
        this.a = mode;
        this.b = exact;
        this.c = category;
        this.d = bundle;
        this.e = bigMode;
    }

    private ImageSegmentationOptionsParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.a = reader.readInt(2, 0);
        this.b = reader.readBoolean(3, true);
        this.c = reader.readInt(4, 0);
        this.d = reader.readBundle(5, null);
        this.e = reader.readInt(6, 0);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int header = writer.beginObjectHeader();
        writer.writeInt(2, a);
        writer.writeBoolean(3, b);
        writer.writeInt(4, c);
        writer.writeBundle(5, d, false);
        writer.writeInt(6, e);
        writer.finishObjectHeader(header);
    }
}
