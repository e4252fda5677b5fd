/*
 * Stand-in for the native image super-resolution engine behind SuperResolutionJNI (the device
 * library is absent here): a Robolectric shadow that upscales NV21 bilinearly, by 1 or 3 after
 * the model it was created with.
 */
package standin;

import android.graphics.ImageFormat;

import com.huawei.hms.mlkit.imagesuperresolution.ImageData;
import com.huawei.hms.mlkit.imagesuperresolution.SuperResolutionJNI;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SuperResolutionJNI.class)
public class ShadowSuperResolutionJNI {
    private int scale;

    @Implementation
    protected int createInstance(String modelName, byte[] modelData, int dataLen) {
        scale = SuperResolution.scaleOf(modelName, dataLen);
        return scale > 0 ? 0 : -1;
    }

    @Implementation
    protected int superResolutionProcess(Map<String, String> config, ImageData input, ImageData output) {
        byte[] result = SuperResolution.upscale(scale, input.getFormat(), input.getBuffer(), input.getWidth(), input.getHeight());
        if (result == null) {
            return 1;
        }
        output.setImageData(result, input.getWidth() * scale, input.getHeight() * scale, input.getRotation(), ImageFormat.NV21);
        return 0;
    }

    @Implementation
    protected int destroyInstance() {
        scale = 0;
        return 0;
    }
}
