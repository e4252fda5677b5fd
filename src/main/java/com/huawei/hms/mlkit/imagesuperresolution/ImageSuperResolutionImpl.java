/*
 * Runs image super resolution as a remote delegate: initialize loads native model bytes from
 * assets into a native instance, detect turns the input bitmap into NV21 bytes, runs the native
 * process and converts the result back to a bitmap, and destroy releases the native instance. One
 * shared instance serves every caller, so context, scaleFactor, the reporter fields and the pad
 * sizes persist between calls. initialize must run first, since detect relies on the context and
 * scaleFactor it sets and on the native instance it creates. Odd widths and heights are padded by
 * one to even size before processing and cropped off the output afterwards.
 */
package com.huawei.hms.mlkit.imagesuperresolution;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.os.Bundle;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlkit.imagesuperresolution.common.IsrFrameParcel;
import com.huawei.hms.mlkit.imagesuperresolution.common.IsrOptionsParcel;
import com.huawei.hms.mlkit.imagesuperresolution.common.IsrResultParcel;
import com.huawei.hms.mlkit.imagesuperresolution.common.RemoteIsrDelegate;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import yuv.YuvToRgbConverter;
import reporting.EventReporter;
import reporting.ReportParams;
import utils.IoUtils;
import app.cylevio.SafeLog;

/**
 * Impl of image super resolution
 *
 */
public class ImageSuperResolutionImpl extends RemoteIsrDelegate.Stub {

    private static final String TAG = "MLKitImageSuperResolution";

    /**
     * Bridge to the native library; initialize, detect and destroy all go through this one object.
     */
    public SuperResolutionJNI jni;

    /**
     * Created on the first detect that reaches bitmap conversion, then reused.
     */
    public YuvToRgbConverter converter;

    /**
     * 1 when the requested factor is 1.0, else 2; detect uses it to choose the crop size.
     */
    public int scaleFactor;

    /**
     * Unwrapped in initialize; detect needs it for the converter, the memory query and the
     * reporter.
     */
    public Context context = null;

    public EventReporter reporter = null;

    public ReportParams trackerConfig = null;

    /**
     * padHeight and padWidth are reset to 0 and set to 1 for an odd side by convertToNv21 in each
     * detect, then read by the crop step of that same detect.
     */
    public int padHeight = 0;

    public int padWidth = 0;

    public ImageSuperResolutionImpl() {
        jni = new SuperResolutionJNI();
    }

    /**
     * Returns the holder's instance, created once when InstanceHolder is first loaded.
     */
    public static ImageSuperResolutionImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * init
     *
     * @param wrapper ObjectWrapper
     * @return int
     */
    @KeepOriginal
    @Override
    public int initialize(IObjectWrapper wrapper, IsrOptionsParcel options) {
        int result = 0;
        EventReporter
            .getInstance()
            .startModule(TAG);
        // The wrapper must wrap a Context; it is kept for asset loading and for later detects.
        this.context = (Context) ObjectWrapper.unwrap(wrapper);
        // options must be non-null here; the reporter is set up only when extras are present.
        Bundle extras = options.extras;
        if (extras != null) {
            initReporter(this.context, extras);
        }

        // Returns 1 without loading any model when the native library fails to load.
        if (!jni.loadLibrary()) {
            return 1;
        }
        try {
            // Factors within 0.001 of 1.0 count as 1x, e.g. 1.0004 picks the single 1x model while
            // 2.0 or 3.0 picks the six-part model.
            if (Math.abs(options.scaleFactor - 1.0F) < 0.001) {
                scaleFactor = 1;
                byte[] netData = readAssetBytes(this.context, "SuperResolution_1x.om");
                result = jni.createInstance("SuperResolution_1x.om", netData, netData.length);
                SafeLog.info(TAG, "initial 1x result code " + result);
            } else {
                scaleFactor = 2;
                byte[] netData1 = readAssetBytes(this.context, "SuperResolution_3x_1_C.om");
                byte[] netData2 = readAssetBytes(this.context, "SuperResolution_3x_2_C.om");
                byte[] netData3 = readAssetBytes(this.context, "SuperResolution_3x_1_N1.om");
                byte[] netData4 = readAssetBytes(this.context, "SuperResolution_3x_2_N1.om");
                byte[] netData5 = readAssetBytes(this.context, "SuperResolution_3x_1_N2.om");
                byte[] netData6 = readAssetBytes(this.context, "SuperResolution_3x_2_N2.om");
                // The six parts are joined in this fixed order, and the length passed equals the
                // joined array's length.
                byte[] netData = concatBytes(netData1, netData2, netData3, netData4, netData5, netData6);
                result =
                    jni.createInstance("SuperResolution_3x.om", netData,
                        netData1.length + netData2.length + netData3.length + netData4.length + netData5.length
                            + netData6.length);
                SafeLog.info(TAG, "initial 3x result code " + result);
            }
        } catch (Exception e) {
            // Any exception while reading assets or creating the instance maps to code 1, the same
            // code as a failed library load.
            result = 1;
            SafeLog.info(TAG, "initialize exception" + e.getMessage());
        }

        return result;
    }

