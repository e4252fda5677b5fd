/*
 * Shared loader for the object detection module, reached through getModuleHandle().
 */
package vision.objectloader;

import android.os.IBinder;
import android.os.IInterface;

import dynamicmodule.IModuleCreator;
import dynamicmodule.ModuleLoader;
import remote.IObjectDetector;

/**
 * Loads the object detection module.
 */
public class DynamicLoaderHolder extends ModuleLoader {
    private static final DynamicLoaderHolder INSTANCE = new DynamicLoaderHolder();

    public static DynamicLoaderHolder getModuleHandle() {
        return INSTANCE;
    }

    @Override
    protected IInterface createDelegate(IBinder binder) throws Exception {
        // The creator binder yields a new delegate binder, which is then wrapped as an
        // IObjectDetector.
        return IObjectDetector.Stub.asInterface(IModuleCreator.Stub.asInterface(binder).newDelegate());
    }

    @Override
    public String getCreatorClassName() {
        return "com.huawei.hms.mlkit.object.ObjectDetectorCreator";
    }

    @Override
    protected String getModuleName() {
        return "huawei_module_mlkit_object";
    }
}
