/*
 * Carries one frame across the binder in the safe-parcelable layout. writeToParcel writes six
 * fields under ids 2 to 7 between beginObjectHeader and finishObjectHeader. The private
 * constructor, reached through CREATOR, reads each id back with a default value given for it. The
 * ids on the two sides must stay in step.
 */
package com.huawei.hms.ml.common.imgseg;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * A frame to segment: its bitmap, its size, format and quadrant, and its NV21 bytes.
 */
public class ImageSegmentationDetectorFrameParcel extends AbstractSafeParcelable {
    /**
     * The stub's detect transaction rebuilds incoming frames through this CREATOR.
     */
    public static final Parcelable.Creator<ImageSegmentationDetectorFrameParcel> CREATOR =
            new Parcelable.Creator<ImageSegmentationDetectorFrameParcel>() {
                @Override
                public ImageSegmentationDetectorFrameParcel createFromParcel(Parcel parcel) {
                    return new ImageSegmentationDetectorFrameParcel(parcel);
                }

                @Override
                public ImageSegmentationDetectorFrameParcel[] newArray(int size) {
                    return new ImageSegmentationDetectorFrameParcel[size];
                }
            };

    public Bitmap bitmap;

    public int width;

    public int height;

    public int format;

    public int quadrant;

    public byte[] bytes;

    /**
     * This constructor leaves every field at its Java default, so a sender fills the public fields
     * before parceling.
     */
    public ImageSegmentationDetectorFrameParcel() {
    }

    private ImageSegmentationDetectorFrameParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        // The read ids match the writes: 2 for bitmap, 3 to 6 for the four ints, and 7 for bytes.
        this.bitmap = reader.readParcelable(2, Bitmap.CREATOR, null);
        this.width = reader.readInt(3, 0);
        this.height = reader.readInt(4, 0);
        this.format = reader.readInt(5, 0);
        this.quadrant = reader.readInt(6, 0);
        this.bytes = reader.createByteArray(7, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // beginObjectHeader returns the position that finishObjectHeader needs to complete the
        // object, and every field is written between the two calls.
        int header = writer.beginObjectHeader();
        writer.writeParcelable(2, bitmap, flags, false);
        writer.writeInt(3, width);
        writer.writeInt(4, height);
        writer.writeInt(5, format);
        writer.writeInt(6, quadrant);
        writer.writeByteArray(7, bytes, false);
        writer.finishObjectHeader(header);
    }
}
