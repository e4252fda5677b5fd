package com.huawei.hms.mlsdk.internal.client.rest;

/**
 * Error reply of the cloud services; "001001" is an invalid or expired token.
 */
public class RestErrorResponse {
    private String retCode;

    public String getRetCode() {
        return retCode;
    }
}
