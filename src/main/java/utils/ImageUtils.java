package utils;

import java.util.Arrays;

/**
 * Image byte helpers.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * Packed NV21 of a width x height image: the luma rows then the interleaved chroma rows, with
     * the row stride equal to the width.
     */
    public static byte[] convertNv21(byte[] nv21, int width, int height) {
        int size = width * height * 3 / 2;
        return nv21.length == size ? nv21 : Arrays.copyOf(nv21, size);
    }
}
