/*
 * Stand-in for the on-device image labeling module, which belongs to the host's module store and
 * is absent here: the creator that the label loader names, handing out ImageLabelerStandIn.
 */
package com.huawei.hms.mlkit.label;

import android.os.IBinder;

import dynamicmodule.IModuleCreator;

public class ImageLabelCreator extends IModuleCreator.Stub {
    private static final ImageLabelerStandIn LABELER = new ImageLabelerStandIn();

    @Override
    public IBinder newDelegate() {
        return LABELER;
    }
}
