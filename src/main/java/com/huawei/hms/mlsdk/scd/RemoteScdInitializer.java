/*
 * Adapts the generic ModuleLoader to the scene-detection module by supplying its module name and
 * creator class name. createDelegate turns the binder through the creator stub's asInterface into
 * a new remote delegate, and RemoteOnDeviceScd reads that delegate through getDelegate. The
 * overrides add logging.
 */
package com.huawei.hms.mlsdk.scd;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.mlkit.scd.common.RemoteScdCreator;

import app.cylevio.SafeLog;
import dynamicmodule.ModuleLoader;

/**
 * Singleton that gives ModuleLoader the module name and creator class for scene detection.
 */
public class RemoteScdInitializer extends ModuleLoader {
    private static final String TAG = "ML_SDK_RemoteScdInitializer";

    private RemoteScdInitializer() {}

    public static RemoteScdInitializer getScdInitializer() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public synchronized IInterface getDelegate() {
        SafeLog.info(TAG, "getDelegate|Enter!");
        // The delegate itself comes from the superclass; this override adds only a log line and
        // locking.
        return super.getDelegate();
    }

    @Override
    public String getCreatorClassName() {
        return "com.huawei.hms.mlkit.scd.SceneDetectionCreator";
    }

    @Override
    public void release() {
        // This does not call the superclass release; it only logs.
        SafeLog.info(TAG, "release|Enter!");
    }

    @Override
    protected String getModuleName() {
        return "huawei_module_mlkit_scenedetection";
    }

    @Override
    protected IInterface createDelegate(IBinder binder) throws Exception {
        SafeLog.info(TAG, "createDelegate|Enter!");
        // Wraps the binder in the creator interface and asks it for a fresh delegate.
        return RemoteScdCreator.RemoteScdCreatorStub.asInterface(binder).newRemoteScdDelegate();
    }

    private static final class InstanceHolder {
        static final RemoteScdInitializer INSTANCE = new RemoteScdInitializer();
    }
}
