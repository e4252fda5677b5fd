/*
 * Runs text-image super-resolution as a remote delegate. initialize unwraps the caller's Context,
 * starts event reporting, loads the native library, and hands the native engine six model assets
 * joined into one byte blob. detect depends on that Context for reporting, the memory query and
 * the YUV converter. It converts the frame's Bitmap to NV21 padded to even width and height,
 * passes both padded and real sizes to native code, turns the native YUV output back into a Bitmap
 * and crops off the padding. padFrame stores the padding in instance fields that detect reads
 * afterwards, and destroy stops reporting and releases the native instance.
 */
package com.huawei.hms.mlkit.textimagesuperresolution;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.os.Bundle;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlkit.textimagesuperresolution.common.IRemoteTISRDelegate;
import com.huawei.hms.mlkit.textimagesuperresolution.common.TISRFrameParcel;
import com.huawei.hms.mlkit.textimagesuperresolution.common.TISROptionsParcel;
import com.huawei.hms.mlkit.textimagesuperresolution.common.TISRResultParcel;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import reporting.EventReporter;
import reporting.ReportParams;
import app.cylevio.SafeLog;
import utils.IoUtils;
import yuv.YuvToRgbConverter;

public class TextSuperResolutionImpl extends IRemoteTISRDelegate.RemoteTISRDelegateStub
{
    // engine for textimagesuperresolution
    public TextSuperResolutionJNI nativeEngine;

    /**
     * Set only by initialize. detect needs it for initReporter, getAvailableMemoryMb and the
     * YuvToRgbConverter, so detect must not run before initialize.
     */
    public Context context = null;

    /**
     * Filled by initReporter; detect calls report on it after every native run, whatever the
     * result code.
     */
    public EventReporter mlManager = null;

    public ReportParams reportConfig = null;

    /**
     * Always 0 or 1: set by padFrame for the current frame and read later in detect to crop the
     * output. The same holds for heightPadding.
     */
    public int widthPadding;

    public int heightPadding;

    /**
     * Created on the first detect that reaches the conversion step, then reused by later calls.
     */
    public YuvToRgbConverter bitmapConverter;

    private static final String TAG = "MLKitTextImageSuperResolution";

    /**
     * Only builds the JNI wrapper here; the native library is loaded later, inside initialize.
     */
    public TextSuperResolutionImpl() {
        widthPadding = 0;
        heightPadding = 0;

        nativeEngine = new TextSuperResolutionJNI();
    }

    /**
     * The instance is created when this holder class is first initialized, normally on the first
     * getInstance call.
     */
    public static final class SingletonHolder {

        public static TextSuperResolutionImpl instance = new TextSuperResolutionImpl();
    }

    public static TextSuperResolutionImpl getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Called by initialize when a bundle is present, and again on every detect with the options
     * bundle. Each call replaces reportConfig with new params tagged with the module name, API
     * name and version.
     */
    public final void initReporter(Context context, Bundle bundle) {
        mlManager =  EventReporter.getInstance();
        reportConfig = mlManager.createParams(context,bundle)
                .setModuleName("MLKitTextImageSuperResolution")
                .setApiName("MLKitTextImageSuperResolution")
                .setVersion("3.7.0.301");
    }

