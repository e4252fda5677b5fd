package com.huawei.hms.mlkit.textimagesuperresolution.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * Frame sent to the remote detector. Field ids 2 to 7 are shared with the reading constructor, and
 * writer and reader must use the same id for each field.
 */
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
    
    public int x;
    
    public int y;
    
    public int width;
    
    public int height;
    
    public Bitmap bitmap;
    
    public byte[] data;
    
    public TISRFrameParcel() {
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // beginObjectHeader and finishObjectHeader enclose every field, so any new field must be
        // written between them.
        int beginObjectHeader = writer.beginObjectHeader();
        writer.writeInt(2, this.x);
        writer.writeInt(3, this.y);
        writer.writeInt(4, this.width);
        writer.writeInt(5, this.height);
        writer.writeParcelable(6, this.bitmap, i, false);
        writer.writeByteArray(7, this.data, false);
        writer.finishObjectHeader(beginObjectHeader);
    }
    
    protected TISRFrameParcel(Parcel parcel) {
        ParcelReader parcelReader = new ParcelReader(parcel);
        // An absent field reads as 0 for coordinates and sizes, and as null for bitmap and data.
        // Receivers must cope with a frame of size 0 and no pixels.
        this.x = parcelReader.readInt(2, 0);
        this.y = parcelReader.readInt(3, 0);
        this.width = parcelReader.readInt(4, 0);
        this.height = parcelReader.readInt(5, 0);
        this.bitmap = parcelReader.readParcelable(6, Bitmap.CREATOR, null);
        this.data = parcelReader.createByteArray(7, null);
        parcelReader.finish();
    }
}
