/*
 * Provides one shared factory, reached through getInstance and created when the nested holder
 * class is first initialized, that turns a ProductSearchConfig into a new MLProductCyleVioCapture.
 */
package app.cylevio;

import com.huawei.hms.mlplugin.productvisionsearch.MLProductCyleVioCapture;
import com.huawei.hms.mlplugin.productvisionsearch.ProductSearchConfig;

/**
 * Creates a capture for a given config.
 */
public final class CaptureFactory {
    private CaptureFactory() {
    }

    public static CaptureFactory getInstance() {
        return CaptureHolder.INSTANCE;
    }

    /**
     * Each call builds a separate capture and passes the config straight to its constructor.
     */
    public MLProductCyleVioCapture createCapture(ProductSearchConfig config) {
        return new MLProductCyleVioCapture(config);
    }

    public static final class CaptureHolder {
        public static final CaptureFactory INSTANCE = new CaptureFactory();
    }
}
