package dynamicmodule;

import android.content.Context;
import android.os.IInterface;

/**
 * A loaded dynamic module: its delegate and the Context whose assets hold its model files.
 */
public interface ModuleHandle {
    IInterface getDelegate();

    Context getModuleContext();
}
