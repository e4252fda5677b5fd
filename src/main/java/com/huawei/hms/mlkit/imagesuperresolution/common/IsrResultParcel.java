package com.huawei.hms.mlkit.imagesuperresolution.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * Transfer image data processed by the API.
 */
public class IsrResultParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<IsrResultParcel> CREATOR = new Parcelable.Creator<IsrResultParcel>() {
        @Override
        public IsrResultParcel createFromParcel(Parcel parcel) {
            return new IsrResultParcel(parcel);
        }

        @Override
        public IsrResultParcel[] newArray(int i) {
            return new IsrResultParcel[i];
        }
    };

    /**
     * Processed image data.
     */
    public final Bitmap bitmap;

    /**
     * Status code returned after the algorithm is invoked.
     */
    public final int status;

    /**
     * Constructor, which is used to transfer the processed image data.
     *
     * @param bitmap Processed image data.
     * @param status Status code returned after the algorithm is invoked.
     */
    public IsrResultParcel(Bitmap bitmap, int status) {
        this.bitmap = bitmap;
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelWriter writer = new ParcelWriter(out);
        int start = writer.beginObjectHeader();
        // Ids 2 and 3 must match the ids read in the Parcel constructor. The bitmap may be null.
        writer.writeParcelable(2, this.bitmap, flags, false);
        writer.writeInt(3, this.status);
        writer.finishObjectHeader(start);
    }

    /**
     * Rebuilds a result written by writeToParcel. A missing bitmap reads as null.
     */
    public IsrResultParcel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        this.bitmap = reader.readParcelable(2, Bitmap.CREATOR, null);
        // A parcel without a status field yields 1, not 0, so a missing status is never read as
        // the same value as an explicit 0.
        this.status = reader.readInt(3, 1);
        reader.finish();
    }
}
