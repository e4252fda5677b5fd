/*
 * Carries one detected object across a Parcel. Category and confidence are boxed and may be null,
 * so writeToParcel stores each one as a presence flag followed by a value, with 0 when the value
 * is absent. The Parcel constructor reads the value only when its flag is true, so null survives
 * the round trip.
 */
package com.huawei.hms.ml.common.object;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * One detected object: its bounds, its category (null when not classified), its confidence and
 * its raw type (0 unknown, 1 to 6).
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

    public Rect bounds;

    public Integer category;

    public Float confidence;

    public int type;

    public ObjectDetectorParcel(Rect bounds, Integer category, Float confidence, int type) {
        this.bounds = bounds;
        this.category = category;
        this.confidence = confidence;
        this.type = type;
    }

    private ObjectDetectorParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.bounds = reader.readParcelable(2, Rect.CREATOR, null);
        // A null category is written as false under id 3 and 0 under id 4, and it comes back here
        // as null, not 0. A category of 7 is written as true and 7 and comes back as 7.
        this.category = reader.readBoolean(3, false) ? reader.readInt(4, 0) : null;
        this.confidence = reader.readBoolean(5, false) ? reader.readFloat(6, 0f) : null;
        this.type = reader.readInt(7, 0);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int header = writer.beginObjectHeader();
        writer.writeParcelable(2, bounds, flags, false);
        writer.writeBoolean(3, category != null);
        // The null check guards the unboxing, since unboxing a null Integer would throw
        // NullPointerException.
        writer.writeInt(4, category != null ? category : 0);
        writer.writeBoolean(5, confidence != null);
        writer.writeFloat(6, confidence != null ? confidence : 0f);
        writer.writeInt(7, type);
        writer.finishObjectHeader(header);
    }
}
