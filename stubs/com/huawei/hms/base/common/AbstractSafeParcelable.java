/*
 * Stand-in for the base SDK's AbstractSafeParcelable (not served by any registry): the parent of
 * the parcels that are written field by field with ParcelWriter.
 */
package com.huawei.hms.base.common;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
