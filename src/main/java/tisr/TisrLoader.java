/*
 * Singleton ModuleLoader for the text-image super-resolution module. It supplies the module name
 * and creator class name, and turns the binder it is given into a remote delegate through the
 * creator stub. getDelegate is made synchronized over the inherited version. release is empty
 * here, so the release call in TisrAnalyzer.close does nothing at this level.
 */
package tisr;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.mlkit.textimagesuperresolution.common.IRemoteTISRCreator;

import dynamicmodule.ModuleLoader;

public class TisrLoader extends ModuleLoader {

    TisrLoader() {
    }

    public static TisrLoader getInstance() {
        return LoaderHolder.instance;
    }

    @Override
    public synchronized IInterface getDelegate() {
        return super.getDelegate();
    }

    @Override
    protected IInterface createDelegate(IBinder iBinder) throws Exception {
        // asInterface turns the raw binder into a creator, which builds a new delegate each time
        // this runs.
        IRemoteTISRCreator creator = IRemoteTISRCreator.RemoteTISRCreatorStub.asInterface(iBinder);
        return creator.newRemoteTISRDelegate();
    }

    @Override
    public String getCreatorClassName() {
        return "com.huawei.hms.mlkit.textimagesuperresolution.TextSuperResolutionCreator";
    }

    @Override
    protected String getModuleName() {
        return "huawei_module_mlkit_tisr";
    }

    @Override
    public void release() {

    }

    static final class LoaderHolder {
        static final TisrLoader instance = new TisrLoader();
    }
}
