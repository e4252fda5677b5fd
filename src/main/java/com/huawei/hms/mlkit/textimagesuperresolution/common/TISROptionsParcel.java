/*
 * Wraps an options Bundle so it can travel as a field-tagged parcelable argument to the delegate's
 * initialize and detect calls, stored under field id 1.
 */
package com.huawei.hms.mlkit.textimagesuperresolution.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class TISROptionsParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TISROptionsParcel> CREATOR = new Parcelable.Creator<TISROptionsParcel>() {
        @Override
        public TISROptionsParcel createFromParcel(Parcel parcel) {
            return new TISROptionsParcel(parcel);
        }
        
        @Override
        public TISROptionsParcel[] newArray(int i) {
            return new TISROptionsParcel[i];
        }
    };
    
    public Bundle bundle;
    
    /**
     * Both public constructors take one argument, so a literal null needs a cast to choose between
     * this one and the Parcel one.
     */
    public TISROptionsParcel(Bundle bundle) {
        this.bundle = bundle;
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int beginObjectHeader = writer.beginObjectHeader();
        writer.writeBundle(1, this.bundle, true);
        writer.finishObjectHeader(beginObjectHeader);
    }
    
    public TISROptionsParcel(Parcel parcel) {
        ParcelReader parcelReader = new ParcelReader(parcel);
        // A parcel lacking field 1 leaves bundle null, so code that reads it must handle null.
        this.bundle = parcelReader.readBundle(1, null);
        parcelReader.finish();
    }
}
