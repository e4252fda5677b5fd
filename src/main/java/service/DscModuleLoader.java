/*
 * Shared loader for the skew correction module, used by DscServiceManager: createDelegate asks the
 * binder's creator interface for a new remote skew correction delegate, and the creator class and
 * module names below identify what is loaded.
 */
package service;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.mlkit.dsc.common.IRemoteDscCreator;

import dynamicmodule.ModuleLoader;

/**
 * Loads the document skew correction module.
 */
public class DscModuleLoader extends ModuleLoader {
    static final DscModuleLoader INSTANCE = new DscModuleLoader();

    @Override
    protected IInterface createDelegate(IBinder binder) throws Exception {
        return IRemoteDscCreator.Stub.asInterface(binder).newRemoteDocumentSkewCorrectionDelegate();
    }

    @Override
    public String getCreatorClassName() {
        return "com.huawei.hms.mlkit.dsc.DocumentSkewCorrectionCreator";
    }

    @Override
    protected String getModuleName() {
        return "huawei_module_mlkit_dsc";
    }
}
