/*
 * Holds what detect returns, a Bitmap and an int status, as an immutable field-tagged parcelable.
 * Both fields are final and are set once in either constructor.
 */
package com.huawei.hms.mlkit.textimagesuperresolution.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class TISRResultParcel extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<TISRResultParcel> CREATOR = new Parcelable.Creator<TISRResultParcel>()
    {
        @Override
        public TISRResultParcel createFromParcel(Parcel parcel)
        {
            return new TISRResultParcel(parcel);
        }
        
        @Override
        public TISRResultParcel[] newArray(int i)
        {
            return new TISRResultParcel[i];
        }
    };
    
    public final Bitmap bitmap;
    
    public final int status;
    
    public TISRResultParcel(Bitmap bitmap, int status)
    {
        this.bitmap = bitmap;
        this.status = status;
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        ParcelWriter writer = new ParcelWriter(parcel);
        int beginObjectHeader = writer.beginObjectHeader();
        // Field ids 2 and 3 must match the reads in the Parcel constructor.
        writer.writeParcelable(2, this.bitmap, flags, false);
        writer.writeInt(3, this.status);
        writer.finishObjectHeader(beginObjectHeader);
    }
    
    public TISRResultParcel(Parcel parcel)
    {
        ParcelReader parcelReader = new ParcelReader(parcel);
        this.bitmap = parcelReader.readParcelable(2, Bitmap.CREATOR, null);
        // Status defaults to 1, not 0, when field 3 is absent: a parcel carrying only the bitmap
        // yields status 1, while an absent bitmap reads as null.
        this.status = parcelReader.readInt(3, 1);
        parcelReader.finish();
    }
}
