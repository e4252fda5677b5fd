/*
 * Labels an MLFrame using a separately loaded on-device module. Each frame is copied into a parcel
 * and passed, with the options parcel and the application bundle, to the
 * RemoteOnDeviceLabelManager singleton, and the returned parcels become ImageLabel objects. detect
 * returns them in a SparseArray keyed by position, and detectAsync runs the same work on a
 * background task. release tears down the shared manager, so it affects every labeler that uses
 * that singleton.
 */
package vision.label2;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.hms.ml.common.label.ImageLabelParcel;
import com.huawei.hms.ml.common.label.ImageLabelerFrameParcel;
import com.huawei.hms.ml.common.label.ImageLabelerOptionsParcel;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import tasks.Task;
import tasks.Tasks;

import vision.label.ImageLabel;
import vision.label.ImageLabelOptions;

public class OnDeviceImageLabeler {
    private final Context context;
    /**
     * Built once from the confidence threshold and the caller's bundle, and then reused for every
     * detection.
     */
    private ImageLabelerOptionsParcel options;

    public OnDeviceImageLabeler(Context context, ImageLabelOptions labelOptions, Bundle bundle) {
        this.context = context;
        this.options = new ImageLabelerOptionsParcel(labelOptions.getConfidenceThreshold(), bundle);
    }

    /**
     * Only the buffer's backing array is copied, and array() needs an array-backed buffer. It
     * returns the whole array regardless of position and limit, and a frame without a buffer
     * leaves bytes unset.
     */
    private static ImageLabelerFrameParcel toFrameParcel(MLFrame frame) {
        ImageLabelerFrameParcel parcel = new ImageLabelerFrameParcel();
        MLFrame.Property property = frame.getProperty();
        parcel.width = property.getWidth();
        parcel.height = property.getHeight();
        parcel.format = property.getFormat();
        parcel.quadrant = property.getQuadrant();
        ByteBuffer buffer = frame.getByteBuffer();
        if (buffer != null) {
            parcel.bytes = buffer.array();
        }

        parcel.timestamp = frame.getTimestamp();
        return parcel;
    }

    private List<ImageLabel> runDetection(MLFrame frame) {
        // This is the application-wide options bundle, separate from the bundle given to the
        // constructor.
        Bundle bundle = MLApplication.getInstance().getOptions();
        List<ImageLabelParcel> parcels = RemoteOnDeviceLabelManager.getInstance().detect(this.context,
                bundle, toFrameParcel(frame), this.options);
        // The manager's own failures already produce an empty list; this guard covers a null list
        // passed through from the remote side.
        if (parcels == null) {
            return new ArrayList<>();
        } else {
            List<ImageLabel> labels = new ArrayList<>();
            for (int i = 0; i < parcels.size(); i++) {
                ImageLabelParcel parcel = parcels.get(i);
                labels.add(new ImageLabel(parcel.text, parcel.confidence.floatValue(), ""));
            }

            return labels;
        }
    }

    public SparseArray<ImageLabel> detect(MLFrame frame) {
        SparseArray<ImageLabel> labels = new SparseArray<>();
        List<ImageLabel> labelList = this.runDetection(frame);
        for (int i = 0; i < labelList.size(); i++) {
            labels.put(i, labelList.get(i));
        }
        return labels;
    }

    public Task<List<ImageLabel>> detectAsync(final MLFrame frame) {
        return Tasks.callInBackground(new Callable<List<ImageLabel>>() {
            @Override
            public List<ImageLabel> call() throws Exception {
                return runDetection(frame);
            }
        });
    }

    public void release() {
        RemoteOnDeviceLabelManager.getInstance().release(this.context);
    }
}
