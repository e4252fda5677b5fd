/*
 * Rebuilds a FavaDiagnosticsEntity from a safe-parcel stream. It reads the object header to learn
 * where the data ends, reads numbered fields up to that point, and passes them to the entity
 * constructor.
 */
package app.diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.FavaDiagnosticsEntity;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DiagnosticsEntityCreator implements Parcelable.Creator<FavaDiagnosticsEntity> {
    @Override
    public final FavaDiagnosticsEntity createFromParcel(Parcel parcel) {
        // The returned end position bounds the field loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults: zero for both ints and null for the
        // name.
        int version = 0;
        int dataType = 0;
        String dataName = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    dataName = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    dataType = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown field ids are skipped by their encoded size, so extra fields do not
                    // break reading.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new FavaDiagnosticsEntity(version, dataName, dataType);
    }

    @Override
    public final FavaDiagnosticsEntity[] newArray(int size) {
        return new FavaDiagnosticsEntity[size];
    }
}
