/*
 * Per-activity helper: prepare binds the tag, method name and Flutter reply of the current call,
 * and success logs when the plug-in logger is enabled, then posts the reply to the UI thread.
 */
package x4;

import android.app.Activity;

import io.flutter.plugin.common.MethodChannel;

import app.cylevio.SafeLog;
import u4.PluginLogger;

/**
 * Answers the call being handled on the activity's main thread.
 */
public final class ResultHandler {
    private final Activity activity;

    private String tag;

    private String method;

    private MethodChannel.Result result;

    private ResultHandler(Activity activity) {
        this.activity = activity;
    }

    public static ResultHandler of(Activity activity) {
        return new ResultHandler(activity);
    }

    /**
     * Binds the reply of this call.
     */
    public void prepare(String tag, String method, MethodChannel.Result result) {
        this.tag = tag;
        this.method = method;
        this.result = result;
    }

    public void success(Object value) {
        // Captured now, so a later prepare for another call can't redirect this queued reply.
        MethodChannel.Result reply = result;
        if (PluginLogger.getInstance(activity).isEnabled()) {
            SafeLog.info(tag, method + " succeeded");
        }
        activity.runOnUiThread(() -> reply.success(value));
    }
}
