/*
 * Builds custom model objects from a configuration map, one model per qualifying key.
 */
package com.huawei.hms.mlsdk.custom;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.RemoteModelManagerInterface;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The downloaded custom models: one per configuration item, except the "-hash" items.
 */
@KeepOriginal
public class ModelManager implements RemoteModelManagerInterface {
    @Override
    @SuppressWarnings("unchecked")
    public <T extends MLRemoteModel> Set<T> getDownloadedModels(Map<String, String> allConfig) {
        Set<T> models = new HashSet<>();
        // Every key except those ending in "-hash" becomes a model named by that key. For example,
        // the keys "a" and "a-hash" yield one model named "a", and an empty map yields an empty
        // set.
        for (String key : allConfig.keySet()) {
            if (!key.endsWith("-hash")) {
                models.add((T) new MLCustomRemoteModel(key));
            }
        }
        return models;
    }
}