    /**
     * detect
     *
     * @param input IsrFrameParcel
     * @return IsrResultParcel
     */
    @KeepOriginal
    @Override
    public IsrResultParcel detect(IsrFrameParcel input, IsrOptionsParcel options) {
        // Null options or input throw before any work is done.
        if (options == null) {
            throw new RuntimeException("Argument:bundle must be mandatory");
        }

        if (input == null) {
            throw new RuntimeException("Argument:frame must be mandatory");
        }

        try {
            // Rebuilds the reporter config on every call from this call's extras.
            this.initReporter(this.context, options.extras);
            ImageData superResolutionImage = new ImageData();
            SafeLog.info(TAG, "initial image width:" + input.width + " height:" + input.height);
            // Also resets padWidth and padHeight for this frame; throws IOException when no valid
            // NV21 buffer results, e.g. when the bitmap is smaller than the declared size.
            ImageData imageData = convertToNv21(input);
            Map<String, String> reportMap = new HashMap<String, String>();
            reportMap.put("width", Integer.toString(imageData.getWidth()));
            reportMap.put("height", Integer.toString(imageData.getHeight()));
            // Only support NV21 now
            reportMap.put("format", Integer.toString(ImageFormat.NV21));
            int avail = getAvailableMemoryMb();
            reportMap.put("availMem", Integer.toString(avail));
            reportMap.put("realWidth", Integer.toString(input.width));
            reportMap.put("realHeight", Integer.toString(input.height));
            long startTime = System.currentTimeMillis();
            // The native call fills superResolutionImage in place; 0 means success.
            int result = jni.superResolutionProcess(reportMap, imageData, superResolutionImage);
            long endTime = System.currentTimeMillis();
            SafeLog.info(TAG, "detection duration: " + (endTime - startTime));
            reporter.report(trackerConfig);
            SafeLog.info(TAG, "detect result code " + result);
            int err = 1;
            // On native failure the input bitmap comes back unchanged with code 1.
            if (result != 0) {
                return new IsrResultParcel(input.bitmap, err);
            }
            long bitmapStartTime = System.currentTimeMillis();
            // The converter needs the context from initialize and is kept for later calls.
            if (converter == null) {
                converter = new YuvToRgbConverter(this.context);
            }
            Bitmap outputBitmap = converter.convert(superResolutionImage.getBuffer(), superResolutionImage.getWidth(),
                superResolutionImage.getHeight());
            long bitmapEndTime = System.currentTimeMillis();
            SafeLog.info(TAG, "convert bitmap duration: " + (bitmapEndTime - bitmapStartTime));

            // A null bitmap from conversion also returns the input bitmap with code 1.
            if (outputBitmap == null) {
                SafeLog.error(TAG, "Convert bitmap failed");
                return new IsrResultParcel(input.bitmap, 1);
            }

            err = 0;
            SafeLog.info(TAG, "output bitmap1 width:" + outputBitmap.getWidth() + " height:" + outputBitmap.getHeight());
            // Crops the padding back off: with scaleFactor 1 the pad is removed as is, otherwise
            // three times the pad, e.g. a 5x3 input padded to 6x4 gives an 18x12 output that crops
            // to 15x9.
            if (padWidth != 0 || padHeight != 0) {
                if (scaleFactor == 1) {
                    outputBitmap = cropBitmap(outputBitmap, padWidth, padHeight);
                } else {
                    outputBitmap = cropBitmap(outputBitmap, padWidth * 3, padHeight * 3);
                }
            }
            SafeLog.info(TAG, "output bitmap2 width:" + outputBitmap.getWidth() + " height:" + outputBitmap.getHeight());
            return new IsrResultParcel(outputBitmap, err);
        } catch (RuntimeException e) {
            // RuntimeExceptions, including those from native or bitmap code, pass to the caller;
            // other exceptions become code 1 with the input bitmap.
            throw e;
        } catch (Exception e) {
            SafeLog.error(TAG, "Detect failed:" + e.getMessage());
            return new IsrResultParcel(input.bitmap, 1);
        }
    }

