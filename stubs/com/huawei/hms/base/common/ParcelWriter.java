/*
 * Stand-in for the base SDK's ParcelWriter (not served by any registry). Layout of an object:
 * an int with the byte length of what follows, then each field as int id, int byte length and the
 * value in the Parcel's own encoding. A null written with writeNull has length 0; a null without
 * it is left out. ParcelReader reads this layout back.
 */
package com.huawei.hms.base.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelWriter {
    private final Parcel parcel;

    public ParcelWriter(Parcel parcel) {
        this.parcel = parcel;
    }

    /** Reserves the object's length and returns where it stands. */
    public int beginObjectHeader() {
        int start = parcel.dataPosition();
        parcel.writeInt(0);
        return start;
    }

    public void finishObjectHeader(int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start);
        parcel.writeInt(end - start - 4);
        parcel.setDataPosition(end);
    }

    private int beginField(int id) {
        parcel.writeInt(id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private void endField(int valueStart) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(valueStart - 4);
        parcel.writeInt(end - valueStart);
        parcel.setDataPosition(end);
    }

    /** Writes the field header for a null; false when the value is null and nothing is written. */
    private boolean present(int id, Object value, boolean writeNull) {
        if (value == null && writeNull) {
            endField(beginField(id));
        }
        return value != null;
    }

    public void writeBoolean(int id, boolean value) {
        writeInt(id, value ? 1 : 0);
    }

    public void writeInt(int id, int value) {
        int start = beginField(id);
        parcel.writeInt(value);
        endField(start);
    }

    public void writeLong(int id, long value) {
        int start = beginField(id);
        parcel.writeLong(value);
        endField(start);
    }

    public void writeFloat(int id, float value) {
        int start = beginField(id);
        parcel.writeFloat(value);
        endField(start);
    }

    public void writeString(int id, String value, boolean writeNull) {
        if (present(id, value, writeNull)) {
            int start = beginField(id);
            parcel.writeString(value);
            endField(start);
        }
    }

    public void writeByteArray(int id, byte[] value, boolean writeNull) {
        if (present(id, value, writeNull)) {
            int start = beginField(id);
            parcel.writeByteArray(value);
            endField(start);
        }
    }

    public void writeBundle(int id, Bundle value, boolean writeNull) {
        if (present(id, value, writeNull)) {
            int start = beginField(id);
            parcel.writeBundle(value);
            endField(start);
        }
    }

    public void writeParcelable(int id, Parcelable value, int flags, boolean writeNull) {
        if (present(id, value, writeNull)) {
            int start = beginField(id);
            value.writeToParcel(parcel, flags);
            endField(start);
        }
    }

    public <T extends Parcelable> void writeTypedArray(int id, T[] value, int flags, boolean writeNull) {
        if (present(id, value, writeNull)) {
            int start = beginField(id);
            parcel.writeTypedArray(value, flags);
            endField(start);
        }
    }
}
