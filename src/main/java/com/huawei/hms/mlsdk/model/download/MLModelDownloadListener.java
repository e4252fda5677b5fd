package com.huawei.hms.mlsdk.model.download;

/**
 * Progress of a model download, in bytes.
 */
public interface MLModelDownloadListener {
    void onProcess(long alreadyDownLength, long totalLength);
}
