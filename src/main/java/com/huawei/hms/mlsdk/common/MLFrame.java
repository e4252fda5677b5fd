package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import java.nio.ByteBuffer;

/**
 * An image handed to an analyzer. It always holds a bitmap; its NV21 bytes are made from the
 * bitmap on first use. The property gives the bitmap's size, the NV21 format and the quadrant.
 */
public class MLFrame {
    private final Bitmap bitmap;

    private final Property property;

    private final long timestamp = System.currentTimeMillis();

    private ByteBuffer byteBuffer;

    private MLFrame(Bitmap bitmap, int quadrant) {
        this.bitmap = bitmap;
        this.property = new Property(bitmap.getWidth(), bitmap.getHeight(), ImageFormat.NV21, quadrant);
    }

    public static MLFrame fromBitmap(Bitmap bitmap) {
        return new Creator().setBitmap(bitmap).create();
    }

    /**
     * Drops the NV21 bytes made so far, so that the next read follows the bitmap as it is now.
     */
    public void prepare() {
        byteBuffer = null;
    }

    /**
     * A new frame over an ARGB_8888 copy of the bitmap when it has another config. Analyzers read
     * either form, so the frame carries both whatever is asked.
     */
    public MLFrame convert(boolean needBitmap, boolean needBytes) {
        Bitmap argb = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        return new MLFrame(argb, property.quadrant);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getSourceBitmap() {
        return bitmap;
    }

    /**
     * NV21 bytes of the bitmap (BT.601), in an array-backed buffer.
     */
    public synchronized ByteBuffer getByteBuffer() {
        if (byteBuffer == null) {
            byteBuffer = ByteBuffer.wrap(toNv21(bitmap));
        }
        return byteBuffer;
    }

    public byte[] getData() {
        return getByteBuffer().array();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Property getProperty() {
        return property;
    }

    private static byte[] toNv21(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        int chromaWidth = (width + 1) / 2;
        byte[] nv21 = new byte[width * height + 2 * chromaWidth * ((height + 1) / 2)];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = argb[y * width + x];
                int r = (color >> 16) & 0xff;
                int g = (color >> 8) & 0xff;
                int b = color & 0xff;
                nv21[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = width * height + (y / 2) * chromaWidth * 2 + x;
                    nv21[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    /**
     * Size, format and quadrant (0 to 3, clockwise quarter turns) of a frame.
     */
    public static class Property {
        private final int width;

        private final int height;

        private final int format;

        private final int quadrant;

        Property(int width, int height, int format, int quadrant) {
            this.width = width;
            this.height = height;
            this.format = format;
            this.quadrant = quadrant;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFormat() {
            return format;
        }

        public int getQuadrant() {
            return quadrant;
        }
    }

    /**
     * Builds a frame over a bitmap.
     */
    public static class Creator {
        private Bitmap bitmap;

        public Creator setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public MLFrame create() {
            if (bitmap == null) {
                throw new IllegalStateException("A frame needs a bitmap.");
            }
            return new MLFrame(bitmap, 0);
        }
    }
}
