/*
 * Stand-in for the on-device object detection module, which belongs to the host's module store and
 * is absent here: the creator that the object loader names, handing out ObjectDetectorStandIn.
 */
package com.huawei.hms.mlkit.object;

import remote.IObjectDetector;
import remote.IObjectDetectorCreator;

public class ObjectDetectorCreator extends IObjectDetectorCreator.Stub {
    private static final ObjectDetectorStandIn DETECTOR = new ObjectDetectorStandIn();

    @Override
    public IObjectDetector newObjectDetector() {
        return DETECTOR;
    }
}
