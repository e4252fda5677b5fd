package detection;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.hms.ml.common.object.ObjectDetectorOptionsParcel;
import com.huawei.hms.ml.common.object.ObjectDetectorParcel;
import com.huawei.hms.mlsdk.common.e_2;
import com.huawei.hms.mlsdk.common.f_2;
import com.huawei.hms.mlsdk.common.j_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import m4.h_2;
import vision.object.RemoteObjectDetector;

/**
 * Analyzer for object detection
 *
 */
public class ObjectDetectorAnalyzer extends e_2<DetectedObject> {
    private f_2 application;
    private DetectorOptions options;

    /**
     * Instances cached per application and options
     */
    private static Map<com.huawei.hms.mlsdk.common.c_2<DetectorOptions>, ObjectDetectorAnalyzer> instances = new HashMap<com.huawei.hms.mlsdk.common.c_2<DetectorOptions>, ObjectDetectorAnalyzer>();

    private ObjectDetectorAnalyzer(f_2 application, DetectorOptions options) {
        this.application = application;

        this.options = options;
    }

    /**
     * Obtain an instance of analyzer
     * @return An {@link ObjectDetectorAnalyzer} instance
     */
    public synchronized static ObjectDetectorAnalyzer getInstance(f_2 application,
                                                                  DetectorOptions options) {
        // The key pairs application.h() with the options, so the cache depends on
        // DetectorOptions.equals and hashCode. Equal options for the same application share one
        // analyzer.
        com.huawei.hms.mlsdk.common.c_2<DetectorOptions> key = com.huawei.hms.mlsdk.common.c_2.a(application.h(), options);
        ObjectDetectorAnalyzer objectDetectorAnalyzer = instances.get(key);
        if (objectDetectorAnalyzer == null) {
            objectDetectorAnalyzer = new ObjectDetectorAnalyzer(application, options);

            instances.put(key, objectDetectorAnalyzer);
        }

        // Load and initialize run on every getInstance call, even when a cached analyzer is
        // returned.
        RemoteObjectDetector.getInstance().load(application.b());

        // Mode 0 is sent as 2 and every other mode as 1, so the default mode 1 is sent as 1.
        ObjectDetectorOptionsParcel optionsParcel = new ObjectDetectorOptionsParcel(
                (options.getMode() == 0 ? 2 : 1), options.getClassification(),
                options.getMultipleObjects(), application.u());

        RemoteObjectDetector.getInstance().initialize(application.b(), optionsParcel);
        return objectDetectorAnalyzer;
    }

    /**
     * Synchronous analysis of a frame
     */
    @Override
    public SparseArray<DetectedObject> analyseFrame(j_2 frame) {
        if (frame == null) {
            throw new IllegalArgumentException("No frame found.");
        }
        frame.j();

        frame = frame.h(false, true);
        ObjectDetectorOptionsParcel optionsParcel = new ObjectDetectorOptionsParcel(
                (options.getMode() == 0 ? 2 : 1), options.getClassification(),
                options.getMultipleObjects(), application.u());

        Bundle properties = application.u();

        List<DetectedObject> detectedObjects = toDetectedObjects(RemoteObjectDetector.getInstance().detect(application.b(), properties, frame, optionsParcel), optionsParcel);

        // Keys run 0 to n-1 in the detector's order. A null or empty detector result gives an
        // empty array.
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

        // A null detector result counts as no objects.
        if (detectorParcels == null)
            return detectedObjects;
        for (ObjectDetectorParcel parcel: detectorParcels) {
            Rect bounds = parcel.a;
            // The category is kept only when the options parcel's field a is 1; otherwise it is
            // null.
            Integer category = options.a == 1 ? parcel.b : null;
            // A raw type of 0 leaves the confidence null, and toDetectorType also maps it to 0.
            Float confidence = parcel.d == 0 ? null : parcel.c;
            int type = toDetectorType(parcel.d);
            detectedObjects.add(new DetectedObject(bounds, category, confidence, type));
        }

        return detectedObjects;
    }

    public m4.e_2<List<DetectedObject>> asyncAnalyseFrame(j_2 frame) {
        frame.j();
        frame = frame.h(false, true);
        ObjectDetectorOptionsParcel optionsParcel = new ObjectDetectorOptionsParcel(
                (options.getMode() == 0 ? 2 : 1), options.getClassification(),
                options.getMultipleObjects(), application.u());

        // A final copy lets the anonymous Callable capture the reassigned frame.
        final j_2 frame1 = frame;
        // Frame preparation and the options parcel are built on the calling thread. detect runs
        // only when the Callable is invoked.
        m4.e_2<List<DetectedObject>> task = h_2.a(new Callable<List<DetectedObject>>() {
            @Override
            public List<DetectedObject> call() throws Exception {
                Bundle properties = application.u();
                List<ObjectDetectorParcel> objects = RemoteObjectDetector.getInstance().detect(application.b(), properties, frame1, optionsParcel);
                if (objects != null)
                    return toDetectedObjects(objects, optionsParcel);

                return new ArrayList<DetectedObject>();
            }
        });

        return task;
    }

    /**
     * Maps raw types 1→3, 2→1, 3→2, 4→5, 5→4 and 6→6. 0 and any unknown value give 0.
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
            case 0:
            default:
                detectedType = 0;
        }

        return detectedType;
    }

    public void stop() throws IOException {
        // Release goes through application.b(). The analyzer stays in the instances map.
        RemoteObjectDetector.getInstance().release(application.b());
    }
}
