/*
 * Wraps an OkHttp Response by reading its status code and full body text in the constructor and
 * closing it in finally, so the getters work after the connection is gone.
 */
package com.huawei.hms.mlsdk.model.download.impl;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.common.MLException;

import java.io.IOException;

import app.cylevio.SafeLog;
import okhttp3.Response;

public class ModelResponse {

    private String responseBody;

    private int statusCode;

    @KeepOriginal
    public ModelResponse(Response response) throws MLException {
        if (response.body() == null) {
            SafeLog.error("MLSDK_MODEL_ModelResponse", "Get response failed.");
            throw new MLException("Get response failed.", 2);
        }
        try {
            statusCode = response.code();
            responseBody = response.body().string();
            SafeLog.info("MLSDK_MODEL_ModelResponse", "responseBody: " + responseBody);
        } catch (IOException e) {
            SafeLog.error("MLSDK_MODEL_ModelResponse", "get responseBody failed" + e.getMessage());
            throw new MLException("get responseBody failed", 2);
        } finally {
            response.close();
        }
    }

    @KeepOriginal
    public String getResponseBody() {
        return responseBody;
    }

    /**
     * True only for status 200, so 204 or any other 2xx counts as a failure.
     */
    @KeepOriginal
    public boolean isSuccessful() {
        return statusCode == 200;
    }
}
