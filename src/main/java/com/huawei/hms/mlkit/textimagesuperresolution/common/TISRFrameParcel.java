/*
 * Carries one image frame across the Binder boundary as a field-tagged parcelable: integer size,
 * quadrant and format fields, plus an optional Bitmap and a raw byte array. writeToParcel tags
 * each field with a numeric id inside an object header, and the Parcel constructor, reached
 * through CREATOR, reads the fields back by those ids.
 */
package com.huawei.hms.mlkit.textimagesuperresolution.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class TISRFrameParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TISRFrameParcel> CREATOR = new Parcelable.Creator<TISRFrameParcel>() {
        @Override
        public TISRFrameParcel createFromParcel(Parcel parcel) {
            return new TISRFrameParcel(parcel);
        }
        
        @Override
        public TISRFrameParcel[] newArray(int i) {
            return new TISRFrameParcel[i];
        }
    };
    
    public int width;
    
    public int height;
    
    public int quadrant;
    
    public int formatType;
    
    public Bitmap bitmap;
    
    public byte[] bytes;
    
    /**
     * Leaves every field at Java's default of 0 or null, the same values the reader uses for
     * absent fields.
     */
    public TISRFrameParcel() {
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // The value from beginObjectHeader must be handed to finishObjectHeader, which closes the
        // header around the fields written between them.
        int beginObjectHeader = writer.beginObjectHeader();
        writer.writeInt(2, this.width);
        writer.writeInt(3, this.height);
        writer.writeInt(4, this.quadrant);
        writer.writeInt(5, this.formatType);
        writer.writeParcelable(6, this.bitmap, flags, false);
        writer.writeByteArray(7, this.bytes, false);
        writer.finishObjectHeader(beginObjectHeader);
    }
    
    protected TISRFrameParcel(Parcel parcel) {
        ParcelReader parcelReader = new ParcelReader(parcel);
        // An absent field reads as 0 for sizes, quadrant and format, and as null for bitmap and
        // bytes. Receivers must cope with a frame of size 0 and no pixels.
        this.width = parcelReader.readInt(2, 0);
        this.height = parcelReader.readInt(3, 0);
        this.quadrant = parcelReader.readInt(4, 0);
        this.formatType = parcelReader.readInt(5, 0);
        // Ids 2 to 7 must match those in writeToParcel; a changed id would read as absent and fall
        // back to its default.
        this.bitmap = parcelReader.readParcelable(6, Bitmap.CREATOR, null);
        this.bytes = parcelReader.createByteArray(7, null);
        parcelReader.finish();
    }
}
