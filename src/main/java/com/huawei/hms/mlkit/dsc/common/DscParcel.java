/*
 * Result returned by the correction service: a status code plus either four corner points in find
 * mode or the corrected bitmap in refine mode. Fields are written under ids 2 to 7 and read back
 * by the Parcel constructor with the same ids, so the ids on both sides must match. Fields missing
 * from the parcel read back as 0 or null.
 */
package com.huawei.hms.mlkit.dsc.common;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class DscParcel extends AbstractSafeParcelable {

  /**
   * The service starts from this and fills only the fields for its mode; the others stay null.
   */
  public DscParcel() {
  }

  /**
   * Starts at -1, so a result that is never marked as succeeded reads as a failure; the service
   * sets 0 on success.
   */
  private int status = -1;
  private Point topLeft;
  private Point topRight;
  private Point bottomRight;
  private Point bottomLeft;
  private Bitmap bitmap;

  public static final Parcelable.Creator<DscParcel> CREATOR = new Parcelable.Creator<DscParcel>() {
    @Override
    public DscParcel createFromParcel(Parcel in) {
      return new DscParcel(in);
    }

    @Override
    public DscParcel[] newArray(int size) {
      return new DscParcel[size];
    }
  };

  @Override
  public void writeToParcel(Parcel out, int flags) {
    ParcelWriter parcelWriter = new ParcelWriter(out);
    int beginObjectHeader = parcelWriter.beginObjectHeader();
    // Status goes under id 2, the corners under ids 3 to 6 and the bitmap under 7; any of the
    // objects may be null.
    parcelWriter.writeInt(2, this.status);
    parcelWriter.writeParcelable(3, this.topLeft, flags, false);
    parcelWriter.writeParcelable(4, this.topRight, flags, false);
    parcelWriter.writeParcelable(5, this.bottomRight, flags, false);
    parcelWriter.writeParcelable(6, this.bottomLeft, flags, false);
    parcelWriter.writeParcelable(7, this.bitmap, flags, false);
    parcelWriter.finishObjectHeader(beginObjectHeader);
  }

  /**
   * Reads back the ids used in writeToParcel, with 0 or null where an id is absent.
   */
  public DscParcel(Parcel in) {
    ParcelReader parcelReader = new ParcelReader(in);
    this.status = parcelReader.readInt(2, 0);
    this.topLeft = parcelReader.readParcelable(3, Point.CREATOR, null);
    this.topRight = parcelReader.readParcelable(4, Point.CREATOR, null);
    this.bottomRight = parcelReader.readParcelable(5, Point.CREATOR, null);
    this.bottomLeft = parcelReader.readParcelable(6, Point.CREATOR, null);
    this.bitmap = parcelReader.readParcelable(7, Bitmap.CREATOR, null);
    parcelReader.finish();
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public Point getBottomRight() {
    return bottomRight;
  }

  public Point getTopLeft() {
    return topLeft;
  }

  public int getStatus() {
    return status;
  }

  public Point getBottomLeft() {
    return bottomLeft;
  }

  public Point getTopRight() {
    return topRight;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public void setBottomRight(Point bottomRight) {
    this.bottomRight = bottomRight;
  }

  public void setTopLeft(Point topLeft) {
    this.topLeft = topLeft;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setBottomLeft(Point bottomLeft) {
    this.bottomLeft = bottomLeft;
  }

  public void setTopRight(Point topRight) {
    this.topRight = topRight;
  }
}
