package u4;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the plug-in logs its usage; the choice is kept across starts.
 */
public final class PluginLogger {
    private static final String PREFERENCES = "ml_plugin_logger";

    private static final String ENABLED = "enabled";

    private final SharedPreferences preferences;

    private PluginLogger(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static PluginLogger getInstance(Context context) {
        return new PluginLogger(context);
    }

    public void enable() {
        preferences.edit().putBoolean(ENABLED, true).apply();
    }

    public void disable() {
        preferences.edit().putBoolean(ENABLED, false).apply();
    }

    /** Whether usage is logged; it is until the logger is disabled. */
    public boolean isEnabled() {
        return preferences.getBoolean(ENABLED, true);
    }
}
