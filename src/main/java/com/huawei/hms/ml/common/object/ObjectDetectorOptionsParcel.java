/*
 * Carries object detection options across a Parcel. The constructor fills the four fields, and
 * writeToParcel writes them under ids 2 to 5 inside an object header. CREATOR rebuilds an instance
 * through the private Parcel constructor, which reads the same ids in the same order.
 */
package com.huawei.hms.ml.common.object;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * Object detection options: the analyzer type (2 for mode 0, else 1), whether objects are
 * classified, whether several objects are reported, and the caller's option bundle.
 */
public class ObjectDetectorOptionsParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ObjectDetectorOptionsParcel> CREATOR =
            new Parcelable.Creator<ObjectDetectorOptionsParcel>() {
                @Override
                public ObjectDetectorOptionsParcel createFromParcel(Parcel parcel) {
                    return new ObjectDetectorOptionsParcel(parcel);
                }

                @Override
                public ObjectDetectorOptionsParcel[] newArray(int size) {
                    return new ObjectDetectorOptionsParcel[size];
                }
            };

    public int analyzerType;

    public boolean classification;

    public boolean multipleObjects;

    public Bundle bundle;

    /**
     * Stores the values as given and does no mapping from mode to analyzer type, so callers must
     * pass 2 or 1 themselves.
     */
    public ObjectDetectorOptionsParcel(int analyzerType, boolean classification, boolean multipleObjects, Bundle bundle) {
        this.analyzerType = analyzerType;
        this.classification = classification;
        this.multipleObjects = multipleObjects;
        this.bundle = bundle;
    }

    private ObjectDetectorOptionsParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        // The analyzer type falls back to 1, the value for any mode other than 0. Both booleans
        // fall back to false and the bundle to null.
        this.analyzerType = reader.readInt(2, 1);
        this.classification = reader.readBoolean(3, false);
        this.multipleObjects = reader.readBoolean(4, false);
        this.bundle = reader.readBundle(5, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int header = writer.beginObjectHeader();
        writer.writeInt(2, analyzerType);
        writer.writeBoolean(3, classification);
        writer.writeBoolean(4, multipleObjects);
        // The bundle is the last field, under id 5. A new field needs a new id on both the writing
        // and the reading side.
        writer.writeBundle(5, bundle, false);
        writer.finishObjectHeader(header);
    }
}
