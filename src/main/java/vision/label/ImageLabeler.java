/*
 * Wraps either an on-device or a cloud labeler behind one analyzer and hands out shared instances
 * through two synchronized factories. Each factory looks in its own map using a key built from the
 * package name and the options. It creates and stores a labeler only on a miss, so equal options
 * from the same package reuse one object. Analysis prepares and converts the frame, then routes it
 * to the cloud labeler when one is set and otherwise to the on-device one, either synchronously or
 * as a Task. stop() releases whichever labeler the instance holds.
 */
package vision.label;

import android.util.SparseArray;

import com.huawei.hms.ml.common.label.ImageLabelerOptionsParcel;
import com.huawei.hms.mlsdk.common.MLAnalyzerKey;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;

import app.support.Preconditions;
import tasks.Task;
import vision.label2.CloudImageLabeler;
import vision.label2.OnDeviceImageLabeler;
import vision.label2.RemoteOnDeviceLabelManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageLabeler extends MLAnalyzer<ImageLabel> {
    private final CloudImageLabeler cloudAnalyzer;
    private final int analyzerType;
    private final OnDeviceImageLabeler onDeviceAnalyzer;

    /**
     * Cached labelers keyed by MLAnalyzerKey.of(context.getPackageName(), options). The factories are synchronized because
     * these maps are plain HashMaps.
     */
    private static Map<MLAnalyzerKey<ImageLabelOptions>, ImageLabeler> onDeviceInstances = new HashMap<>();

    private static Map<MLAnalyzerKey<CloudImageLabelOptions>, ImageLabeler> cloudInstances = new HashMap<>();

    private ImageLabeler(OnDeviceImageLabeler onDeviceImageLabeler, CloudImageLabeler cloudImageLabeler) {
        // Rejects a wrapper with neither labeler; each factory passes exactly one, so no shown
        // path builds a wrapper with both.
        Preconditions.checkArgument(onDeviceImageLabeler != null || cloudImageLabeler != null, "One of on-device, cloud or on-device AutoML image labeler should be set.");
        this.onDeviceAnalyzer = onDeviceImageLabeler;
        this.cloudAnalyzer = cloudImageLabeler;
        // 1 when a cloud labeler is set, otherwise 0
        if (cloudImageLabeler != null) {
            this.analyzerType = 1;
        } else {
            this.analyzerType = 0;
        }
    }

    public synchronized static ImageLabeler getOnDeviceInstance(MLApplication context, ImageLabelOptions settings){
        MLAnalyzerKey<ImageLabelOptions> apiKey = MLAnalyzerKey.of(context.getPackageName(), settings);
        ImageLabeler labeler = onDeviceInstances.get(apiKey);
        if (labeler == null) {
            OnDeviceImageLabeler onDeviceImageLabeler = new OnDeviceImageLabeler(context.getContext(), settings, context.getOptions());
            labeler = new ImageLabeler(onDeviceImageLabeler, null);
            onDeviceInstances.put(apiKey, labeler);
        }
        // These steps run on every call, including a cache hit, so each request reloads and
        // reinitializes the remote label manager with this call's threshold and app options.
        RemoteOnDeviceLabelManager.getInstance().load(context.getContext());
        ImageLabelerOptionsParcel imageLabelerOptionsParcel = new ImageLabelerOptionsParcel(settings.getConfidenceThreshold(), context.getOptions());
        RemoteOnDeviceLabelManager.getInstance().initialize(context.getContext(), imageLabelerOptionsParcel);
        return labeler;
    }

    public synchronized static ImageLabeler getCloudInstance(MLApplication context, CloudImageLabelOptions cloudImageLabelOptions) {
        MLAnalyzerKey<CloudImageLabelOptions> apiKey = MLAnalyzerKey.of(context.getPackageName(), cloudImageLabelOptions);
        ImageLabeler imageLabeler = cloudInstances.get(apiKey);
        if (imageLabeler == null) {
            // Unlike the on-device factory, this one does no remote manager setup; the cloud
            // labeler receives the whole MLApplication.
            imageLabeler = new ImageLabeler(null, new CloudImageLabeler(context, cloudImageLabelOptions));
            cloudInstances.put(apiKey, imageLabeler);
        }
        return imageLabeler;
    }

    @Override
    public SparseArray<ImageLabel> analyseFrame(MLFrame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("Missing frame.");
        }
        // prepare() and the conversion run before the branch, so both happen even when only the
        // cloud path's bitmap from getBitmap() is used.
        frame.prepare();
        MLFrame convert = frame.convert(false, true);
        // The cloud check comes first, so a labeler holding both would go to the cloud. The cloud
        // path takes the original frame's bitmap, while the on-device path takes the converted
        // copy.
        if (this.cloudAnalyzer != null) {
            return this.cloudAnalyzer.detect(frame.getBitmap());
        } else if (this.onDeviceAnalyzer != null) {
            return this.onDeviceAnalyzer.detect(convert);
        }else{
            throw new IllegalArgumentException("Missing analyzer");
        }
    }

    public Task<List<ImageLabel>> asyncAnalyseFrame(MLFrame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("Missing frame.");
        }
        // Same preparation and routing as analyseFrame, but each branch returns a Task that
        // completes later instead of a SparseArray.
        frame.prepare();
        MLFrame convert = frame.convert(false, true);
        if (this.cloudAnalyzer != null) {
            return this.cloudAnalyzer.analyzeAsync(frame.getBitmap());
        } else if (this.onDeviceAnalyzer != null) {
            return this.onDeviceAnalyzer.detectAsync(convert);
        }else{
            throw new IllegalArgumentException("Missing analyzer");
        }
    }

    /**
     * Each held labeler is released; an instance made by either factory holds only one of them.
     */
    public void stop() throws IOException {
        if (this.onDeviceAnalyzer != null) {
            this.onDeviceAnalyzer.release();
        }
        if (this.cloudAnalyzer != null) {
            this.cloudAnalyzer.release();
        }
    }

    public int getAnalyzerType() {
        return this.analyzerType;
    }
}
