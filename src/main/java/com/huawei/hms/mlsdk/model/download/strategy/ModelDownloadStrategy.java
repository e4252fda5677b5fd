/*
 * Abstract hooks for a model download protocol: a subclass builds the request URL and body for an
 * MLRemoteModel, reads the download URL, file name and getHaField value from a ModelResponse, and
 * may throw MLException from handleRequestFail.
 */
package com.huawei.hms.mlsdk.model.download.strategy;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.ModelResponse;

@KeepOriginal
public abstract class ModelDownloadStrategy {

    public abstract String getDownloadUrl(ModelResponse modelResponse);

    public abstract String getHaField(ModelResponse modelResponse);

    public abstract String getModelFileName(ModelResponse modelResponse);

    public abstract String getRequestBody(MLRemoteModel remoteModel);

    public abstract String getRequestUrl();

    public abstract void handleRequestFail(ModelResponse modelResponse) throws MLException;
}
