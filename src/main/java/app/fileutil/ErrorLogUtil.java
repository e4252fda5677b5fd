/*
 * Builds log text: seeds a StringBuilder with a prefix, or appends an IOException's message to one
 * and logs it as an error.
 */
package app.fileutil;

import java.io.IOException;

import app.cylevio.SafeLog;

public class ErrorLogUtil {
    public static StringBuilder newStringBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static void logException(IOException e, StringBuilder modelStr, String className) {
        modelStr.append(e.getMessage());
        SafeLog.error(className, modelStr.toString());
    }
}
