/*
 * Stand-in for the native scene engine behind SceneDetectionJNI (the device library is absent
 * here): a Robolectric shadow that names up to five scenes from colour statistics (the classes of
 * ColourLabels), highest confidence first.
 */
package standin;

import com.huawei.hms.mlkit.scd.SceneDetectionJNI;
import com.huawei.hms.mlkit.scd.data.ImageData;
import com.huawei.hms.mlkit.scd.data.MLSceneDetection;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SceneDetectionJNI.class)
public class ShadowSceneDetectionJNI {
    private static final Set<Long> handles = new HashSet<>();

    private static long nextHandle = 1;

    @Implementation
    protected static synchronized long create(String modelPath) {
        // Only checks that a non-empty file exists at modelPath; the model itself is never read,
        // unlike the native engine.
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
        int[] pixels = Regions.pixels(image.getBitmap(), image.getBuffer(), image.getWidth(), image.getHeight());
        MLSceneDetection.SceneInfo[] slots = out.getSceneInfo();
        // Scenes and confidences come from colour statistics, not from a trained model.
        List<Map.Entry<String, Float>> scenes = ColourLabels.of(pixels);
        int found = Math.min(slots.length, scenes.size());
        for (int i = 0; i < found; i++) {
            slots[i].setResult(scenes.get(i).getKey());
            slots[i].setConfidence(scenes.get(i).getValue());
        }
        out.setSceneCount(found);
        return 0;
    }
}
