package binder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reading parcelables written behind a presence flag.
 */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    /**
     * The parcelable after an int flag, or null when the flag is 0.
     */
    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
