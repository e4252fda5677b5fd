/*
 * Carries one detection frame across a Parcel. A caller fills it through Builder, whose setters
 * write straight into a single private instance that build returns. writeToParcel writes the six
 * fields under ids 2 to 7 inside an object header. CREATOR rebuilds a frame through the private
 * Parcel constructor, which reads the same ids in the same order.
 */
package com.huawei.hms.ml.common.object;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.base.common.AbstractSafeParcelable;
import com.huawei.hms.base.common.ParcelReader;
import com.huawei.hms.base.common.ParcelWriter;

/**
 * A frame for object detection: its NV21 bytes and/or bitmap, size, format and quadrant.
 */
public class ObjectDetectorFrameParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ObjectDetectorFrameParcel> CREATOR =
            new Parcelable.Creator<ObjectDetectorFrameParcel>() {
                @Override
                public ObjectDetectorFrameParcel createFromParcel(Parcel parcel) {
                    return new ObjectDetectorFrameParcel(parcel);
                }

                @Override
                public ObjectDetectorFrameParcel[] newArray(int size) {
                    return new ObjectDetectorFrameParcel[size];
                }
            };

    public byte[] bytes;

    public Bitmap bitmap;

    public int width;

    public int height;

    public int format;

    public int quadrant;

    /**
     * Used only by Builder, so every field starts as null or 0 until a setter runs.
     */
    private ObjectDetectorFrameParcel() {
    }

    private ObjectDetectorFrameParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        // The fallbacks handed to the reader are null for bytes and bitmap and 0 for the ints.
        // These match what a Builder leaves unset.
        this.bytes = reader.createByteArray(2, null);
        this.bitmap = reader.readParcelable(3, Bitmap.CREATOR, null);
        this.width = reader.readInt(4, 0);
        this.height = reader.readInt(5, 0);
        this.format = reader.readInt(6, 0);
        this.quadrant = reader.readInt(7, 0);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int header = writer.beginObjectHeader();
        writer.writeByteArray(2, bytes, false);
        // The caller's flags are passed on to the bitmap's own parcel writing.
        writer.writeParcelable(3, bitmap, flags, false);
        writer.writeInt(4, width);
        writer.writeInt(5, height);
        writer.writeInt(6, format);
        writer.writeInt(7, quadrant);
        writer.finishObjectHeader(header);
    }

    public static class Builder {
        /**
         * Each Builder owns exactly one frame, and build returns that same object. Calling a
         * setter after build changes the frame already returned, and two builds give the same
         * instance.
         */
        private final ObjectDetectorFrameParcel frame = new ObjectDetectorFrameParcel();

        public Builder setBytes(byte[] bytes) {
            frame.bytes = bytes;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        public Builder setWidth(int width) {
            frame.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            frame.height = height;
            return this;
        }

        public Builder setFormat(int format) {
            frame.format = format;
            return this;
        }

        public Builder setQuadrant(int quadrant) {
            frame.quadrant = quadrant;
            return this;
        }

        public ObjectDetectorFrameParcel build() {
            return frame;
        }
    }
}
