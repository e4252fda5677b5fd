package com.huawei.hms.ml.common.label;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * One label: b its text, c its confidence.
 */
public class ImageLabelParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ImageLabelParcel> CREATOR = new Parcelable.Creator<ImageLabelParcel>() {
        @Override
        public ImageLabelParcel createFromParcel(Parcel parcel) {
            return new ImageLabelParcel(parcel);
        }

        @Override
        public ImageLabelParcel[] newArray(int size) {
            return new ImageLabelParcel[size];
        }
    };

    public String b;

    public Float c;

    public ImageLabelParcel(String text, Float confidence) {
        this.b = text;
        this.c = confidence;
    }

    private ImageLabelParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.b = reader.createString(2, null);
        this.c = reader.readFloat(3, 0f);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int header = writer.beginObjectHeader();
        writer.writeString(2, b, false);
        writer.writeFloat(3, c);
        writer.finishObjectHeader(header);
    }
}
