/*
 * Shared by the stand-in object and label modules: the pixels of a frame (bitmap, else NV21),
 * and the connected regions that differ from the image's border colour.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public final class Regions {
    private Regions() {
    }

    /** A 4-connected foreground region: its bounds, pixel count and mean ARGB colour. */
    public static final class Region {
        public final Rect bounds;
        public final int area;
        public final int meanColor;

        Region(Rect bounds, int area, int meanColor) {
            this.bounds = bounds;
            this.area = area;
            this.meanColor = meanColor;
        }
    }

    /** The frame's ARGB pixels: the bitmap's, else the NV21 bytes decoded. */
    public static int[] pixels(Bitmap bitmap, byte[] nv21, int width, int height) {
        return bitmap != null ? ImageMath.pixels(bitmap) : ImageMath.nv21ToArgb(nv21, width, height);
    }

    /** The foreground regions of at least 1% of the image, largest first. */
    public static List<Region> find(int[] pixels, int width, int height) {
        double[] distance = ImageMath.distanceFromBorder(pixels, width, height);
        boolean[] seen = new boolean[pixels.length];
        int[] queue = new int[pixels.length];
        List<Region> regions = new ArrayList<>();
        for (int start = 0; start < pixels.length; start++) {
            if (seen[start] || distance[start] <= ImageMath.FOREGROUND_DISTANCE) {
                continue;
            }
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            seen[start] = true;
            int[] box = {start % width, start / width, start % width, start / width};
            long[] sum = new long[3];
            while (head < tail) {
                int p = queue[head++];
                int x = p % width;
                int y = p / width;
                box[0] = Math.min(box[0], x);
                box[1] = Math.min(box[1], y);
                box[2] = Math.max(box[2], x);
                box[3] = Math.max(box[3], y);
                sum[0] += (pixels[p] >> 16) & 0xff;
                sum[1] += (pixels[p] >> 8) & 0xff;
                sum[2] += pixels[p] & 0xff;
                int[] next = {x > 0 ? p - 1 : -1, x < width - 1 ? p + 1 : -1, y > 0 ? p - width : -1, y < height - 1 ? p + width : -1};
                for (int n : next) {
                    if (n >= 0 && !seen[n] && distance[n] > ImageMath.FOREGROUND_DISTANCE) {
                        seen[n] = true;
                        queue[tail++] = n;
                    }
                }
            }
            if (tail * 100 >= pixels.length) {
                Rect bounds = new Rect(box[0], box[1], box[2] + 1, box[3] + 1);
                int mean = 0xff000000 | (int) (sum[0] / tail) << 16 | (int) (sum[1] / tail) << 8 | (int) (sum[2] / tail);
                regions.add(new Region(bounds, tail, mean));
            }
        }
        regions.sort((a, b) -> b.area - a.area);
        return regions;
    }
}
