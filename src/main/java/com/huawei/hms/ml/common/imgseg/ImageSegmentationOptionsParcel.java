/*
 * Segmentation options sent with both initialize and detect. writeToParcel writes five fields
 * under ids 2 to 6 inside an object header. The private constructor behind CREATOR reads them
 * back, with a default given for each field. Any id that is changed on one side must change on the
 * other.
 */
package com.huawei.hms.ml.common.imgseg;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * Segmentation options: the model type, whether to segment accurately, the scene category, the
 * caller's option bundle and the big-image mode.
 */
public class ImageSegmentationOptionsParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ImageSegmentationOptionsParcel> CREATOR =
            new Parcelable.Creator<ImageSegmentationOptionsParcel>() {
                @Override
                public ImageSegmentationOptionsParcel createFromParcel(Parcel parcel) {
                    return new ImageSegmentationOptionsParcel(parcel);
                }

                @Override
                public ImageSegmentationOptionsParcel[] newArray(int size) {
                    return new ImageSegmentationOptionsParcel[size];
                }
            };

    public int mode;

    public boolean exact;

    public int category;

    public Bundle bundle;

    public int bigMode;

    /**
     * Takes every option at once; the bundle is stored by reference.
     */
    public ImageSegmentationOptionsParcel(int mode, boolean exact, int category, Bundle bundle, int bigMode) {
        this.mode = mode;
        this.exact = exact;
        this.category = category;
        this.bundle = bundle;
        this.bigMode = bigMode;
    }

    private ImageSegmentationOptionsParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.mode = reader.readInt(2, 0);
        // A default of true is passed for exact, while mode, category and bigMode get 0 and the
        // bundle gets null.
        this.exact = reader.readBoolean(3, true);
        this.category = reader.readInt(4, 0);
        this.bundle = reader.readBundle(5, null);
        this.bigMode = reader.readInt(6, 0);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // The fields are written in id order 2 to 6, between the header calls.
        int header = writer.beginObjectHeader();
        writer.writeInt(2, mode);
        writer.writeBoolean(3, exact);
        writer.writeInt(4, category);
        writer.writeBundle(5, bundle, false);
        writer.writeInt(6, bigMode);
        writer.finishObjectHeader(header);
    }
}
