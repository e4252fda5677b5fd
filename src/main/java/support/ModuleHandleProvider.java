/*
 * Shared loader for the on-device image labeling module, reached through get().
 */
package support;

import android.os.IBinder;
import android.os.IInterface;

import dynamicmodule.IModuleCreator;
import dynamicmodule.ModuleLoader;
import remote.IRemoteOnDeviceLabeler;

/**
 * Loads the on-device image labeling module.
 */
public class ModuleHandleProvider extends ModuleLoader {
    private static final ModuleHandleProvider INSTANCE = new ModuleHandleProvider();

    public static ModuleHandleProvider get() {
        return INSTANCE;
    }

    @Override
    protected IInterface createDelegate(IBinder binder) throws Exception {
        // Two binder hops: the creator binder yields a new delegate binder, which is wrapped as an
        // IRemoteOnDeviceLabeler, either the local object or a proxy.
        return IRemoteOnDeviceLabeler.Stub.asInterface(IModuleCreator.Stub.asInterface(binder).newDelegate());
    }

    @Override
    public String getCreatorClassName() {
        return "com.huawei.hms.mlkit.label.ImageLabelCreator";
    }

    @Override
    protected String getModuleName() {
        return "huawei_module_mlkit_label";
    }
}
