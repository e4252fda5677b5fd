/*
 * Carries labeling options across a Parcel. The public constructor fills the two fields directly.
 * writeToParcel writes them inside an object header under ids 2 and 3, and CREATOR rebuilds an
 * instance through the private Parcel constructor, which reads the same ids back.
 */
package com.huawei.hms.ml.common.label;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * Labeling options: the lowest confidence a label may have, and the caller's option bundle.
 */
public class ImageLabelerOptionsParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ImageLabelerOptionsParcel> CREATOR =
            new Parcelable.Creator<ImageLabelerOptionsParcel>() {
                @Override
                public ImageLabelerOptionsParcel createFromParcel(Parcel parcel) {
                    return new ImageLabelerOptionsParcel(parcel);
                }

                @Override
                public ImageLabelerOptionsParcel[] newArray(int size) {
                    return new ImageLabelerOptionsParcel[size];
                }
            };

    public float confidenceThreshold;

    public Bundle bundle;

    public ImageLabelerOptionsParcel(float confidenceThreshold, Bundle bundle) {
        this.confidenceThreshold = confidenceThreshold;
        this.bundle = bundle;
    }

    /**
     * Reads each field by its id, so the ids here must match writeToParcel. The reader is handed
     * 0f as the fallback for the threshold and null for the bundle.
     */
    private ImageLabelerOptionsParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.confidenceThreshold = reader.readFloat(2, 0f);
        this.bundle = reader.readBundle(3, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // The header position returned here must be passed to finishObjectHeader after every field
        // is written.
        int header = writer.beginObjectHeader();
        writer.writeFloat(2, confidenceThreshold);
        writer.writeBundle(3, bundle, false);
        writer.finishObjectHeader(header);
    }
}
