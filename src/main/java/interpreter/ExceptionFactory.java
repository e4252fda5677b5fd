package interpreter;

import com.huawei.hms.mlsdk.common.MLException;

import app.cylevio.SafeLog;

/**
 * Makes the exceptions of the custom-model code, logging why.
 */
public final class ExceptionFactory {
    private ExceptionFactory() {
    }

    public static MLException createException(String tag, String logMsg, String exMsg, int code) {
        SafeLog.error(tag, logMsg);
        return new MLException(exMsg, code);
    }

    /**
     * An unchecked exception, for methods that declare none.
     */
    public static RuntimeException createRuntimeException(String tag, String logMsg, String exMsg) {
        SafeLog.error(tag, logMsg);
        return new IllegalArgumentException(exMsg);
    }

    /**
     * An invalid argument: code 5.
     */
    public static MLException createInvalidArgumentException(String tag, String logMsg, String exMsg) {
        return createException(tag, logMsg, exMsg, 5);
    }
}
