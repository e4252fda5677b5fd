/*
 * Supplies the request and response handling for downloading a custom model. getRequestUrl and
 * getRequestBody form the query for download info. Each response method parses the body into
 * ModelUrlQueryResponse, takes the first data entry, and derives one result from it: the download
 * URL, the file name, a reporting field, or an exception for a failed request. When the body is
 * unusable or the data list is missing or empty, the string methods return an empty string instead
 * of throwing.
 */
package com.huawei.hms.mlsdk.custom.download.strategy;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.custom.download.data.ModelDownloadMeta;
import com.huawei.hms.mlsdk.custom.download.data.ModelDownloadResp;
import com.huawei.hms.mlsdk.custom.download.data.ModelUrlQueryResponse;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.ModelResponse;
import com.huawei.hms.mlsdk.model.download.strategy.ModelDownloadStrategy;

import interpreter.ExceptionFactory;

import json.JsonConverter;

import app.cylevio.SafeLog;

@KeepOriginal
public class DownloadManager extends ModelDownloadStrategy {
    private static final String TAG = "MLCustModel_SDK_DownloadManager";
    private static final String MODEL_URL_QUERY_URL = "/v1/model/downloadInfo";

    /**
     * Same check as in ConfigManager: usable only if non-null with a non-empty body.
     */
    private boolean isRespValid(ModelResponse response) {
        if (response == null) {
            return false;
        }
        String responseBody = response.getResponseBody();
        return responseBody != null && !responseBody.isEmpty();
    }

    /**
     * Return the request path for querying the model download information.
     */
    @Override
    public String getRequestUrl() {
        // Returns only a path; the host it is joined to is not chosen here.
        return MODEL_URL_QUERY_URL;
    }

    /**
     * Parses the download URL from the response body; returns an empty string when it is missing.
     */
    @Override
    public String getDownloadUrl(ModelResponse modelResponse) {
        if (!isRespValid(modelResponse)) {
            return "";
        }
        ModelUrlQueryResponse urlQueryResp =
                new JsonConverter().fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        if (urlQueryResp.getData() == null || urlQueryResp.getData().size() == 0) {
            SafeLog.error(TAG, "ModelResponse invalid");
            return "";
        }
        ModelDownloadResp modelDownloadResp = urlQueryResp.getData().get(0);
        if (modelDownloadResp == null) {
            SafeLog.error(TAG, "download Resp is null");
            return "";
        }
        // Empty downloadInfo stops here, so the second parse below never gets empty text.
        String downloadInfo = modelDownloadResp.getDownloadInfo();
        if (downloadInfo == null || downloadInfo.isEmpty()) {
            SafeLog.error(TAG, "downloadInfo empty");
            return "";
        }
        // downloadInfo is a JSON string nested inside the entry, so it is parsed a second time.
        // The url is returned as parsed, and the method field is not read.
        ModelDownloadMeta meta = new JsonConverter().fromJson(downloadInfo, ModelDownloadMeta.class);
        return meta.getUrl();
    }

    /**
     * Service quality indicator reporting used to query the download.
     */
    @Override
    public String getHaField(ModelResponse modelResponse) {
        if (!isRespValid(modelResponse)) {
            return "";
        }
        ModelUrlQueryResponse urlQueryResp =
                new JsonConverter().fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        if (urlQueryResp.getData() == null || urlQueryResp.getData().size() == 0) {
            SafeLog.error(TAG, "ModelResponse invalid");
            return "";
        }
        ModelDownloadResp modelDownloadResp = urlQueryResp.getData().get(0);
        // Example: entry modelName "m1" gives "MLKitCustom-ModuleDownload-m1".
        return "MLKitCustom-ModuleDownload-" + modelDownloadResp.getModelName();
    }

    /**
     * Returns the model file name as modelName.fileType.
     */
    @Override
    public String getModelFileName(ModelResponse modelResponse) {
        if (!isRespValid(modelResponse)) {
            return "";
        }
        ModelUrlQueryResponse urlQueryResp =
                new JsonConverter().fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        if (urlQueryResp.getData() == null || urlQueryResp.getData().size() == 0) {
            SafeLog.error(TAG, "ModelResponse invalid");
            return "";
        }
        ModelDownloadResp modelDownloadResp = urlQueryResp.getData().get(0);
        if (modelDownloadResp == null) {
            SafeLog.error(TAG, "download Resp is null");
            return "";
        }
        // Example: modelName "m1" and fileType "ms" give "m1.ms". This is the same name
        // ConfigManager stores under the model's own key.
        return modelDownloadResp.getModelName() + "." + modelDownloadResp.getFileType();
    }

    /**
     * Throws an exception describing why the request failed.
     */
    @Override
    public void handleRequestFail(ModelResponse modelResponse) throws MLException {
        // With no usable body the method returns without throwing, so the caller gets no exception
        // in that case.
        if (!isRespValid(modelResponse)) {
            return;
        }
        ModelUrlQueryResponse urlQueryResp =
                new JsonConverter().fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        // Return code "8002" maps to the invalid-or-expired token error with code 19. Every other
        // code, including a missing one, becomes a generic download failure with code 2.
        if ("8002".equals(urlQueryResp.getRetCode())) {
            throw ExceptionFactory.createException("MLCustModel_SDK_DownloadManager", "Token is invalid or expired",
                    "Token is invalid or expired", 19);
        } else {
            throw new MLException("Download model failed", 2);
        }
    }

    @Override
    public String getRequestBody(MLRemoteModel remoteModel) {
        // Builds the JSON body by hand, inserting the escaped model name and fixing modelType at
        // 1. Example: the name a"b gives { "modelName": "a\"b", "modelType" : 1}.
        return "{ \"modelName\": \"" + escapeJson(remoteModel.getModelName()) + "\", \"modelType\" : 1}";
    }

    // Escapes backslashes and quotes so the value stays inside its JSON string.
    private static String escapeJson(String value) {
        // A null name becomes the text null through String.valueOf. Backslashes are doubled before
        // quotes are escaped; in the other order, the backslash added for each quote would be
        // doubled as well.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
