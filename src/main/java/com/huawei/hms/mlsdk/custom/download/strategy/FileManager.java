package com.huawei.hms.mlsdk.custom.download.strategy;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.strategy.ModelFileManagerStrategy;

import java.io.File;
import java.util.Map;

import app.cylevio.SafeLog;

/**
 * Model files are kept under custModel/<modelName> and stored as downloaded, with no unpacking.
 */
@KeepOriginal
public class FileManager extends ModelFileManagerStrategy {
    private static final String TAG = "MLCustModel_SDK_FileManager";
    private static final String FILE_SUFFIX = "custModel";

    /**
     * Return the model folder path: custModel/modelName.
     */
    @Override
    public String getModelFolderPath(MLRemoteModel remoteModel) {
        SafeLog.info(TAG, "remoteModel: " + remoteModel.getModelName());
        // For example, model "net" gives "custModel/net" where the separator is "/".
        return FILE_SUFFIX + File.separator + remoteModel.getModelName();
    }

    /**
     * Not used for custom models; returns an empty string.
     */
    @Override
    public String getModelFilePath(MLRemoteModel remoteModel, String updateFileName) {
        return "";
    }

    @Override
    public boolean isNeedUnCompress() {
        return false;
    }

    /**
     * Returns the model file name stored in the configuration items for the model.
     */
    @Override
    public String getModelFilePath(MLRemoteModel remoteModel, Map<String, String> packageFileInfo) {
        // Returns the file name stored under the model's name key, as
        // ConfigManager.getAddConfigItem writes it. Returns null when the key is absent.
        return packageFileInfo.get(remoteModel.getModelName());
    }
}
