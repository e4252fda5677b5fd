package interpreter;

import com.huawei.hms.mlsdk.common.MLException;

import app.cylevio.SafeLog;

/**
 * Makes the exceptions of the custom-model code, logging why.
 */
public final class IRemoteTISRCreator {
    private IRemoteTISRCreator() {
    }

    public static MLException createException(String tag, String logMsg, String exMsg, int code) {
        SafeLog.error(tag, logMsg);
        return new MLException(exMsg, code);
    }
}
