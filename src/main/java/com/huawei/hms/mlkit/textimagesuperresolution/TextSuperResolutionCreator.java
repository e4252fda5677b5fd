package com.huawei.hms.mlkit.textimagesuperresolution;

import android.os.RemoteException;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlkit.textimagesuperresolution.common.ITextSuperResolutionDelegate;
import com.huawei.hms.mlkit.textimagesuperresolution.common.ITextSuperResolutionService;

/**
 * Binder entry point. Every call returns the same shared singleton delegate, so all clients share
 * its state.
 */
@KeepOriginal
public class TextSuperResolutionCreator extends ITextSuperResolutionService.ServiceStub {
    @Override
    public ITextSuperResolutionDelegate newRemoteTISRDelegate() throws RemoteException{
        return TextSuperResolutionImpl.getInstance();
    }
}
