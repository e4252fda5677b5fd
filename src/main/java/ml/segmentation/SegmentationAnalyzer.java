/*
 * Wraps an image segmentation manager in an MLAnalyzer that turns frames into SegmentationResult
 * objects. getInstance caches one analyzer per package name and options in a static map. On every
 * call it also prepares and initializes the manager from ImageSegmentationManager.getInstance(),
 * using a ModuleHandle from RemoteLoader and that handle's delegate binder. analyseFrame and
 * asyncAnalyseFrame both prepare and convert the frame and build an options parcel from the stored
 * options and extras. Both then call the manager's detect: the first blocks the caller, and the
 * second runs detect inside a background Task. stop releases the manager for the application's
 * context.
 */
package ml.segmentation;

import android.os.Bundle;
import android.os.IInterface;
import android.util.SparseArray;

import com.huawei.hms.ml.common.imgseg.ImageSegmentationDetectorParcel;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationOptionsParcel;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLAnalyzerKey;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import dynamicmodule.ModuleHandle;
import gartavik.ImageSegmentationManager;
import loader.RemoteLoader;
import tasks.Task;
import tasks.Tasks;

public class SegmentationAnalyzer extends MLAnalyzer<SegmentationResult> {
    private MLApplication application;
    private Bundle extras;
    private SegmentationOptions options;
    /**
     * Cache keyed by package name plus options, so options equal by mode, exact and category share
     * one analyzer. Only the synchronized getInstance touches this map.
     */
    private static Map<MLAnalyzerKey<SegmentationOptions>, SegmentationAnalyzer> instances = new HashMap<>();

    private SegmentationAnalyzer(MLApplication application, SegmentationOptions options) {
        this.application = application;
        this.options = options;
        // Captured once here; every frame analysed later uses these extras, not a fresh
        // application.getOptions().
        this.extras = application.getOptions();
    }

    /**
     * The synchronized modifier makes the lookup and insert one step, so two threads asking for
     * the same key cannot both create an analyzer.
     */
    public static synchronized SegmentationAnalyzer getInstance(MLApplication application, SegmentationOptions options) {
        SegmentationAnalyzer analyzer;
        MLAnalyzerKey<SegmentationOptions> key = MLAnalyzerKey.of(application.getPackageName(), options);
        analyzer = instances.get(key);
        if (analyzer == null) {
            //创建新实例并且缓存起来
            analyzer = new SegmentationAnalyzer(application, options);
            instances.put(key, analyzer);
        }

        // Runs on every call, cache hits included: the manager is prepared each time and
        // initialized only once.
        ImageSegmentationManager.getInstance().prepare(application.getContext());
        // This parcel reads application.getOptions() afresh, while the frame methods build theirs
        // from the extras captured in the constructor.
        ImageSegmentationOptionsParcel optionsParcel = new ImageSegmentationOptionsParcel(options.getMode(), options.isExact(), options.getCategory(), application.getOptions(), 1);
        ModuleHandle impl = RemoteLoader.getInstance();
        IInterface ownerBinder = impl.getDelegate();
        ImageSegmentationManager.getInstance().initialize(optionsParcel, impl, ownerBinder);
        return analyzer;
    }

    @Override
    public SparseArray<SegmentationResult> analyseFrame(MLFrame frame) {

        // asyncAnalyseFrame has no such check, so a null frame there fails at frame.prepare() on
        // the calling thread.
        if (frame == null) {
            throw new IllegalArgumentException("No frame found.");
        }
        frame.prepare();
        MLFrame mlFrame = frame.convert(false, true);

        ImageSegmentationOptionsParcel optionsParcel = new ImageSegmentationOptionsParcel(options.getMode(), options.isExact(), options.getCategory(), extras, 1);
        ImageSegmentationDetectorParcel data = ImageSegmentationManager.getInstance().detect(application.getContext(), extras, mlFrame, optionsParcel);
        SparseArray<SegmentationResult> sparseArray = new SparseArray<>();
        // When detect yields null the array is empty, so sparseArray.get(0) returns null for the
        // caller.
        if (data != null) {
            sparseArray.put(0, new SegmentationResult(data.maskBytes,  data.foreground, data.mask, data.confidence));
        }
        return sparseArray;
    }

    /**
     * Frame preparation, conversion and parcel building run on the calling thread; only detect
     * runs in the background.
     */
    public Task<SegmentationResult> asyncAnalyseFrame(MLFrame frame) {
        frame.prepare();
        MLFrame mlFrame = frame.convert(false, true);
        ImageSegmentationOptionsParcel optionsParcel = new ImageSegmentationOptionsParcel(options.getMode(), options.isExact(), options.getCategory(), extras, 1);

        return Tasks.callInBackground(new Callable<SegmentationResult>() {
            @Override
            public SegmentationResult call() throws Exception {
                ImageSegmentationDetectorParcel data = ImageSegmentationManager.getInstance().detect(application.getContext(), extras, mlFrame, optionsParcel);
                // Starting from empty() means a null detection still completes the task with a
                // non-null result instead of null.
                SegmentationResult result = SegmentationResult.empty();
                if (data == null)
                    return result;
                // Same field mapping as analyseFrame.
                result.rawData = data.maskBytes;
                result.bitmap = data.foreground;
                result.mask = data.mask;
                result.confidence = data.confidence;
                return result;
            }
        });
    }

    /**
     * The IOException in the signature lets callers handle a failed release.
     */
    public void stop() throws IOException {
        ImageSegmentationManager.getInstance().release(application.getContext());
    }
}
