/*
 * Entry point the remote side calls to obtain a scene detection delegate; every call to
 * newRemoteScdDelegate hands back the same shared SceneDetectionImpl instead of a new object.
 */
package com.huawei.hms.mlkit.scd;

import android.os.RemoteException;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlkit.scd.common.RemoteScdCreator.RemoteScdCreatorStub;
import com.huawei.hms.mlkit.scd.common.RemoteScdDelegate;

@KeepOriginal
public class SceneDetectionCreator extends RemoteScdCreatorStub {
    @KeepOriginal
    @Override
    public RemoteScdDelegate newRemoteScdDelegate() throws RemoteException {
        return SceneDetectionImpl.getInstance();
    }
}
