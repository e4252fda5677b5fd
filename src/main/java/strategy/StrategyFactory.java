/*
 * Returns new file, configuration and download strategy objects for a remote model, accepting only
 * custom remote models; any other model type makes each getter throw.
 */
package strategy;

import com.huawei.hms.mlsdk.custom.MLCustomRemoteModel;
import com.huawei.hms.mlsdk.custom.download.strategy.ConfigManager;
import com.huawei.hms.mlsdk.custom.download.strategy.DownloadManager;
import com.huawei.hms.mlsdk.custom.download.strategy.FileManager;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.mlsdk.model.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.mlsdk.model.download.strategy.ModelFileManagerStrategy;

/**
 * The file, configuration and download strategies of each model type.
 */
public class StrategyFactory {
    /**
     * A null model fails the instanceof test and then throws NullPointerException on getClass, not
     * IllegalArgumentException.
     */
    private static void check(MLRemoteModel model) {
        if (!(model instanceof MLCustomRemoteModel)) {
            throw new IllegalArgumentException("No download strategies for " + model.getClass().getName());
        }
    }

    public ModelFileManagerStrategy getStrategy(MLRemoteModel model) {
        check(model);
        // A new instance per call; nothing is cached or shared between calls.
        return new FileManager();
    }

    public ModelConfigManagerStrategy getConfigStrategy(MLRemoteModel model) {
        check(model);
        return new ConfigManager();
    }

    public ModelDownloadStrategy getDownloadStrategy(MLRemoteModel model) {
        check(model);
        return new DownloadManager();
    }
}