    /**
     * destroy
     *
     * @return int
     */
    // Keep this method original to exclude obfuscation
    @KeepOriginal
    @Override
    public int destroy() {
        // Stops the reporter module before tearing down the native instance; the native code is
        // returned unchanged.
        EventReporter.getInstance().stopModule(TAG);
        SafeLog.info(TAG, "destroy...");
        int code = jni.destroyInstance();
        SafeLog.info(TAG, "destroy code:" + code);
        return code;
    }

    /**
     * Holds a static instance of {@link ImageSuperResolutionImpl}.
     */
    public static final class InstanceHolder {
        /**
         * Built on first access to this holder class, which the JVM does only once.
         */
        public static ImageSuperResolutionImpl INSTANCE = new ImageSuperResolutionImpl();
    }

    /**
     * Lays the six arrays end to end, each offset being the sum of the earlier lengths, e.g.
     * lengths 3, 4 and 5 put the third array at offset 7.
     */
    public final byte[] concatBytes(byte[] byte1, byte[] byte2, byte[] byte3, byte[] byte4, byte[] byte5, byte[] byte6) {
        byte[] netData = new byte[byte1.length + byte2.length + byte3.length + byte4.length + byte5.length + byte6.length];
        System.arraycopy(byte1, 0, netData, 0, byte1.length);
        System.arraycopy(byte2, 0, netData, byte1.length, byte2.length);
        System.arraycopy(byte3, 0, netData, byte1.length + byte2.length, byte3.length);
        System.arraycopy(byte4, 0, netData, byte1.length + byte2.length + byte3.length, byte4.length);
        System.arraycopy(byte5, 0, netData, byte1.length + byte2.length + byte3.length + byte4.length, byte5.length);
        System.arraycopy(byte6, 0, netData, byte1.length + byte2.length + byte3.length + byte4.length + byte5.length, byte6.length);
        return netData;
    }

