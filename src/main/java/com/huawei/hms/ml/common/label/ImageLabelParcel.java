/*
 * One label crossing the binder: its text under field id 2 and its confidence under id 3. Both are
 * written inside an object header and rebuilt through CREATOR.
 */
package com.huawei.hms.ml.common.label;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * One label: its text and its confidence.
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

    public String text;

    /**
     * The field is a boxed Float, so the primitive 0f default from the reader is autoboxed when
     * assigned.
     */
    public Float confidence;

    public ImageLabelParcel(String text, Float confidence) {
        this.text = text;
        this.confidence = confidence;
    }

    private ImageLabelParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        // A null default is passed for the text and 0f for the confidence.
        this.text = reader.createString(2, null);
        this.confidence = reader.readFloat(3, 0f);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // The header position from beginObjectHeader is the one finishObjectHeader must receive.
        int header = writer.beginObjectHeader();
        writer.writeString(2, text, false);
        writer.writeFloat(3, confidence);
        writer.finishObjectHeader(header);
    }
}
