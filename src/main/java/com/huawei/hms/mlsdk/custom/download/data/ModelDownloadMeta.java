/*
 * Target type for the second JSON parse of a download entry's downloadInfo text; only url is read
 * back.
 */
package com.huawei.hms.mlsdk.custom.download.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

public class ModelDownloadMeta {
    @KeepOriginal
    private String url;
    @KeepOriginal
    private String method;

    public String getUrl() {
        return url;
    }
}
