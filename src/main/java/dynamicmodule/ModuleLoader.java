package dynamicmodule;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import app.cylevio.SafeLog;

/**
 * Loads a dynamic module in process: the module's creator class, a binder stub, is made by name
 * with the app's class loader and its binder is handed to {@link #createDelegate(IBinder)}.
 */
public abstract class ModuleLoader implements ModuleHandle {
    private static final String TAG = "ModuleLoader";

    private Context moduleContext;

    private IInterface delegate;

    public synchronized void loadModule(Context context) {
        moduleContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        delegate = load();
    }

    private IInterface load() {
        try {
            Object creator = moduleContext.getClassLoader().loadClass(getCreatorClassName())
                    .getDeclaredConstructor().newInstance();
            return createDelegate((IBinder) creator);
        } catch (Exception e) {
            SafeLog.error(TAG, "Loading module " + getModuleName() + " failed: " + e);
            return null;
        }
    }

    /**
     * The module's delegate, loaded again once when an earlier load failed; null when there is none.
     */
    @Override
    public synchronized IInterface getDelegate() {
        if (delegate == null && moduleContext != null) {
            delegate = load();
        }
        return delegate;
    }

    @Override
    public Context getModuleContext() {
        return moduleContext;
    }

    /**
     * Forgets the delegate; the next use loads the module again.
     */
    public synchronized void release() {
        delegate = null;
    }

    protected abstract IInterface createDelegate(IBinder binder) throws Exception;

    public abstract String getCreatorClassName();

    protected abstract String getModuleName();
}
