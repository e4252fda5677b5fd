package com.huawei.hms.ml.common.label;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * A frame to label: a width, b height, c timestamp, d format (17 for NV21), e quadrant, f pixels.
 */
public class ImageLabelerFrameParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ImageLabelerFrameParcel> CREATOR =
            new Parcelable.Creator<ImageLabelerFrameParcel>() {
                @Override
                public ImageLabelerFrameParcel createFromParcel(Parcel parcel) {
                    return new ImageLabelerFrameParcel(parcel);
                }

                @Override
                public ImageLabelerFrameParcel[] newArray(int size) {
                    return new ImageLabelerFrameParcel[size];
                }
            };

    public int a;

    public int b;

    public long c;

    public int d;

    public int e;

    public byte[] f;

    public ImageLabelerFrameParcel() {
    }

    private ImageLabelerFrameParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.a = reader.readInt(2, 0);
        this.b = reader.readInt(3, 0);
        this.c = reader.readLong(4, 0L);
        this.d = reader.readInt(5, 0);
        this.e = reader.readInt(6, 0);
        this.f = reader.createByteArray(7, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int header = writer.beginObjectHeader();
        writer.writeInt(2, a);
        writer.writeInt(3, b);
        writer.writeLong(4, c);
        writer.writeInt(5, d);
        writer.writeInt(6, e);
        writer.writeByteArray(7, f, false);
        writer.finishObjectHeader(header);
    }
}