    /**
     * Pad and convert input frame.
     * <p>
     */
    public final ImageData padFrame(TISRFrameParcel frame) throws IOException {
        // Reads frame.width x frame.height ARGB pixels from the bitmap's top-left corner and
        // writes a full-range-to-video-range NV21 buffer: a luma plane, then interleaved V/U
        // pairs. An odd side is padded to even by repeating the last column or the last row.
        byte[] buffer;
        // Reset on every call, so an even-sized frame does not inherit padding from the previous
        // frame.
        widthPadding = 0;
        heightPadding = 0;
        // Example: a 5x3 frame gives widthPadding 1 and heightPadding 1, so the NV21 image is 6x4.
        if (frame.width % 2 != 0) {
            widthPadding = 1;
        }

        if (frame.height % 2 != 0) {
            heightPadding = 1;
        }

        Bitmap bitmap = frame.bitmap;
        // A missing or too-small bitmap yields an empty buffer. setImageData then stores nothing,
        // getBuffer is empty and the IOException below is thrown; detect catches it and returns
        // the original bitmap with status 1.
        if (bitmap == null || bitmap.getWidth() < frame.width || bitmap.getHeight() < frame.height) {
            buffer = new byte[0];
        } else {
            int[] argb = new int[frame.width * frame.height];
            bitmap.getPixels(argb, 0, frame.width, 0, 0, frame.width, frame.height);
            // For 6x4 this is 6*4*3/2 = 36 bytes: 24 luma bytes followed by 12 chroma bytes, which
            // is one V/U pair per 2x2 block.
            buffer = new byte[(frame.width + widthPadding) * (frame.height + heightPadding) * 3 / 2];
            SafeLog.info(TAG, "right padding width:" + ((frame.width + widthPadding)) + " height:" + (frame.height + heightPadding));
            int yIndex = 0;
            // Chroma starts right after the whole padded luma plane, here at offset 24 for 6x4.
            int uvIndex = (frame.height + heightPadding) * (frame.width + widthPadding);
            int R, G, B, Y, U, V;
            // ---The rule of converting RGB to YUV---
            // Y = (66 * R + 129 * G + 25 * B + 128) >> 8 + 16
            // U = (-38 * R - 74 * G + 112 * B + 128) >> 8 + 128
            // V = (112 * R - 94 * G - 18 * B + 128) >> 8 + 128
            int index = 0;
            for (int j = 0; j < frame.height; j++) {
                for (int i = 0; i < frame.width; i++) {
                    // Alpha is dropped; only the low 24 bits of each pixel are used.
                    R = (argb[index] & 0xff0000) >> 16; // get red
                    G = (argb[index] & 0xff00) >> 8; // get green
                    B = (argb[index] & 0xff); // get blue
                    // ---Conversion method---
                    Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                    U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                    V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                    Y = Y < 0 ? 0 : Math.min(Y, 255);
                    buffer[yIndex++] = (byte) Y;
                    // On even rows, index and i share parity, so one pair is written per 2x2
                    // block. With an odd frame.width, the last column is even and supplies the padded
                    // block's pair.
                    if (j % 2 == 0 && index % 2 == 0) {
                        // V is written before U, which gives the NV21 byte order. Each value is
                        // clamped to 0..255 before the byte cast.
                        V = (V < 0) ? 0 : ((V > 255) ? 255 : V);
                        buffer[uvIndex++] = (byte) V;

                        U = (U < 0) ? 0 : ((U > 255) ? 255 : U);
                        buffer[uvIndex++] = (byte) U;
                    }
                    // After the last real pixel of a row, the same Y is written once more, so each
                    // luma row is width+1 long; for width 5 that is 6 bytes.
                    if ((i == (frame.width - 1)) && (widthPadding != 0)) {
                        SafeLog.info(TAG, "right padding y");
                        buffer[yIndex++] = (byte) Y; //padding y
                    }
                    index++;
                }
                // When frame.height is odd, one extra luma row repeats the last row, padding included.
                if ((j == (frame.height - 1)) && (heightPadding != 0)) {
                    int paddingY = 0;
                    // Points to the start of the luma row just written, which is already padded.
                    // Example for 5x3: after row 2, yIndex is 18, so bytes 12..17 are copied to
                    // 18..23, filling the 6x4 plane.
                    int rightPaddingYIndex = yIndex - frame.width - widthPadding;
                    int end = (frame.width + widthPadding);
                    while (paddingY < end) {
                        buffer[yIndex++] = buffer[rightPaddingYIndex++]; //padding y
                        paddingY ++;
                    }
                }
            }
        }
        // setImageData checks the NV21 length against the padded size, for example 36 = 6*4*1.5. A
        // mismatch leaves the buffer empty and triggers the exception below.
        ImageData output = new ImageData();
        // Records the padded size; frame.quadrant is passed through as the rotation.
        output.setImageData(buffer, frame.width + widthPadding, frame.height + heightPadding, frame.quadrant, ImageFormat.NV21);
        if (output.getBuffer().length == 0) {
            throw new IOException("Create ImageData failed.");
        }
        SafeLog.error(TAG, "" + output.getBuffer().length);
        return output;
    }

