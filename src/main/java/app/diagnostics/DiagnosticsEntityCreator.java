package app.diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.FavaDiagnosticsEntity;

import app.parcel.ParcelReader;

public final class DiagnosticsEntityCreator implements Parcelable.Creator<FavaDiagnosticsEntity> {
    @Override
    public final FavaDiagnosticsEntity createFromParcel(Parcel parcel) {
        // Offset where this object's fields end; reading stops there even if the parcel holds
        // more.
        int headerPosition = ParcelReader.readEndPosition(parcel);
        // Fields missing from the parcel keep these defaults.
        int version = 0;
        int dataType = 0;
        String dataName = null;
        while (parcel.dataPosition() < headerPosition) {
            int position = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(position)) {
                case 1:
                    version = ParcelReader.readInt(parcel, position);
                    break;
                case 2:
                    dataName = ParcelReader.readString(parcel, position);
                    break;
                case 3:
                    dataType = ParcelReader.readInt(parcel, position);
                    break;
                default:
                    // Unknown field ids are skipped rather than rejected, so extra fields don't
                    // break reading.
                    ParcelReader.skipField(parcel, position);
                    break;
            }
        }
        ParcelReader.validateEnd(parcel, headerPosition);
        return new FavaDiagnosticsEntity(version, dataName, dataType);
    }

    @Override
    public final FavaDiagnosticsEntity[] newArray(int size) {
        return new FavaDiagnosticsEntity[size];
    }
}
