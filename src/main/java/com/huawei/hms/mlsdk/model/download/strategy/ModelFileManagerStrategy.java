/*
 * Declares where a model type keeps its files. Subclasses give the folder path, a file path found
 * either from an update file name or from package file information, and whether the files need
 * uncompressing.
 */
package com.huawei.hms.mlsdk.model.download.strategy;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;

import java.util.Map;

/**
 * Where a model type keeps its files.
 */
@KeepOriginal
public abstract class ModelFileManagerStrategy {
    public abstract String getModelFolderPath(MLRemoteModel remoteModel);

    public abstract String getModelFilePath(MLRemoteModel remoteModel, String updateFileName);

    public abstract String getModelFilePath(MLRemoteModel remoteModel, Map<String, String> packageFileInfo);

    public abstract boolean isNeedUnCompress();
}
