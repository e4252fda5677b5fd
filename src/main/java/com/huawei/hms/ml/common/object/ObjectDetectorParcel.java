package com.huawei.hms.ml.common.object;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * One detected object: a its bounds, b its category (null when not classified), c its confidence,
 * d its raw type (0 unknown, 1 to 6).
 */
public class ObjectDetectorParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ObjectDetectorParcel> CREATOR = new Parcelable.Creator<ObjectDetectorParcel>() {
        @Override
        public ObjectDetectorParcel createFromParcel(Parcel parcel) {
            return new ObjectDetectorParcel(parcel);
        }

        @Override
        public ObjectDetectorParcel[] newArray(int size) {
            return new ObjectDetectorParcel[size];
        }
    };

    public Rect a;

    public Integer b;

    public Float c;

    public int d;

    public ObjectDetectorParcel(Rect bounds, Integer category, Float confidence, int type) {
        this.a = bounds;
        this.b = category;
        this.c = confidence;
        this.d = type;
    }

    private ObjectDetectorParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.a = reader.readParcelable(2, Rect.CREATOR, null);
        this.b = reader.readBoolean(3, false) ? reader.readInt(4, 0) : null;
        this.c = reader.readBoolean(5, false) ? reader.readFloat(6, 0f) : null;
        this.d = reader.readInt(7, 0);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int header = writer.beginObjectHeader();
        writer.writeParcelable(2, a, flags, false);
        writer.writeBoolean(3, b != null);
        writer.writeInt(4, b != null ? b : 0);
        writer.writeBoolean(5, c != null);
        writer.writeFloat(6, c != null ? c : 0f);
        writer.writeInt(7, d);
        writer.finishObjectHeader(header);
    }
}
