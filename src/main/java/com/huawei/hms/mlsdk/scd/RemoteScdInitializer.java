package com.huawei.hms.mlsdk.scd;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.mlkit.scd.common.RemoteScdCreator;

import app.cylevio.SafeLog;
import remote.RemoteInitializer;

/**
 * Singleton that gives RemoteInitializer the module name and creator class for scene detection.
 */
public class RemoteScdInitializer extends RemoteInitializer {
    private static final String TAG = "ML_SDK_RemoteScdInitializer";

    private RemoteScdInitializer() {}

    public static RemoteScdInitializer getScdInitializer() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public synchronized IInterface getDynamicDelegate() {
        SafeLog.info(TAG, "getDynamicDelegate|Enter!");
        return super.getDynamicDelegate();
    }

    @Override
    public String getCreatorClassName() {
        return "com.huawei.hms.mlkit.scd.SceneDetectionCreator";
    }

    /**
     * Only logs; release3 calls this after ModuleManager releases the module.
     */
    @Override
    public void release() {
        SafeLog.info(TAG, "release|Enter!");
    }

    @Override
    protected String getModuleName() {
        return "huawei_module_mlkit_scenedetection";
    }

    @Override
    protected IInterface generateDynamicDelegateBridge(IBinder binder) throws Exception {
        SafeLog.info(TAG, "generateDynamicDelegateBridge|Enter!");
        return RemoteScdCreator.RemoteScdCreatorStub.asInterface(binder).newRemoteScdDelegate();
    }

    private static final class InstanceHolder {
        static final RemoteScdInitializer INSTANCE = new RemoteScdInitializer();
    }
}
