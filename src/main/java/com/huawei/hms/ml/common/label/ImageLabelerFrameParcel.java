/*
 * A camera frame for labeling, sent across the binder. writeToParcel writes six fields under ids 2
 * to 7 inside an object header. The private constructor behind CREATOR reads them back, with 0 or
 * null as each field's default. The two sides must use the same id for each field.
 */
package com.huawei.hms.ml.common.label;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * A frame to label: width, height, timestamp, format (17 for NV21), quadrant and pixels.
 */
public class ImageLabelerFrameParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ImageLabelerFrameParcel> CREATOR =
            new Parcelable.Creator<ImageLabelerFrameParcel>() {
                @Override
                public ImageLabelerFrameParcel createFromParcel(Parcel parcel) {
                    return new ImageLabelerFrameParcel(parcel);
                }

                @Override
                public ImageLabelerFrameParcel[] newArray(int size) {
                    return new ImageLabelerFrameParcel[size];
                }
            };

    public int width;

    public int height;

    public long timestamp;

    public int format;

    public int quadrant;

    public byte[] bytes;

    /**
     * This constructor leaves every field at 0 or null, so the sender sets the public fields
     * before parceling.
     */
    public ImageLabelerFrameParcel() {
    }

    private ImageLabelerFrameParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.width = reader.readInt(2, 0);
        this.height = reader.readInt(3, 0);
        // The timestamp is the one long field; it is read with readLong under id 4, to match
        // writeLong.
        this.timestamp = reader.readLong(4, 0L);
        this.format = reader.readInt(5, 0);
        this.quadrant = reader.readInt(6, 0);
        this.bytes = reader.createByteArray(7, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int header = writer.beginObjectHeader();
        writer.writeInt(2, width);
        writer.writeInt(3, height);
        writer.writeLong(4, timestamp);
        writer.writeInt(5, format);
        writer.writeInt(6, quadrant);
        writer.writeByteArray(7, bytes, false);
        // Completes the object with the position returned by beginObjectHeader, after the last
        // field, id 7, is written.
        writer.finishObjectHeader(header);
    }
}
