/*
 * Rebuilds a ConnectionTelemetryConfiguration from a parcel in the safe-parcel field format. The
 * object header gives the end offset. The loop then reads one field header at a time, dispatches
 * on its field id and stores the value until the read position reaches that offset. Unknown field
 * ids are skipped, and fields absent from the parcel keep their defaults of null, false or 0.
 * After the loop the reader checks that it stopped exactly at the end, then builds the object.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionTelemetryConfigurationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        RootTelemetryConfiguration rootTelemetryConfiguration = null;
        boolean logDataTracing = false;
        boolean reportOverLimit = false;
        int[] logDataSampledTypeList = null;
        int logDataMaxBytesPerHour = 0;
        int[] reportOverLimitTypeList = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    // Field 1 is a nested RootTelemetryConfiguration, read with that class's own
                    // CREATOR.
                    rootTelemetryConfiguration = SafeParcelReader.createParcelable(parcel, header, RootTelemetryConfiguration.CREATOR);
                    break;
                case 2:
                    logDataTracing = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    reportOverLimit = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    logDataSampledTypeList = SafeParcelReader.createIntArray(parcel, header);
                    break;
                case 5:
                    logDataMaxBytesPerHour = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    reportOverLimitTypeList = SafeParcelReader.createIntArray(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ConnectionTelemetryConfiguration(rootTelemetryConfiguration, logDataTracing, reportOverLimit, logDataSampledTypeList, logDataMaxBytesPerHour, reportOverLimitTypeList);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed array for Parcelable array support; its elements start as null.
        return new ConnectionTelemetryConfiguration[size];
    }
}
