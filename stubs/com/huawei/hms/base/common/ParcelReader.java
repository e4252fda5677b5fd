/*
 * Stand-in for the base SDK's ParcelReader (not served by any registry): reads the layout that
 * ParcelWriter writes. Fields are found by id; an absent field gives the default, a written null
 * gives null, and finish() leaves the Parcel just after the object.
 */
package com.huawei.hms.base.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ParcelReader {
    private final Parcel parcel;
    private final int end;
    /** Field id to {value position, value length}. */
    private final Map<Integer, int[]> fields = new HashMap<>();

    public ParcelReader(Parcel parcel) {
        this.parcel = parcel;
        int length = parcel.readInt();
        end = parcel.dataPosition() + length;
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            int size = parcel.readInt();
            fields.put(id, new int[] {parcel.dataPosition(), size});
            parcel.setDataPosition(parcel.dataPosition() + size);
        }
    }

    /** Moves to the field's value; false when the field is absent or a written null. */
    private boolean seek(int id) {
        int[] field = fields.get(id);
        if (field == null || field[1] == 0) {
            return false;
        }
        parcel.setDataPosition(field[0]);
        return true;
    }

    public boolean readBoolean(int id, boolean defaultValue) {
        return seek(id) ? parcel.readInt() != 0 : defaultValue;
    }

    public int readInt(int id, int defaultValue) {
        return seek(id) ? parcel.readInt() : defaultValue;
    }

    public long readLong(int id, long defaultValue) {
        return seek(id) ? parcel.readLong() : defaultValue;
    }

    public float readFloat(int id, float defaultValue) {
        return seek(id) ? parcel.readFloat() : defaultValue;
    }

    public String createString(int id, String defaultValue) {
        return seek(id) ? parcel.readString() : nullOr(id, defaultValue);
    }

    public byte[] createByteArray(int id, byte[] defaultValue) {
        return seek(id) ? parcel.createByteArray() : nullOr(id, defaultValue);
    }

    public Bundle readBundle(int id, Bundle defaultValue) {
        return seek(id) ? parcel.readBundle(getClass().getClassLoader()) : nullOr(id, defaultValue);
    }

    public <T extends Parcelable> T readParcelable(int id, Parcelable.Creator<T> creator, T defaultValue) {
        return seek(id) ? creator.createFromParcel(parcel) : nullOr(id, defaultValue);
    }

    public <T> T[] createTypedArray(int id, Parcelable.Creator<T> creator, T[] defaultValue) {
        return seek(id) ? parcel.createTypedArray(creator) : nullOr(id, defaultValue);
    }

    /** A written null stays null; only an absent field takes the default. */
    private <T> T nullOr(int id, T defaultValue) {
        return fields.containsKey(id) ? null : defaultValue;
    }

    public void finish() {
        parcel.setDataPosition(end);
    }
}
