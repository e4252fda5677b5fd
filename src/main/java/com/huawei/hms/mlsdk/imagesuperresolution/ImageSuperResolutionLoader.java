/*
 * Singleton module loader that turns the binder of a dynamically loaded module into the delegate
 * that RemoteIsrAnalyzer calls. The base class loads the module by the names returned here.
 * createDelegate asks the remote creator for a new delegate, and getDelegate only adds
 * synchronization on this instance.
 */
package com.huawei.hms.mlsdk.imagesuperresolution;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.mlkit.imagesuperresolution.common.RemoteIsrCreator;

import dynamicmodule.ModuleLoader;

public class ImageSuperResolutionLoader extends ModuleLoader {

    ImageSuperResolutionLoader() {
    }

    public static ImageSuperResolutionLoader getInstance() {
        return ImageSuperResolutionLoader.LoaderHolder.instance;
    }

    @Override
    public synchronized IInterface getDelegate() {
        return super.getDelegate();
    }

    @Override
    protected IInterface createDelegate(IBinder binder) throws Exception {
        return RemoteIsrCreator.Stub.asInterface(binder).newRemoteIsrDelegate();
    }

    /**
     * The override is empty and does not call the base release, so RemoteIsrAnalyzer.release
     * leaves the loader's state as it is.
     */
    @Override
    public void release() {
    }

    @Override
    public String getCreatorClassName() {
        return "com.huawei.hms.mlkit.imagesuperresolution.ImageSuperResolutionCreator";
    }

    /**
     * Get the name of the dynamic module.
     *
     * @return name of dynamic module, String.
     */
    @Override
    protected String getModuleName() {
        return "huawei_module_mlkit_imagesuperresolution";

    }

    /**
     * The holder idiom creates the single loader lazily on the first getInstance or direct holder
     * access.
     */
    static final class LoaderHolder {
        static final ImageSuperResolutionLoader instance = new ImageSuperResolutionLoader();
    }
}
