/*
 * Runs object detection on MLFrames through the RemoteObjectDetector singleton and turns its
 * parcels into DetectedObject results. getInstance hands out one cached analyzer per package name
 * and options, and then loads and initializes the remote detector. Both analyse paths prepare and
 * convert the frame, build an options parcel from the DetectorOptions, call detect and map each
 * parcel through toDetectedObjects and toDetectorType. analyseFrame returns the results in a
 * SparseArray and asyncAnalyseFrame returns them in a Task, while stop releases the remote
 * detector.
 */
package detection;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.hms.ml.common.object.ObjectDetectorOptionsParcel;
import com.huawei.hms.ml.common.object.ObjectDetectorParcel;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLAnalyzerKey;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import tasks.Task;
import tasks.Tasks;
import vision.object.RemoteObjectDetector;

/**
 * Analyzer for object detection
 *
 */
public class ObjectDetectorAnalyzer extends MLAnalyzer<DetectedObject> {
    private MLApplication application;
    private DetectorOptions options;

    /**
     * Instances cached per application and options
     */
    private static Map<MLAnalyzerKey<DetectorOptions>, ObjectDetectorAnalyzer> instances = new HashMap<MLAnalyzerKey<DetectorOptions>, ObjectDetectorAnalyzer>();

    /**
     * Only getInstance calls this, so every analyzer is created through the cache.
     */
    private ObjectDetectorAnalyzer(MLApplication application, DetectorOptions options) {
        this.application = application;

        this.options = options;
    }

    /**
     * Obtain an instance of analyzer
     * @return An {@link ObjectDetectorAnalyzer} instance
     */
    public synchronized static ObjectDetectorAnalyzer getInstance(MLApplication application,
                                                                  DetectorOptions options) {
        // The key pairs application.getPackageName() with the options, so the cache depends on
        // DetectorOptions.equals and hashCode. Equal options for the same application share one
        // analyzer.
        MLAnalyzerKey<DetectorOptions> key = MLAnalyzerKey.of(application.getPackageName(), options);
        // A miss creates and stores a new analyzer; a hit returns the stored one, whose options
        // are equal to the ones passed in.
        ObjectDetectorAnalyzer objectDetectorAnalyzer = instances.get(key);
        if (objectDetectorAnalyzer == null) {
            objectDetectorAnalyzer = new ObjectDetectorAnalyzer(application, options);

            instances.put(key, objectDetectorAnalyzer);
        }

        // Load and initialize run on every call, cache hits included, and load comes before
        // initialize.
        RemoteObjectDetector.getInstance().load(application.getContext());

        // Mode 0 becomes parcel mode 2 and any other mode becomes 1, so the Builder default of 1
        // gives 1 and a mode of 7 also gives 1.
        ObjectDetectorOptionsParcel optionsParcel = new ObjectDetectorOptionsParcel(
                (options.getMode() == 0 ? 2 : 1), options.getClassification(),
                options.getMultipleObjects(), application.getOptions());

        RemoteObjectDetector.getInstance().initialize(application.getContext(), optionsParcel);
        return objectDetectorAnalyzer;
    }

    /**
     * Synchronous analysis of a frame
     */
    @Override
    public SparseArray<DetectedObject> analyseFrame(MLFrame frame) {
        // A null frame fails here with IllegalArgumentException, before frame.prepare could throw.
        if (frame == null) {
            throw new IllegalArgumentException("No frame found.");
        }
        frame.prepare();

        // Only the converted frame goes to detect; the frame passed in is no longer used.
        frame = frame.convert(false, true);
        ObjectDetectorOptionsParcel optionsParcel = new ObjectDetectorOptionsParcel(
                (options.getMode() == 0 ? 2 : 1), options.getClassification(),
                options.getMultipleObjects(), application.getOptions());

        Bundle properties = application.getOptions();

        // A null result from detect comes back from toDetectedObjects as an empty list, so the
        // loop below then runs zero times.
        List<DetectedObject> detectedObjects = toDetectedObjects(RemoteObjectDetector.getInstance().detect(application.getContext(), properties, frame, optionsParcel), optionsParcel);

        // Keys follow list order, so three results are stored under 0, 1 and 2.
        int index = 0;
        SparseArray<DetectedObject> scannedObject = new SparseArray<DetectedObject>();
        for (DetectedObject to : detectedObjects) {
            scannedObject.put(index, to);
            index++;
        }

        return scannedObject;
    }

    private static final List<DetectedObject> toDetectedObjects(List<ObjectDetectorParcel> detectorParcels, ObjectDetectorOptionsParcel options) {
        List<DetectedObject> detectedObjects = new ArrayList<>();

        // A null parcel list gives an empty list rather than null.
        if (detectorParcels == null)
            return detectedObjects;
        for (ObjectDetectorParcel parcel: detectorParcels) {
            Rect bounds = parcel.bounds;
            // The category is kept only when classification is on; otherwise it is null.
            Integer category = options.classification ? parcel.category : null;
            // A parcel of type 0 gets a null confidence; every other type keeps parcel.confidence.
            Float confidence = parcel.type == 0 ? null : parcel.confidence;
            // The parcel type is renumbered here, for example parcel type 2 becomes 1.
            int type = toDetectorType(parcel.type);
            detectedObjects.add(new DetectedObject(bounds, category, confidence, type));
        }

        return detectedObjects;
    }

    /**
     * Nothing checks the frame for null here, so a null frame throws NullPointerException at
     * prepare on the caller's thread. Preparing and converting run before the task is queued.
     */
    public Task<List<DetectedObject>> asyncAnalyseFrame(MLFrame frame) {
        frame.prepare();
        frame = frame.convert(false, true);
        ObjectDetectorOptionsParcel optionsParcel = new ObjectDetectorOptionsParcel(
                (options.getMode() == 0 ? 2 : 1), options.getClassification(),
                options.getMultipleObjects(), application.getOptions());

        // The anonymous Callable can only use a final or effectively final frame, so the
        // reassigned frame is copied here.
        final MLFrame converted = frame;
        return Tasks.callInBackground(new Callable<List<DetectedObject>>() {
            @Override
            public List<DetectedObject> call() throws Exception {
                // The application options are read when the task runs on the background thread,
                // not when it is queued.
                Bundle properties = application.getOptions();
                List<ObjectDetectorParcel> objects = RemoteObjectDetector.getInstance().detect(application.getContext(), properties, converted, optionsParcel);
                // A null result from detect becomes an empty list, so the Task never delivers
                // null.
                if (objects != null)
                    return toDetectedObjects(objects, optionsParcel);

                return new ArrayList<DetectedObject>();
            }
        });
    }

    /**
     * Maps a parcel type to the DetectedObject type: 1 to 3, 2 to 1, 3 to 2, 4 to 5, 5 to 4, and 6
     * stays 6.
     */
    private static final int toDetectorType(int type) {
        int detectedType = 0;
        switch (type) {
            case 1:
                detectedType = 3;
                break;
            case 2:
                detectedType = 1;
                break;
            case 3:
                detectedType = 2;
                break;
            case 4:
                detectedType = 5;
                break;
            case 5:
                detectedType = 4;
                break;
            case 6:
                detectedType = 6;
                break;
            // Type 0 and any value outside 1 to 6, such as 9 or -1, map to 0.
            case 0:
            default:
                detectedType = 0;
        }

        return detectedType;
    }

    /**
     * Uses the same context that getInstance used to load the detector.
     */
    public void stop() throws IOException {
        // Release goes through application.getContext(). The analyzer stays in the instances map.
        RemoteObjectDetector.getInstance().release(application.getContext());
    }
}
