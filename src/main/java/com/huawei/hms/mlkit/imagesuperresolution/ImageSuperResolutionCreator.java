package com.huawei.hms.mlkit.imagesuperresolution;

import android.os.RemoteException;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlkit.imagesuperresolution.common.RemoteIsrCreator;
import com.huawei.hms.mlkit.imagesuperresolution.common.RemoteIsrDelegate;

/**
 * Creator of the remote image super resolution delegate.
 *
 */
@KeepOriginal
public class ImageSuperResolutionCreator extends RemoteIsrCreator.Stub {
    /**
     * new Remote Isr Delegate
     *
     * @return RemoteIsrDelegate
     * @throws RemoteException RemoteException
     */
    @Override
    public RemoteIsrDelegate newRemoteIsrDelegate() throws RemoteException {
        // Every call returns the same shared instance, so all callers share one native instance
        // and its padding fields.
        return ImageSuperResolutionImpl.getInstance();
    }
}
