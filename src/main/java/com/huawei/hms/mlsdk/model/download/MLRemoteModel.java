package com.huawei.hms.mlsdk.model.download;

import com.huawei.hms.ml.common.utils.KeepOriginal;

/**
 * A model that is kept on a server and downloaded by name.
 */
@KeepOriginal
public abstract class MLRemoteModel {
    private final String modelName;

    protected MLRemoteModel(String modelName) {
        this.modelName = modelName;
    }

    public String getModelName() {
        return modelName;
    }
}
