/*
 * Top-level shape of the download-info query reply: a return code, a message and a list of model
 * entries. The strategies only use the first entry.
 */
package com.huawei.hms.mlsdk.custom.download.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.List;

public class ModelUrlQueryResponse {
    @KeepOriginal
    private String retCode;
    @KeepOriginal
    private String retMsg;

    @KeepOriginal
    private List<ModelDownloadResp> data;
    public List<ModelDownloadResp> getData() {
        return data;
    }

    public String getRetCode() {
        return retCode;
    }
}
