/*
 * Request sent to the correction service: a bitmap with its width and height, a mode flag, and
 * four corner points that are used when the flag is false. writeToParcel stores each field under
 * its own numeric id inside an object header. The Parcel constructor, reached through CREATOR,
 * reads the same ids back, so both sides must keep ids 2 to 9 in step. Fields missing from the
 * parcel come back as false, null or 0.
 */
package com.huawei.hms.mlkit.dsc.common;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

public class DscFrameParcel extends AbstractSafeParcelable {

  /**
   * Empty frame for a caller to fill through the setters before sending it.
   */
  public DscFrameParcel() {
  }

  /**
   * True asks the service to find the corners; false asks it to straighten the bitmap to the four
   * points below.
   */
  private boolean findBorders;
  /**
   * The corner points the service reads when findBorders is false.
   */
  private Point topLeft;
  private Point topRight;
  private Point bottomRight;
  private Point bottomLeft;
  private int width;
  private int height;
  private Bitmap bitmap;

  /**
   * Rebuilds a frame from a parcel on the receiving side of a binder call.
   */
  public static final Parcelable.Creator<DscFrameParcel> CREATOR = new Parcelable.Creator<DscFrameParcel>() {
    @Override
    public DscFrameParcel createFromParcel(Parcel in) {
      return new DscFrameParcel(in);
    }

    @Override
    public DscFrameParcel[] newArray(int size) {
      return new DscFrameParcel[size];
    }
  };

  @Override
  public void writeToParcel(Parcel out, int flags) {
    ParcelWriter parcelWriter = new ParcelWriter(out);
    int beginObjectHeader = parcelWriter.beginObjectHeader();
    // Each field goes under a fixed id that the Parcel constructor reads with the same number, so
    // changing an id on one side only breaks the match.
    parcelWriter.writeBoolean(2, this.findBorders);
    parcelWriter.writeParcelable(3, this.topLeft, flags, false);
    parcelWriter.writeParcelable(4, this.topRight, flags, false);
    parcelWriter.writeParcelable(5, this.bottomRight, flags, false);
    parcelWriter.writeParcelable(6, this.bottomLeft, flags, false);
    parcelWriter.writeInt(7, this.width);
    parcelWriter.writeInt(8, this.height);
    parcelWriter.writeParcelable(9, this.bitmap, flags, false);
    // Pairs with beginObjectHeader; the value it returned marks where this object began.
    parcelWriter.finishObjectHeader(beginObjectHeader);
  }

 /**
  * Reads the ids used by writeToParcel. Each last argument is the value kept when that id is
  * absent; for example, a missing width gives 0.
  */
 protected DscFrameParcel(Parcel in) {
    ParcelReader parcelReader = new ParcelReader(in);
    this.findBorders = parcelReader.readBoolean(2, false);
    this.topLeft = parcelReader.readParcelable(3, Point.CREATOR, null);
    this.topRight = parcelReader.readParcelable(4, Point.CREATOR, null);
    this.bottomRight = parcelReader.readParcelable(5, Point.CREATOR, null);
    this.bottomLeft = parcelReader.readParcelable(6, Point.CREATOR, null);
    this.width = parcelReader.readInt(7, 0);
    this.height = parcelReader.readInt(8, 0);
    this.bitmap = parcelReader.readParcelable(9, Bitmap.CREATOR, null);
    parcelReader.finish();
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public int getHeight() {
    return height;
  }

  public Point getBottomRight() {
    return bottomRight;
  }

  public Point getTopLeft() {
    return topLeft;
  }

  public Point getBottomLeft() {
    return bottomLeft;
  }

  public Point getTopRight() {
    return topRight;
  }

  public int getWidth() {
    return width;
  }

  /**
   * The service branches on this value to choose between finding corners and refining the image.
   */
  public boolean isFindBorders() {
    return findBorders;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setBottomRight(Point bottomRight) {
    this.bottomRight = bottomRight;
  }

  public void setTopLeft(Point topLeft) {
    this.topLeft = topLeft;
  }

  public void setBottomLeft(Point bottomLeft) {
    this.bottomLeft = bottomLeft;
  }

  public void setTopRight(Point topRight) {
    this.topRight = topRight;
  }

  public void setFindBorders(boolean findBorders) {
    this.findBorders = findBorders;
  }

  public void setWidth(int width) {
    this.width = width;
  }
}
