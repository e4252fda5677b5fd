/*
 * Carries one image frame (width, height, a format code, a rotation, a Bitmap and a raw byte
 * array) across a Binder call. writeToParcel wraps the six fields in an object header under ids 2
 * to 7. The protected Parcel constructor, reached through CREATOR, reads them back under the same
 * ids.
 */
package com.huawei.hms.mlkit.imagesuperresolution.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * The frame to detect.
 */
public class IsrFrameParcel extends AbstractSafeParcelable {
    /**
     * Used by the delegate's onTransact to rebuild a frame, but only after the presence flag read
     * from the incoming Parcel is nonzero.
     */
    public static final Parcelable.Creator<IsrFrameParcel> CREATOR = new Parcelable.Creator<IsrFrameParcel>() {
        @Override
        public IsrFrameParcel createFromParcel(Parcel parcel) {
            return new IsrFrameParcel(parcel);
        }

        @Override
        public IsrFrameParcel[] newArray(int i) {
            return new IsrFrameParcel[i];
        }
    };

    public int width;

    public int height;

    public int format;

    public int rotation;

    public Bitmap bitmap;

    public byte[] imageData;

    /**
     * Leaves every field at its Java default (0 or null); callers fill the public fields before
     * passing the frame to detect.
     */
    public IsrFrameParcel() {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelWriter writer = new ParcelWriter(out);
        // start marks where the header was opened so finishObjectHeader can close it, so every
        // field write must sit between the two calls.
        int start = writer.beginObjectHeader();
        // Ids 2 to 7 key the fields, and the constructor below reads each field under the same id,
        // so renumbering one side alone breaks decoding.
        writer.writeInt(2, this.width);
        writer.writeInt(3, this.height);
        writer.writeInt(4, this.format);
        writer.writeInt(5, this.rotation);
        writer.writeParcelable(6, this.bitmap, flags, false);
        writer.writeByteArray(7, this.imageData, false);
        writer.finishObjectHeader(start);
    }

    protected IsrFrameParcel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        this.width = reader.readInt(2, 0);
        this.height = reader.readInt(3, 0);
        this.format = reader.readInt(4, 0);
        this.rotation = reader.readInt(5, 0);
        this.bitmap = reader.readParcelable(6, Bitmap.CREATOR, null);
        this.imageData = reader.createByteArray(7, null);
        // finish closes reading, matching the header closed by finishObjectHeader on the writing
        // side.
        reader.finish();
    }

}
