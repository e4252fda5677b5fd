/*
 * Binder-side factory that gives remote callers the document skew correction delegate. Each call
 * to the creation method hands back the shared singleton and also records it in a public field.
 */
package com.huawei.hms.mlkit.dsc;

import android.os.RemoteException;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlkit.dsc.common.IRemoteDscCreator;
import com.huawei.hms.mlkit.dsc.common.RemoteDscDelegate;

@KeepOriginal
public class DocumentSkewCorrectionCreator extends IRemoteDscCreator.Stub {
  public RemoteDscDelegate remoteDscDelegate = null;

  @Override
  public RemoteDscDelegate newRemoteDocumentSkewCorrectionDelegate() throws RemoteException {
    // Every call returns the same shared instance rather than a new delegate.
    this.remoteDscDelegate = DocumentSkewCorrectionImpl.instance;
    return this.remoteDscDelegate;
  }
}
