/*
 * Holds one image frame for detection and carries it between processes: a byte array, width,
 * height, rotation, format, timestamp, mode and a Bitmap. writeToParcel stores each field under
 * its own numeric id, 2 through 9, inside an object header. The Parcel constructor reads the same
 * ids back, using null or zero as the given default values.
 */
package com.huawei.hms.mlkit.scd.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * ScdFrameParcel
 */
public class ScdFrameParcel extends AbstractSafeParcelable {
    /**
     * The delegate stub uses this to rebuild the frame argument of an incoming detect call.
     */
    public static final Parcelable.Creator<ScdFrameParcel> CREATOR = new Parcelable.Creator<ScdFrameParcel>() {
        @Override // android.os.Parcelable.Creator
        public ScdFrameParcel createFromParcel(Parcel parcel) {
            return new ScdFrameParcel(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ScdFrameParcel[] newArray(int size) {
            return new ScdFrameParcel[size];
        }
    };
    public byte[] frameData;
    public int width;
    public int height;
    public int rotation;
    public int format;
    public long timestamp;
    public int mode;
    public Bitmap bitmap;

    @Override // com.huawei.hms.base.common.AbstractSafeParcelable
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // The returned header position is needed by finishObjectHeader to close the object, so
        // every field write must come between the two calls.
        int header = writer.beginObjectHeader();
        writer.writeByteArray(2, this.frameData, false);
        writer.writeInt(3, this.width);
        writer.writeInt(4, this.height);
        writer.writeInt(5, this.rotation);
        writer.writeInt(6, this.format);
        writer.writeLong(7, this.timestamp);
        writer.writeInt(8, this.mode);
        writer.writeParcelable(9, this.bitmap, flags, false);
        writer.finishObjectHeader(header);
    }

    public ScdFrameParcel() {
    }

    /**
     * Each id must match writeToParcel. Id 9 is read with Bitmap.CREATOR to restore the bitmap
     * written by writeParcelable.
     */
    protected ScdFrameParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.frameData = reader.createByteArray(2, null);
        this.width = reader.readInt(3, 0);
        this.height = reader.readInt(4, 0);
        this.rotation = reader.readInt(5, 0);
        this.format = reader.readInt(6, 0);
        this.timestamp = reader.readLong(7, 0L);
        this.mode = reader.readInt(8, 0);
        this.bitmap = reader.readParcelable(9, Bitmap.CREATOR, null);
        reader.finish();
    }
}