    /**
     * Builds an NV21 buffer from the top-left width x height pixels of the input bitmap, padding
     * each odd dimension by one by repeating the last column or row.
     */
    public final ImageData convertToNv21(IsrFrameParcel input) throws IOException {
        byte[] data = new byte[0];
        int[] pixels = null;
        int width = 0;
        int height = 0;
        padWidth = 0;
        padHeight = 0;
        width = input.width;
        if (width % 2 != 0) {
            padWidth = 1;
        }
        height = input.height;
        if (height % 2 != 0) {
            padHeight = 1;
        }
        Bitmap bitmap = input.bitmap;
        // When the bitmap is null or smaller than the declared size, data stays empty,
        // setImageData rejects it and the method throws.
        if (bitmap != null && bitmap.getWidth() >= width && bitmap.getHeight() >= height) {
            pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // Worked example: 5x3 gives pads of 1, inputSize 6*4=24, a 24-byte Y plane, chroma
            // from offset 24, and 36 bytes in all.
            int inputSize = (width + padWidth) * (height + padHeight);
            int yIndex = 0;
            int uvIndex = inputSize;
            data = new byte[inputSize * 3 / 2];
            SafeLog.info(TAG, "right padding width:" + (width + padWidth) + " height:" + (height + padHeight));
            int pixelIndex = 0;
            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {
                    int r = (pixels[pixelIndex] & 0x00FF0000) >> 16;
                    int g = (pixels[pixelIndex] & 0x0000FF00) >> 8;
                    int b = pixels[pixelIndex] & 0x000000FF;
                    // Fixed-point RGB to YUV conversion; white (255,255,255) gives
                    // ((220*255+128)>>8)+16 = 235.
                    int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    // Y is clamped to 0..255 before the narrowing cast so out-of-range values do
                    // not wrap.
                    y = y < 0 ? 0 : (y > 255 ? 255 : y);
                    data[yIndex++] = (byte) y;
                    // Chroma is written V then U, the NV21 order, on even rows where the running
                    // pixel index is even.
                    if ((j % 2 == 0) && (pixelIndex % 2 == 0)) {
                        v = v < 0 ? 0 : (v > 255 ? 255 : v);
                        u = u < 0 ? 0 : (u > 255 ? 255 : u);
                        data[uvIndex++] = (byte) v;
                        data[uvIndex++] = (byte) u;
                    }
                    // reproduce right padding
                    if (i == width - 1 && padWidth != 0) {
                        SafeLog.info(TAG, "right padding y");
                        data[yIndex++] = (byte) y;
                    }
                    pixelIndex++;
                }
                // reproduce height padding
                if (j == height - 1 && padHeight != 0) {
                    // Runs once, after the last real row, and copies that row's width + padWidth
                    // Y bytes so the Y plane fills inputSize.
                    int lastLine = yIndex - width - padWidth;
                    int i = 0;
                    while (i < width + padWidth) {
                        data[yIndex++] = data[lastLine++];
                        i++;
                    }
                }
            }
        }

        ImageData img = new ImageData();
        // The dimensions passed include the pad so they match the buffer size that setImageData
        // checks.
        img.setImageData(data, input.width + padWidth, input.height + padHeight, input.rotation, ImageFormat.NV21);
        // getBuffer returns an empty array when setImageData rejected the data.
        if (img.getBuffer().length == 0) {
            throw new IOException("Create ImageData failed.");
        }

        return img;
    }

    /**
     * Keeps the top-left region, dropping hPad columns on the right and vPad rows at the bottom;
     * both must be smaller than the bitmap's sides.
     */
    public final Bitmap cropBitmap(Bitmap input, int hPad, int vPad) {
        return Bitmap.createBitmap(input, 0, 0, input.getWidth() - hPad, input.getHeight() - vPad, null, false);
    }

    public final void initReporter(Context context, Bundle bundle) {
        reporter = EventReporter.getInstance();
        trackerConfig =
            reporter
                .createParams(context, bundle)
                .setModuleName(TAG)
                .setApiName(TAG)
                .setVersion("3.5.0.301");
    }

    /**
     * Converts bytes to whole megabytes by truncation, e.g. 3,221,225,472 bytes gives 3072.
     */
    public final int getAvailableMemoryMb() {
        ActivityManager actManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        return (int) (memInfo.availMem / 1024 / 1024);
    }

    /**
     * Sizes the array from available() and reads once; returns an empty array when nothing is read
     * or when opening or reading fails, and closes the stream in finally.
     */
    public byte[] readAssetBytes(Context context, final String fileName) {
        InputStream in = null;
        byte[] netData = null;
        try {
            in = context.getAssets().open(fileName);
            int readCode = 0;
            netData = new byte[in.available()];
            readCode = in.read(netData);
            if (readCode > 0) {
                return netData;
            }

            return new byte[0];
        } catch (IOException e) {
            SafeLog.error(TAG, "Load model error with IOException.");
            return new byte[0];
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
