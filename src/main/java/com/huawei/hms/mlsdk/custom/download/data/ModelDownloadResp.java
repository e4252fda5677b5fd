/*
 * Holds one model entry of the download-info query reply, filled from JSON. The strategies read
 * its name, file type, nested download info and content hash.
 */
package com.huawei.hms.mlsdk.custom.download.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

public class ModelDownloadResp {
    @KeepOriginal
    private String modelName;
    @KeepOriginal
    private String downloadInfo;
    @KeepOriginal
    private String fileType;
    @KeepOriginal
    private String modelType;
    @KeepOriginal
    private String contentSha256;
    public String getDownloadInfo() {
        return downloadInfo;
    }

    public String getFileType() {
        return fileType;
    }

    public String getModelName() {
        return modelName;
    }

    public String getContentSha256() {
        return contentSha256;
    }

    /**
     * Prints modelType under the modelVersion label; the hash and file type are not included.
     */
    @Override
    public String toString() {
        return "ModelUrl{"
                + "modelName='" + modelName + '\''
                + ", modelVersion='" + modelType + '\''
                + ", downloadInfo='" + downloadInfo + '\''
                + '}';
    }
}
