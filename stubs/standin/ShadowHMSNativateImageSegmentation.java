/*
 * Stand-in for the native image segmentation engine behind HMSNativateImageSegmentation (the
 * device library is absent here): a Robolectric shadow. The foreground is every pixel whose colour
 * differs from the border's mean colour; the confidence is that difference, normalized.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hms.ml.common.imgseg.ImageSegmentationDetectorParcel;
import com.huawei.hms.mlkit.imgseg.HMSNativateImageSegmentation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HMSNativateImageSegmentation.class)
public class ShadowHMSNativateImageSegmentation {
    private boolean loaded;

    /**
     * Only checks that model bytes exist; modelType and accurate are ignored, unlike the native
     * engine, which runs the loaded model.
     */
    @Implementation
    protected boolean loadModel(byte[] model, int modelType, boolean accurate) {
        loaded = model != null && model.length > 0;
        return loaded;
    }

    @Implementation
    protected ImageSegmentationDetectorParcel process(Bitmap bitmap, byte[] nv21, int width, int height,
            int accurate, int modelType, int scene, int timeType, int bigMode) {
        // The accurate, modelType, scene, timeType and bigMode arguments are all ignored; the mask
        // comes only from colour distance to the border.
        if (!loaded) {
            return null;
        }
        int[] pixels = Regions.pixels(bitmap, nv21, width, height);
        double[] distance = ImageMath.distanceFromBorder(pixels, width, height);
        double max = 1;
        for (double d : distance) {
            max = Math.max(max, d);
        }
        byte[] mask = new byte[pixels.length];
        int[] foreground = new int[pixels.length];
        int[] maskPixels = new int[pixels.length];
        int[] confidence = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            boolean inside = distance[i] > ImageMath.FOREGROUND_DISTANCE;
            mask[i] = (byte) (inside ? 1 : 0);
            foreground[i] = inside ? pixels[i] : Color.TRANSPARENT;
            maskPixels[i] = inside ? Color.WHITE : Color.TRANSPARENT;
            int grey = (int) Math.round(255 * distance[i] / max);
            confidence[i] = Color.rgb(grey, grey, grey);
        }
        return new ImageSegmentationDetectorParcel(mask, bitmap(foreground, width, height),
                bitmap(maskPixels, width, height), bitmap(confidence, width, height));
    }

    @Implementation
    protected void releaseModel() {
        loaded = false;
    }

    private static Bitmap bitmap(int[] pixels, int width, int height) {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
