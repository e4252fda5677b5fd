/*
 * Stand-in for the on-device object detection module, which belongs to the host's module store and
 * is absent here: the creator that the object loader names, handing out ObjectDetectorStandIn.
 */
package com.huawei.hms.mlkit.object;

import android.os.IBinder;

import dynamicmodule.IModuleCreator;

public class ObjectDetectorCreator extends IModuleCreator.Stub {
    private static final ObjectDetectorStandIn DETECTOR = new ObjectDetectorStandIn();

    @Override
    public IBinder newDelegate() {
        return DETECTOR;
    }
}
