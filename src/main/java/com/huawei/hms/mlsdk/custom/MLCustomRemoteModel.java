package com.huawei.hms.mlsdk.custom;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;

/**
 * A custom model kept on the server under its name, downloaded with MLLocalModelManager and run
 * with the interpreter.
 */
@KeepOriginal
public class MLCustomRemoteModel extends MLRemoteModel {
    public MLCustomRemoteModel(String modelName) {
        super(modelName);
    }
}
