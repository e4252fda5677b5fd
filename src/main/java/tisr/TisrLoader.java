package tisr;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.mlkit.textimagesuperresolution.common.a_2;

import dynamic.DynamicModuleLoader;

public class TisrLoader extends DynamicModuleLoader {

    TisrLoader(Object object) {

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
        a_2 mainService = a_2.a_3.asInterface(iBinder);
        return mainService.newRemoteTISRDelegate();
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

    /**
     * Holder idiom: the single loader is created lazily on the first getInstance() call.
     */
    static final class LoaderHolder {
        static final TisrLoader instance = new TisrLoader(null);
    }
}
