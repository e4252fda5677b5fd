/*
 * Shared work of the stand-ins for the native super-resolution engines (see
 * ShadowSuperResolutionJNI): the model's scale from its name, and NV21 in, NV21 out at that scale
 * by bilinear resampling.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import com.huawei.hms.mlsdk.common.MLFrame;

final class SuperResolution {
    private SuperResolution() {
    }

    /** 1 for the 1x model, 3 for the 3x and text models, 0 for an unknown name or an empty model. */
    static int scaleOf(String modelName, int dataLen) {
        if (dataLen <= 0 || modelName == null) {
            return 0;
        }
        if (modelName.startsWith("SuperResolution_1x")) {
            return 1;
        }
        return modelName.startsWith("SuperResolution_3x") || modelName.startsWith("ml_textsuperresolution") ? 3 : 0;
    }

    /**
     * The NV21 image upscaled by scale, or null without a model or when the bytes are not a
     * width x height NV21 image.
     */
    static byte[] upscale(int scale, int format, byte[] nv21, int width, int height) {
        if (scale <= 0 || format != ImageFormat.NV21 || width <= 0 || height <= 0
                || nv21.length != width * height * 3 / 2) {
            return null;
        }
        int[] source = ImageMath.nv21ToArgb(nv21, width, height);
        int outWidth = width * scale;
        int outHeight = height * scale;
        int[] out = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                out[y * outWidth + x] = ImageMath.sample(source, width, height,
                        (x + 0.5) / scale - 0.5, (y + 0.5) / scale - 0.5);
            }
        }
        return MLFrame.fromBitmap(Bitmap.createBitmap(out, outWidth, outHeight, Bitmap.Config.ARGB_8888)).getData();
    }
}
