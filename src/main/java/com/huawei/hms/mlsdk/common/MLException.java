package com.huawei.hms.mlsdk.common;

/**
 * An SDK failure with its code: 2 internal error, 3 failed request, 5 invalid input, 7 no such
 * model, 8 busy, 18 integrity check failed.
 */
public class MLException extends Exception {
    private final int errCode;

    public MLException(String message, int errCode) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