    /**
     * Opens the asset and reads it with one read call into an array sized by available(). The
     * array is returned only when that read reports at least one byte. A missing asset, an
     * IOException or an empty read all give an empty array, which concatModels accepts as a
     * zero-length section.
     */
    public byte[] readModelAsset(Context context, String modelPath) {
        byte[] buffer = new byte[0];
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(modelPath);
            buffer = new byte[inputStream.available()];
            int ch = inputStream.read(buffer);
            if (ch > 0) {
                return buffer;
            }
        } catch(IOException e){
            SafeLog.error(TAG, "Load model error with IOException.");
        }finally {
            IoUtils.closeQuietly(inputStream);
        }

        return new byte[0];
    }

    /**
     * concat models.
     * <p>
     */
    public final byte[] concatModels(byte[] model1,byte[] model2,byte[] model3,byte[] model4,byte[] model5,byte[] model6) {
        // Sections are placed in argument order, each at an offset equal to the sum of the earlier
        // lengths. Example: lengths 10, 20 and 5 for the first three give offsets 0, 10 and 30.
        byte[] model = new byte[model1.length + model2.length + model3.length + model4.length + model5.length + model6.length];
        System.arraycopy(model1, 0, model, 0, model1.length);
        System.arraycopy(model2, 0, model, model1.length, model2.length);
        System.arraycopy(model3, 0, model, model1.length + model2.length,model3.length);
        System.arraycopy(model4, 0, model, model1.length + model2.length + model3.length, model4.length);
        System.arraycopy(model5, 0, model, model1.length + model2.length + model3.length + model4.length, model5.length);
        System.arraycopy(model6, 0, model, model1.length + model2.length + model3.length + model4.length + model5.length, model6.length);
        return model;
    }

    @Override
    @KeepOriginal
    public int destroy() {
        // Stops the reporting module started in initialize, then frees the native instance and
        // returns its result code unchanged.
        EventReporter.getInstance().stopModule("MLKitTextImageSuperResolution");
        SafeLog.info(TAG, "destroy...");
        int resultCode = nativeEngine.destroyInstance();
        SafeLog.info(TAG, "destroy code:" + resultCode);
        return resultCode;
    }

    @Override
    @KeepOriginal
    public TISRResultParcel detect(TISRFrameParcel frame, TISROptionsParcel bundleParcel) {
        // These checks run outside the try, so a missing argument reaches the caller as an
        // exception instead of a failure parcel.
        if (bundleParcel == null) {
            throw new RuntimeException("Argument:bundle must be mandatory");
        }
        if (frame == null) {
            throw new RuntimeException("Argument:frame must be mandatory");
        }

        try {
            // Rebuilds reporting params for each call from the options bundle, using the context
            // stored by initialize.
            initReporter(context, bundleParcel.bundle);

            // Empty output holder; the native call fills it with the result bytes and size that
            // the converter reads below.
            ImageData srOutImage = new ImageData();
            SafeLog.info(TAG, "initial image width:" + frame.width + " height:" + frame.height);
            // padding and conversion
            ImageData srInImage = padFrame(frame);

            // call jni native process api
            Map<String, String> configs = new HashMap<>();
            // width and height sent to native code are the padded ones from padFrame; realWidth and
            // realHeight are the frame's own.
            configs.put("width", Integer.toString(srInImage.getWidth()));
            configs.put("height", Integer.toString(srInImage.getHeight()));
            configs.put("format", Integer.toString(ImageFormat.NV21));
            // Reports free system memory in MB to the native code, taken from
            // getAvailableMemoryMb.
            configs.put("availMem",Integer.toString(getAvailableMemoryMb()));
            configs.put("realWidth",Integer.toString(frame.width));
            configs.put("realHeight",Integer.toString(frame.height));

            long begin = System.currentTimeMillis();
            // Both images go to native code; a nonzero code returns the original bitmap with
            // status 1.
            int resultCode = nativeEngine.superResolutionProcess(configs, srInImage, srOutImage);

            SafeLog.info(TAG, "detection duration: " + (System.currentTimeMillis() - begin));
            // Sent before the result code is checked, so failed native runs are reported as well.
            mlManager.report(reportConfig);
            SafeLog.info(TAG, "detect result code " + resultCode );
            // handle the resultCode
            if (resultCode != 0) {
                return new TISRResultParcel(frame.bitmap, 1);
            }

            long beginConvert = System.currentTimeMillis();
            if (bitmapConverter == null) {
                bitmapConverter = new YuvToRgbConverter(context);
            }
            // Uses the output size from srOutImage, not the input size, because native code sets
            // the result dimensions.
            Bitmap bitmap = bitmapConverter.convert(srOutImage.getBuffer(), srOutImage.getWidth(), srOutImage.getHeight());
            long endConvert = System.currentTimeMillis();
            SafeLog.info(TAG, "convert bitmap duration: " + (endConvert - beginConvert));

            // A failed conversion is reported like a native failure: the original bitmap with
            // status 1.
            if (bitmap == null) {
                SafeLog.error(TAG, "Convert bitmap failed");
                return new TISRResultParcel(frame.bitmap, 1);
            }
            SafeLog.info(TAG, "output bitmap1 width:" + bitmap.getWidth()
                               + " height:" + bitmap.getHeight());
            // cut edge
            if (widthPadding != 0 || heightPadding != 0 ) {
                // Cuts padding*3 columns and rows from the right and bottom, treating each padded
                // input pixel as three output pixels. Example: if a 6x4 input produces 18x12, the
                // crop gives 15x9, three times the real 5x3.
                int x = 0, y = 0, width = bitmap.getWidth() - widthPadding * 3, height = bitmap.getHeight()  - heightPadding * 3;
                bitmap = Bitmap.createBitmap(bitmap,x,y,width, height,null, false);
            }
            SafeLog.info(TAG, "output bitmap2 width:" + bitmap.getWidth()
                    + " height:" + bitmap.getHeight());
            return new TISRResultParcel(bitmap, 0);

        } catch (RuntimeException re) {
            throw re;
        } catch (Exception e) {
            SafeLog.error(TAG, "Detect failed:" + e.getMessage());
            return new TISRResultParcel(frame.bitmap, 1);
        }
    }

    /**
     * Set the context and create engine instance.
     *
     */
    @Override
    @KeepOriginal
    public int initialize(IObjectWrapper objectWrapper, TISROptionsParcel bundleParcel) {
        // Started before anything can fail; destroy makes the matching stopModule call.
        EventReporter.getInstance().startModule("MLKitTextImageSuperResolution");
        // Stored for later detect calls; reporting is set up here only if the options carry a
        // bundle.
        this.context = (Context)ObjectWrapper.unwrap(objectWrapper);
        Bundle bundle = bundleParcel.bundle;
        if (bundle != null) {
            initReporter(this.context, bundle);
        }

        Context context = this.context;
        // If the native library fails to load, the method returns 1 without reading any models.
        if (!nativeEngine.loadLibrary()) {
            return 1;
        }
        try {
            // The six assets are read and joined in this fixed order. The native engine gets them
            // as one blob under a single name, together with the blob's total length.
            byte[] model1 = readModelAsset(context, "ml_textsuperresolution_1_C.om");
            byte[] model2 = readModelAsset(context, "ml_textsuperresolution_2_C.om");
            byte[] model3 = readModelAsset(context, "ml_textsuperresolution_1_N1.om");
            byte[] model4 = readModelAsset(context, "ml_textsuperresolution_2_N1.om");
            byte[] model5 = readModelAsset(context, "ml_textsuperresolution_1_N2.om");
            byte[] model6 = readModelAsset(context, "ml_textsuperresolution_2_N2.om");
            String modelsNames = "ml_textsuperresolution.om";
            int resultCode = nativeEngine.createInstance(modelsNames, concatModels(model1,model2,model3,model4,model5,model6), model1.length+model2.length+model3.length+model4.length+model5.length+model6.length);
            SafeLog.info(TAG, "initial result code " + resultCode);
            return resultCode;
        } catch (Exception e) {
            // Any exception while reading or creating the instance results in 1.
            SafeLog.info(TAG, "initialize exception" + e.getMessage());
            return 1;
        }
    }

    public final int getAvailableMemoryMb() {
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes; two divisions by 1024 give MB, truncated. Example: 3221225472
        // bytes gives 3072.
        long availableMemInMB = memoryInfo.availMem / 1024 / 1024;
        return (int)availableMemInMB;
    }
}
