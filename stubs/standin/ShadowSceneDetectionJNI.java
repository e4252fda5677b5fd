/*
 * Stand-in for the native scene engine behind SceneDetectionJNI (the device library is absent
 * here): a Robolectric shadow. It names scenes from colour statistics: each pixel falls into at
 * most one of the classes below by hue, saturation and brightness, and a scene's confidence is
 * the share of the image's pixels in its class. Up to five scenes, highest first.
 *   Night: brightness < 0.2;  Snow: brightness > 0.85 and saturation < 0.15;
 *   Sunset: red to orange hue (< 40 or >= 330 degrees), saturation > 0.35;
 *   Beach: yellow hue (40 to 70), saturation > 0.2;  Greenery: hue 70 to 170, saturation > 0.25;
 *   Sky: hue 170 to 260, saturation > 0.25.
 */
package standin;

import android.graphics.Color;

import com.huawei.hms.mlkit.scd.SceneDetectionJNI;
import com.huawei.hms.mlkit.scd.data.ImageData;
import com.huawei.hms.mlkit.scd.data.MLSceneDetection;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SceneDetectionJNI.class)
public class ShadowSceneDetectionJNI {
    private static final String[] SCENES = {"Night", "Snow", "Sunset", "Beach", "Greenery", "Sky"};

    private static final Set<Long> handles = new HashSet<>();

    private static long nextHandle = 1;

    @Implementation
    protected static synchronized long create(String modelPath) {
        File model = new File(modelPath);
        if (!model.isFile() || model.length() == 0) {
            return 0;
        }
        handles.add(nextHandle);
        return nextHandle++;
    }

    @Implementation
    protected static synchronized void destroy(long nativeObject) {
        handles.remove(nativeObject);
    }

    @Implementation
    protected int processData(long nativeObject, ImageData image, MLSceneDetection out) {
        synchronized (ShadowSceneDetectionJNI.class) {
            if (!handles.contains(nativeObject)) {
                return 1;
            }
        }
        int[] pixels = image.getBitmap() != null ? ImageMath.pixels(image.getBitmap())
                : ImageMath.nv21ToArgb(image.getBuffer(), image.getWidth(), image.getHeight());
        int[] counts = new int[SCENES.length];
        float[] hsv = new float[3];
        for (int pixel : pixels) {
            Color.colorToHSV(pixel, hsv);
            int scene = classify(hsv[0], hsv[1], hsv[2]);
            if (scene >= 0) {
                counts[scene]++;
            }
        }
        MLSceneDetection.SceneInfo[] slots = out.getSceneInfo();
        int found = 0;
        while (found < slots.length) {
            int best = 0;
            for (int i = 1; i < counts.length; i++) {
                best = counts[i] > counts[best] ? i : best;
            }
            if (counts[best] == 0) {
                break;
            }
            slots[found].setResult(SCENES[best]);
            slots[found].setConfidence((float) counts[best] / pixels.length);
            counts[best] = 0;
            found++;
        }
        out.setSceneCount(found);
        return 0;
    }

    private static int classify(float hue, float saturation, float brightness) {
        if (brightness < 0.2f) {
            return 0;
        }
        if (brightness > 0.85f && saturation < 0.15f) {
            return 1;
        }
        if ((hue < 40 || hue >= 330) && saturation > 0.35f) {
            return 2;
        }
        if (hue >= 40 && hue < 70 && saturation > 0.2f) {
            return 3;
        }
        if (hue >= 70 && hue < 170 && saturation > 0.25f) {
            return 4;
        }
        if (hue >= 170 && hue < 260 && saturation > 0.25f) {
            return 5;
        }
        return -1;
    }
}
