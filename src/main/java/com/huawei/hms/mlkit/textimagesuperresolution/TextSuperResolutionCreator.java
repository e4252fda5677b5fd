/*
 * Remote creator stub for the text super-resolution service. Each request for a delegate returns
 * the one TextSuperResolutionImpl from getInstance, so every client shares the same native engine,
 * context and padding state.
 */
package com.huawei.hms.mlkit.textimagesuperresolution;

import android.os.RemoteException;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlkit.textimagesuperresolution.common.IRemoteTISRCreator;
import com.huawei.hms.mlkit.textimagesuperresolution.common.IRemoteTISRDelegate;

@KeepOriginal
public class TextSuperResolutionCreator extends IRemoteTISRCreator.RemoteTISRCreatorStub {
    @Override
    public IRemoteTISRDelegate newRemoteTISRDelegate() throws RemoteException{
        return TextSuperResolutionImpl.getInstance();
    }
}
