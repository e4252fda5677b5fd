/*
 * Singleton ModuleLoader for the image segmentation module: ModuleLoader loads the creator class
 * named here, and createDelegate turns its binder into an IImageSegmentation delegate.
 */
package loader;

import android.os.IBinder;
import android.os.IInterface;

import app.remote.IImageSegmentation;
import dynamicmodule.IModuleCreator;
import dynamicmodule.ModuleLoader;

/**
 * Loads the image segmentation module.
 */
public class RemoteLoader extends ModuleLoader {
    private static final RemoteLoader INSTANCE = new RemoteLoader();

    public static RemoteLoader getInstance() {
        return INSTANCE;
    }

    @Override
    protected IInterface createDelegate(IBinder binder) throws Exception {
        // Two hops: the creator binder is wrapped as an IModuleCreator, and the binder its
        // newDelegate returns is wrapped as IImageSegmentation; an exception here makes
        // ModuleLoader.load log it and yield null.
        return IImageSegmentation.Stub.asInterface(IModuleCreator.Stub.asInterface(binder).newDelegate());
    }

    @Override
    public String getCreatorClassName() {
        return "app.gartavik.ImageSegmentationCreator";
    }

    @Override
    protected String getModuleName() {
        return "huawei_module_mlkit_imagesegmentation";
    }
}
