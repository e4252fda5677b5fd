/*
 * Holds the options sent with initialize and detect: an extras Bundle and a float scale factor.
 * writeToParcel stores them under ids 2 and 3 inside an object header, and the Parcel constructor,
 * used by CREATOR, reads them back under the same ids.
 */
package com.huawei.hms.mlkit.imagesuperresolution.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class IsrOptionsParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<IsrOptionsParcel> CREATOR = new Parcelable.Creator<IsrOptionsParcel>() {
        @Override
        public IsrOptionsParcel createFromParcel(Parcel parcel) {
            return new IsrOptionsParcel(parcel);
        }

        @Override
        public IsrOptionsParcel[] newArray(int i) {
            return new IsrOptionsParcel[i];
        }
    };

    public Bundle extras;

    /**
     * Scale factor
     */
    public float scaleFactor;

    /**
     * Stores both values as given; extras is not copied here and may be null.
     */
    public IsrOptionsParcel(Bundle extras, float scaleFactor) {
        this.extras = extras;
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelWriter writer = new ParcelWriter(out);
        int start = writer.beginObjectHeader();
        writer.writeBundle(2, this.extras, true);
        writer.writeFloat(3, this.scaleFactor);
        writer.finishObjectHeader(start);
    }

    public IsrOptionsParcel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        this.extras = reader.readBundle(2, null);
        // Id 3 must match the id used by writeFloat above; 1.0f is passed as the second argument
        // here, where the frame's int reads pass 0.
        this.scaleFactor = reader.readFloat(3, 1.0f);
        reader.finish();
    }
}
