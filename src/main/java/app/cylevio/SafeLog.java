package app.cylevio;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * Logging helper that can mask sensitive content.
 *
 */
public class SafeLog {
    /**
     * Applied to one character at a time. It matches digits, ASCII letters, '|' and the given CJK
     * range.
     */
    public static final Pattern maskPattern  = Pattern.compile("[0-9]*[a-z|A-Z]*[\u4e00-\u9fa5]*");

    /**
     * Replaces every second character matched by {@link #maskPattern} with '*' when {@code flag} is set.
     */
    public static String mask(String content, boolean flag) {
        StringBuilder sb = new StringBuilder(512);
        // Null or empty content yields an empty string.
        if (!TextUtils.isEmpty(content)) {
            if (flag) {
                if (!TextUtils.isEmpty(content)) {
                    int length = content.length();
                    // A single character always becomes "*", even one the pattern does not match.
                    if (1 == length) {
                        content = String.valueOf('*');
                    } else {
                        StringBuilder str = new StringBuilder(length);
                        // The count advances only on matched characters, and every even-numbered
                        // match is masked: "abc1" becomes "a*c*", and "a-b" becomes "a-*".
                        int count = 1;
                        for (int i = 0; i < length; i++) {
                            char c = content.charAt(i);
                            if (maskPattern.matcher(String.valueOf(c)).matches()) {
                                if (count % 2 == 0) {
                                    c = '*';
                                }
                                count++;
                            }
                            str.append(c);
                        }
                        content = str.toString();
                    }
                }

                sb.append(content);
            } else {
                sb.append(content);
            }
        }

        return sb.toString();
    }

    /**
     * debug log, which is disabled
     *
     * @param tag tag
     * @param content content
     */
    public static void debug(String tag, String content) {
    }

    /**
     * debug log with optional masking, which is disabled like {@link #debug(String, String)}
     */
    public static void debug(String tag, String content, boolean isNeedMask) {
    }

    /**
     * info log, masked through {@link #mask} when isNeedMask is set
     */
    public static void info(String tag, String content, boolean isNeedMask) {
        if (!TextUtils.isEmpty(content)) {
            Log.i(tag, mask(content, isNeedMask));
        }
    }

    /**
     * info log
     *
     * @param tag tag
     * @param content content
     */
    public static void info(String tag, String content) {
        if (!TextUtils.isEmpty(content)) {
            // The flag is false, so info, warn and error log the content unmasked. Empty content
            // logs nothing.
            Log.i(tag, mask(content, false));
        }
    }

    /**
     * error log
     *
     * @param tag tag
     * @param content content
     */
    public static void error(String tag, String content) {
        if (!TextUtils.isEmpty(content)) {
            Log.e(tag, mask(content, false));
        }
    }

    /**
     * warn log
     *
     * @param tag tag
     * @param content content
     */
    public static void warn(String tag, String content) {
        if (!TextUtils.isEmpty(content)) {
            Log.w(tag, mask(content, false));
        }
    }
}
