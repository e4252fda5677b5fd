/*
 * Rebuilds a RootTelemetryConfiguration from a parcel in the safe-parcel format. It reads field
 * headers until the end offset given by the object header. Fields 1 to 5 are stored as a version
 * code, two flags and two ints, and any other field id is skipped. Missing fields stay 0 or false,
 * and the final check makes sure reading stopped exactly at the end.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class RootTelemetryConfigurationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        boolean logDataTracing = false;
        boolean reportOverLimit = false;
        int logDataSampleRate = 0;
        int logDataMaxBytesPerHour = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Field order in the parcel does not matter, since each value is routed by the id in
            // its header.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    logDataTracing = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    reportOverLimit = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    logDataSampleRate = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    logDataMaxBytesPerHour = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Skipping by the size in the header keeps the position aligned when the
                    // writer includes fields this reader does not know.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new RootTelemetryConfiguration(versionCode, logDataTracing, reportOverLimit, logDataSampleRate, logDataMaxBytesPerHour);
    }

    @Override
    public final Object[] newArray(int size) {
        return new RootTelemetryConfiguration[size];
    }
}
