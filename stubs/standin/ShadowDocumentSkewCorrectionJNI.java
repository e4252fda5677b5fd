/*
 * Stand-in for the native document engine behind DocumentSkewCorrectionJNI (the device library
 * is absent here): a Robolectric shadow. findBorders takes the pixels that differ from the
 * border's colour as the document and gives its extreme corners; refineImage maps that
 * quadrilateral onto an upright rectangle with bilinear sampling.
 */
package standin;

import android.graphics.Bitmap;

import com.huawei.hms.mlkit.dsc.DocumentSkewCorrectionJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DocumentSkewCorrectionJNI.class)
public class ShadowDocumentSkewCorrectionJNI {
    private static boolean loaded;

    @Implementation
    protected static int createInstance(byte[] modelData, int dataLen, int type) {
        loaded = modelData != null && dataLen > 0;
        return loaded ? 0 : -1;
    }

    @Implementation
    protected static int destroyInstance() {
        loaded = false;
        return 0;
    }

    /** Fills result with the x, y pairs of the top-left, top-right, bottom-right, bottom-left corners. */
    @Implementation
    protected static boolean findBorders(Bitmap bitmap, int width, int height, int[] result) {
        if (!loaded || bitmap == null || result == null || result.length < 8) {
            return false;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        double[] distance = ImageMath.distanceFromBorder(ImageMath.pixels(bitmap), w, h);
        // Per corner: the foreground pixel with the smallest or largest x+y or x-y.
        int[] best = {Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE};
        boolean found = false;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (distance[y * w + x] <= ImageMath.FOREGROUND_DISTANCE) {
                    continue;
                }
                found = true;
                int[] keys = {x + y, x - y, x + y, x - y};
                for (int corner = 0; corner < 4; corner++) {
                    boolean smaller = corner == 0 || corner == 3;
                    if (smaller ? keys[corner] < best[corner] : keys[corner] > best[corner]) {
                        best[corner] = keys[corner];
                        result[corner * 2] = x;
                        result[corner * 2 + 1] = y;
                    }
                }
            }
        }
        return found;
    }

    /** position: x, y pairs of the top-left, top-right, bottom-right, bottom-left corners. */
    @Implementation
    protected static Bitmap refineImage(int[] position, Bitmap bitmap, int width, int height) {
        if (!loaded || bitmap == null || position == null || position.length < 8) {
            return null;
        }
        for (int i = 0; i < 8; i += 2) {
            if (position[i] < 0 || position[i] > width || position[i + 1] < 0 || position[i + 1] > height) {
                return null;
            }
        }
        int outWidth = (int) Math.round(Math.max(length(position, 0, 2), length(position, 6, 4)));
        int outHeight = (int) Math.round(Math.max(length(position, 0, 6), length(position, 2, 4)));
        if (outWidth < 1 || outHeight < 1) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] source = ImageMath.pixels(bitmap);
        int[] out = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            double v = (y + 0.5) / outHeight;
            for (int x = 0; x < outWidth; x++) {
                double u = (x + 0.5) / outWidth;
                double sx = ImageMath.lerp(ImageMath.lerp(position[0], position[2], u), ImageMath.lerp(position[6], position[4], u), v);
                double sy = ImageMath.lerp(ImageMath.lerp(position[1], position[3], u), ImageMath.lerp(position[7], position[5], u), v);
                out[y * outWidth + x] = ImageMath.sample(source, w, h, sx, sy);
            }
        }
        return Bitmap.createBitmap(out, outWidth, outHeight, Bitmap.Config.ARGB_8888);
    }

    private static double length(int[] p, int from, int to) {
        return Math.hypot(p[to] - p[from], p[to + 1] - p[from + 1]);
    }
}
