package reporting;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.cylevio.SafeLog;

/**
 * Analytics events of the modules. There is no analytics service here: events are counted per
 * app, module, API and version and written to the log.
 */
public final class EventReporter {
    private static final String TAG = "EventReporter";

    private static final EventReporter INSTANCE = new EventReporter();

    private final Set<String> startedModules = new HashSet<>();

    private final Map<String, Integer> reportCounts = new HashMap<>();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void startModule(String moduleName) {
        startedModules.add(moduleName);
        SafeLog.info(TAG, "start " + moduleName);
    }

    public synchronized void stopModule(String moduleName) {
        startedModules.remove(moduleName);
        SafeLog.info(TAG, "stop " + moduleName);
    }

    /**
     * Parameters for the app of the Context; the options bundle carries the caller's service tags
     * and may be null, as may the Context.
     */
    public ReportParams createParams(Context context, Bundle options) {
        return new ReportParams(context == null ? null : context.getPackageName());
    }

    public synchronized void report(ReportParams params) {
        String key = params.toString();
        int count = reportCounts.merge(key, 1, Integer::sum);
        SafeLog.info(TAG, "event " + key + " #" + count
                + (startedModules.contains(params.getModuleName()) ? "" : " (module not started)"));
    }

    /**
     * Counts and logs an event of the given type; an event that cannot be read is only logged.
     */
    public synchronized void report(Context context, int type, AnalyticsEventBase event) {
        try {
            String key = event.getEventId() + "/" + event.getEventName() + "/" + event.getModelName();
            int count = reportCounts.merge(key, 1, Integer::sum);
            SafeLog.info(TAG, "event " + type + " " + key + " " + event.getParams() + " "
                    + event.getBundle().keySet() + " #" + count);
        } catch (RuntimeException e) {
            SafeLog.error(TAG, "event not reported: " + e);
        }
    }
}
