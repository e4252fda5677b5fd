package com.huawei.hms.mlsdk.model.download.impl;

import com.huawei.hms.mlsdk.model.download.MLRemoteModel;

import java.util.Map;
import java.util.Set;

/**
 * Turns the stored configuration of one model type into its downloaded models.
 */
public interface RemoteModelManagerInterface {
    <T extends MLRemoteModel> Set<T> getDownloadedModels(Map<String, String> allConfig);
}
