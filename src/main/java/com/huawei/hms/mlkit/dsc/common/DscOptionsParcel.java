/*
 * Wraps an optional Bundle of settings so it can cross binder. The bundle is written under id 2
 * and read back from the same id, and it is null when nothing was stored there. The service passes
 * it on to build its reporting parameters.
 */
package com.huawei.hms.mlkit.dsc.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class DscOptionsParcel extends AbstractSafeParcelable {
  /**
   * May be null; after unparceling it is null when id 2 was absent.
   */
  public Bundle bundle;

  public DscOptionsParcel(Bundle bundle) {
    this.bundle = bundle;
  }

  public static final Parcelable.Creator<DscOptionsParcel> CREATOR = new Parcelable.Creator<DscOptionsParcel>() {
    @Override
    public DscOptionsParcel createFromParcel(Parcel in) {
      return new DscOptionsParcel(in);
    }

    @Override
    public DscOptionsParcel[] newArray(int size) {
      return new DscOptionsParcel[size];
    }
  };

  @Override
  public void writeToParcel(Parcel out, int flags) {
    ParcelWriter parcelWriter = new ParcelWriter(out);
    int beginObjectHeader = parcelWriter.beginObjectHeader();
    parcelWriter.writeBundle(2, this.bundle, true);
    parcelWriter.finishObjectHeader(beginObjectHeader);
  }

  /**
   * Reads the bundle from id 2, the same id writeToParcel uses, falling back to null.
   */
  public DscOptionsParcel(Parcel in) {
    ParcelReader parcelReader = new ParcelReader(in);
    this.bundle = parcelReader.readBundle(2, null);
    parcelReader.finish();
  }
}
