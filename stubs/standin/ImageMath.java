/*
 * Pixel helpers shared by the stand-ins for the native image engines (see the Shadow* classes
 * here): the foreground of an image against the colour of its border, and bilinear sampling.
 */
package standin;

import android.graphics.Bitmap;

final class ImageMath {
    /** Colour distance (RGB, Euclidean) above which a pixel differs from the background. */
    static final int FOREGROUND_DISTANCE = 60;

    private ImageMath() {
    }

    static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** Mean colour of the one-pixel border ring, as {r, g, b}. */
    static int[] borderMean(int[] pixels, int width, int height) {
        long[] sum = new long[3];
        int count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                    int c = pixels[y * width + x];
                    sum[0] += (c >> 16) & 0xff;
                    sum[1] += (c >> 8) & 0xff;
                    sum[2] += c & 0xff;
                    count++;
                }
            }
        }
        return new int[] {(int) (sum[0] / count), (int) (sum[1] / count), (int) (sum[2] / count)};
    }

    /** Distance of each pixel's colour from the border's mean colour. */
    static double[] distanceFromBorder(int[] pixels, int width, int height) {
        int[] bg = borderMean(pixels, width, height);
        double[] distance = new double[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int dr = ((c >> 16) & 0xff) - bg[0];
            int dg = ((c >> 8) & 0xff) - bg[1];
            int db = (c & 0xff) - bg[2];
            distance[i] = Math.sqrt(dr * dr + dg * dg + db * db);
        }
        return distance;
    }

    /** ARGB pixels of a width x height NV21 image (BT.601, video range). */
    static int[] nv21ToArgb(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        int chromaWidth = (width + 1) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = Math.max(0, (nv21[y * width + x] & 0xff) - 16);
                int uv = width * height + (y / 2) * chromaWidth * 2 + (x / 2) * 2;
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int r = clamp((298 * luma + 409 * v + 128) >> 8);
                int g = clamp((298 * luma - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * luma + 516 * u + 128) >> 8);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /** Bilinear sample of the ARGB pixels at (x, y), clamped to the image. */
    static int sample(int[] pixels, int width, int height, double x, double y) {
        x = Math.max(0, Math.min(width - 1, x));
        y = Math.max(0, Math.min(height - 1, y));
        int x0 = (int) x;
        int y0 = (int) y;
        int x1 = Math.min(x0 + 1, width - 1);
        int y1 = Math.min(y0 + 1, height - 1);
        double fx = x - x0;
        double fy = y - y0;
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            double top = lerp(channel(pixels[y0 * width + x0], shift), channel(pixels[y0 * width + x1], shift), fx);
            double bottom = lerp(channel(pixels[y1 * width + x0], shift), channel(pixels[y1 * width + x1], shift), fx);
            result |= ((int) Math.round(lerp(top, bottom, fy)) & 0xff) << shift;
        }
        return result;
    }

    private static int channel(int color, int shift) {
        return (color >> shift) & 0xff;
    }

    static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }
}
