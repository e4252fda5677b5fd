package com.huawei.hms.mlsdk.model.download.strategy;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.ModelResponse;

import java.util.List;
import java.util.Map;

/**
 * How a model type keeps its configuration: the items it stores, the file they are stored in, and
 * when the model must be downloaded again.
 */
@KeepOriginal
public abstract class ModelConfigManagerStrategy {
    public abstract Map<String, String> getAddConfigItem(MLRemoteModel remoteModel, String curHash, ModelResponse modelResponse);

    public abstract List<String> getDeleteConfigItem(MLRemoteModel remoteModel);

    public abstract String getOriginHash(MLRemoteModel remoteModel, ModelResponse modelResponse);

    public abstract boolean isModelFileNeedUpdate(MLRemoteModel remoteModel, Map<String, String> configItem);

    public abstract boolean isModelVersionNeedUpdated(MLRemoteModel remoteModel, ModelResponse response, Map<String, String> configItem);

    public abstract String getConfigFileName(MLRemoteModel remoteModel);
}
