package modulemanager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import dynamicmodule.ModuleHandle;

/**
 * Keeps the modules that features registered for a Context. A feature's stop names no module, so
 * a Context keeps its modules until every registration for it has been undone.
 */
public class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();

    private final Map<ModuleHandle, Context> modules = new HashMap<>();

    private final Map<Context, Integer> registrations = new HashMap<>();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context, ModuleHandle handle) {
        modules.put(handle, context);
        registrations.merge(context, 1, Integer::sum);
    }

    /**
     * True when the module is registered and has a delegate.
     */
    public synchronized boolean isAvailable(Context context, ModuleHandle handle) {
        return modules.containsKey(handle) && handle.getDelegate() != null;
    }

    public synchronized void unregister(Context context) {
        Integer count = registrations.get(context);
        if (count == null) {
            return;
        }
        if (count > 1) {
            registrations.put(context, count - 1);
        } else {
            registrations.remove(context);
            modules.values().removeIf(registered -> registered == context);
        }
    }
}
