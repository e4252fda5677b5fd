/*
 * Wraps a Bundle of detection options so it can be passed to initialize and detect across
 * processes. The Bundle is written under field id 2 inside an object header and read back from the
 * same id, with null as the default.
 */
package com.huawei.hms.mlkit.scd.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * ScdOptions
 */
public class ScdOptionsParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ScdOptionsParcel> CREATOR = new Parcelable.Creator<ScdOptionsParcel>() {
        @Override // android.os.Parcelable.Creator
        public ScdOptionsParcel createFromParcel(Parcel parcel) {
            return new ScdOptionsParcel(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ScdOptionsParcel[] newArray(int size) {
            return new ScdOptionsParcel[size];
        }
    };
    public Bundle bundle;

    /**
     * Keeps a reference to the given Bundle rather than a copy, so later changes to that Bundle
     * are seen when this object is written.
     */
    public ScdOptionsParcel(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override // com.huawei.hms.base.common.AbstractSafeParcelable
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int header = writer.beginObjectHeader();
        writer.writeBundle(2, this.bundle, true);
        writer.finishObjectHeader(header);
    }

    /**
     * The id must stay in step with writeToParcel; if no bundle is read, the field is null.
     */
    public ScdOptionsParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.bundle = reader.readBundle(2, null);
        reader.finish();
    }
}
