/*
 * Coordinates download, delete, lookup and verification of remote models by joining a condition
 * checker, a cloud client, a config store and the file manager under one read-write lock.
 * Downloads and deletes hold the write lock and change both files and config; lookups hold the
 * read lock. A download queries the cloud, skips work when the local copy is current, waits for
 * the file through a wrapping listener, checks its hash, saves it and records the returned hash in
 * config. The stored config map is the record of a downloaded model: lookups build file paths from
 * it and report a model as missing when it is null or empty.
 */
package app.model.download;

import android.content.Context;

import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadListener;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadStrategy;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.ModelResponse;
import com.huawei.hms.mlsdk.model.download.impl.RemoteModelManagerInterface;

import app.fileutil.AnalyticsReporter;
import app.fileutil.ErrorLogUtil;
import app.cylevio.SafeLog;
import strategy.StrategyFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The four helpers are created together in the constructor from one weak context reference and one
 * strategy factory, so all resolve models the same way.
 */
public class ModelManagerDelegate {
    /**
     * ReentrantReadWriteLock lets a thread holding the write lock also take the read lock, which
     * downloadModel relies on when needsDownload calls isModelDownloaded.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private DownloadConditionChecker conditionChecker;
    private ModelDownloadManager cloudClient;
    private ModelConfigManager configStore;
    private ModelFileManager fileManager;

    public ModelManagerDelegate(Context context) {
        WeakReference weakReference = new WeakReference(context);
        StrategyFactory strategyFactory = new StrategyFactory();
        this.conditionChecker = new DownloadConditionChecker(weakReference);
        this.fileManager = new ModelFileManager(weakReference, strategyFactory);
        this.configStore = new ModelConfigManager(weakReference, strategyFactory);
        this.cloudClient = new ModelDownloadManager(weakReference, strategyFactory);
    }

    // True when the model is missing locally or its stored config calls for a new download.
    private boolean needsDownload(MLRemoteModel model, ModelResponse modelResponse) throws MLException {
        if (!isModelDownloaded(model)) {
            SafeLog.warn("MLSDK_MODEL_ModelManagerDelegate",
                    ErrorLogUtil.newStringBuilder("the model: ").append(model.getModelName())
                            .append(" not download already").toString());
            return true;
        }
        // Reached only when isModelDownloaded is true; the stored config is read again to compare
        // with the cloud response.
        Map<String, String> existingConfig = this.configStore.getExistingConfig(model);
        if (existingConfig == null || existingConfig.isEmpty()) {
            SafeLog.warn("MLSDK_MODEL_ModelManagerDelegate",
                    ErrorLogUtil.newStringBuilder("The model: ").append(model.getModelName())
                            .append(" not download already").toString());
            return true;
        } else if (!this.configStore.needsVersionUpdate(model, modelResponse, existingConfig)) {
            return false;
        } else {
            SafeLog.warn("MLSDK_MODEL_ModelManagerDelegate",
                    ErrorLogUtil.newStringBuilder("The model: ").append(model.getModelName())
                            .append(" not download already").toString());
            return true;
        }
    }

    /**
     * Files are deleted before config, so if the config delete fails the config can still point at
     * removed files; both failures throw error code 2, and a model with no config throws code 7.
     */
    public Void deleteModel(MLRemoteModel model) throws MLException {
        SafeLog.info("MLSDK_MODEL_ModelManagerDelegate", "start deleteModel: " + model.getModelName());
        this.lock.writeLock().lock();
        try {
            Map<String, String> existingConfig = this.configStore.getExistingConfig(model);
            if (existingConfig != null && !existingConfig.isEmpty()) {
                if (!this.fileManager.deleteModelFile(model, existingConfig)) {
                    SafeLog.error("MLSDK_MODEL_ModelManagerDelegate", "Delete model file failed");
                    throw new MLException("Delete model file failed", 2);
                } else if (this.configStore.deleteConfig(model)) {
                    SafeLog.info("MLSDK_MODEL_ModelManagerDelegate",
                            "finish deleteModel: " + model.getModelName());
                    return null;
                } else {
                    SafeLog.error("MLSDK_MODEL_ModelManagerDelegate", "Delete config failed");
                    throw new MLException("Delete model file failed", 2);
                }
            } else {
                SafeLog.info("MLSDK_MODEL_ModelManagerDelegate",
                        "The model: " + model.getModelName() + " not download already");
                throw new MLException("The model not download already", 7);
            }
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Returns null on success or when no download is needed; every failure throws an MLException
     * with a code (8 already downloading, 3 conditions not met, 2 download/save/config failure, 18
     * hash mismatch).
     */
    public Void downloadModel(MLRemoteModel model, MLModelDownloadStrategy downloadStrategy, MLModelDownloadListener listener) throws MLException {
        SafeLog.info("MLSDK_MODEL_ModelManagerDelegate",
                ErrorLogUtil.newStringBuilder("start download: ").append(model.getModelName()).toString());
        // This check is made before the write lock is taken.
        if (this.cloudClient.isModelDownloading(model)) {
            SafeLog.warn("MLSDK_MODEL_ModelManagerDelegate",
                    ErrorLogUtil.newStringBuilder("The Model: ").append(model.getModelName())
                            .append(" already in the download progress").toString());
            throw new MLException("The model is already in the download process", 8);
        } else if (this.conditionChecker.isDownloadAllowed(downloadStrategy)) {
            ModelResponse modelResponse;
            this.lock.writeLock().lock();
            try {
                modelResponse = this.cloudClient.queryModelInfo(model, downloadStrategy.getRegion());
                // A null response is not treated as a failure here; it is passed on to the later
                // steps unchanged.
                if (modelResponse != null && !modelResponse.isSuccessful()) {
                    SafeLog.error("MLSDK_MODEL_ModelManagerDelegate",
                            "Failed to query model information from the cloud");
                    this.cloudClient.handleRequestFail(model, modelResponse);
                }
                // This value names the analytics event; when missing, "ModelDownload" is used.
                String haFieldValue = this.cloudClient.getHaFieldValue(model, modelResponse);
                if (haFieldValue == null || haFieldValue.isEmpty()) {
                    SafeLog.warn("MLSDK_MODEL_ModelManagerDelegate", "download getHaField failed, use default value");
                    haFieldValue = "ModelDownload";
                }
                // Runs under the write lock, so no delete or other download can change files or
                // config between this check and the save.
                if (!needsDownload(model, modelResponse)) {
                    SafeLog.info("MLSDK_MODEL_ModelManagerDelegate",
                            "download model: " + model.getModelName() + " no need download");
                    return null;
                }
                AnalyticsReporter analyticsReporter = new AnalyticsReporter();
                // The wrapper is given to the cloud client and then asked for the resulting file;
                // null means the download produced no file.
                BlockingDownloadListener blockingDownloadListener = new BlockingDownloadListener(
                        listener);
                this.cloudClient.downloadModel(model, blockingDownloadListener, modelResponse);
                File modelFile = blockingDownloadListener.getModelFile();
                if (modelFile == null) {
                    analyticsReporter.reportEventWithDetail(haFieldValue, String.valueOf(2));
                    SafeLog.error("MLSDK_MODEL_ModelManagerDelegate", "Download model file failed");
                    throw new MLException("Download model file failed", 2);
                }
                // The expected hash comes from the config store using the cloud response, and the
                // check must pass before anything is copied into the model folder.
                String originHash = this.configStore.getOriginHash(model, modelResponse);
                if (this.fileManager.checkIntegrity(modelFile, originHash)) {
                    // The returned hash is what addConfig stores, so later isModelDownloaded calls
                    // can compare against it.
                    String saveModelFile = this.fileManager.saveModelFile(model, modelFile);
                    if (saveModelFile == null || saveModelFile.isEmpty()) {
                        analyticsReporter.reportEventWithDetail(haFieldValue, String.valueOf(2));
                        SafeLog.error("MLSDK_MODEL_ModelManagerDelegate", "Failed to save the model file");
                        throw new MLException("Failed to save the model file", 2);
                    } else if (this.configStore.addConfig(model, saveModelFile, modelResponse)) {
                        analyticsReporter.reportEvent(haFieldValue);
                        SafeLog.info("MLSDK_MODEL_ModelManagerDelegate",
                                "finish download: " + model.getModelName());
                        return null;
                    } else {
                        analyticsReporter.reportEventWithDetail(haFieldValue, String.valueOf(2));
                        SafeLog.error("MLSDK_MODEL_ModelManagerDelegate", "Failed to update the model config");
                        throw new MLException("Failed to update the model config", 2);
                    }
                }
                // On a hash mismatch the temp file is removed so it is not reused.
                this.fileManager.deleteTempFile(modelFile);
                analyticsReporter.reportEventWithDetail(haFieldValue, String.valueOf(18));
                SafeLog.error("MLSDK_MODEL_ModelManagerDelegate",
                        "The model downloaded from the cloud side, integrity check failed");
                throw new MLException("The model downloaded from the cloud side, integrity check failed", 18);
            } finally {
                this.lock.writeLock().unlock();
            }
        } else {
            SafeLog.error("MLSDK_MODEL_ModelManagerDelegate", "The download conditions are not met");
            throw new MLException("The download conditions are not met", 3);
        }
    }

    /**
     * Builds a throwaway instance of the given model type with a String constructor and an empty
     * name, used only as a key to read every stored config for that type.
     */
    public <T extends MLRemoteModel> Set<T> getModels(Class<T> cls) throws MLException {
        SafeLog.info("MLSDK_MODEL_ModelManagerDelegate", "start getModels: " + cls.getName());
        this.lock.readLock().lock();
        try {
            String name = cls.getName();
            Map<String, String> allConfig;
            try {
                // Any reflection failure, including a missing one-String constructor, becomes
                // error code 7.
                Constructor declaredConstructor = Class.forName(name).getDeclaredConstructor(new Class[] { String.class });
                declaredConstructor.setAccessible(true);
                MLRemoteModel model = (MLRemoteModel) declaredConstructor
                        .newInstance(new Object[] { "" });
                declaredConstructor.setAccessible(false);
                allConfig = this.configStore.getAllConfig(model);
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | NoSuchMethodException
                    | InvocationTargetException e) {
                SafeLog.error("MLSDK_MODEL_ModelManagerDelegate", "getModels failed: " + e.getMessage());
                throw new MLException("getModels failed: " + e.getMessage(), 7);
            }
            // A null map means the config store knows no such model type; an empty map passes on
            // to the manager.
            if (allConfig == null) {
                throw new MLException("The specificed model type not found", 7);
            }
            // Example: "a.b.MyModel" gives the prefix "a.b." and loads "a.b.ModelManager", which
            // needs a public no-argument constructor for newInstance.
            int lastIndexOf = name.lastIndexOf(".");
            if (lastIndexOf != -1) {
                // The matching manager class is "ModelManager" in the model class's package.
                String substring = name.substring(0, lastIndexOf + 1);
                RemoteModelManagerInterface remoteModelManagerInterface;
                try {
                    remoteModelManagerInterface = (RemoteModelManagerInterface) Class
                            .forName(new StringBuilder(substring).append("ModelManager").toString()).newInstance();
                } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e2) {
                    SafeLog.error("MLSDK_MODEL_ModelManagerDelegate", "getModels failed: " + e2.getMessage());
                    throw new MLException("getModels failed: " + e2.getMessage(), 7);
                }
                SafeLog.info("MLSDK_MODEL_ModelManagerDelegate", "finish getModels: " + cls.getName());
                // The manager class turns the config map into the set of model objects returned.
                return remoteModelManagerInterface.getDownloadedModels(allConfig);
            }
            SafeLog.error("MLSDK_MODEL_ModelManagerDelegate", "Invalid className: " + name);
            throw new MLException("GetModels invalid className", 5);
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Resolves the file or folder from stored config without checking that it exists on disk; no
     * config or an empty path throws code 7.
     */
    public File getRecentModelFile(MLRemoteModel model) throws MLException {
        SafeLog.info("MLSDK_MODEL_ModelManagerDelegate", "start getRecentModelFile: " + model.getModelName());
        this.lock.readLock().lock();
        try {
            Map<String, String> existingConfig = this.configStore.getExistingConfig(model);
            if (existingConfig == null || existingConfig.isEmpty()) {
                SafeLog.error("MLSDK_MODEL_ModelManagerDelegate",
                        "The model: " + model.getModelName() + " not download already");
                throw new MLException("The model not download already", 7);
            }
            // The path comes from the file manager's strategy, so it may point at a sub-path
            // inside the model folder.
            String modelFilePath = this.fileManager.getModelFilePath(model, existingConfig);
            if (modelFilePath.isEmpty()) {
                SafeLog.error("MLSDK_MODEL_ModelManagerDelegate",
                        "The model: " + model.getModelName() + " not download already");
                throw new MLException("The model not download already", 7);
            }
            SafeLog.info("MLSDK_MODEL_ModelManagerDelegate",
                    "finish getRecentModelFile: " + model.getModelName());
            return new File(modelFilePath);
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Downloaded means stored config exists, the current file or folder hashes to a non-empty
     * value, and the config store does not ask for a file update.
     */
    public Boolean isModelDownloaded(MLRemoteModel model) throws MLException {
        SafeLog.info("MLSDK_MODEL_ModelManagerDelegate", "start isModelDownloaded: " + model.getModelName());
        this.lock.readLock().lock();
        try {
            Map<String, String> existingConfig = this.configStore.getExistingConfig(model);
            if (existingConfig == null || existingConfig.isEmpty()) {
                SafeLog.error("MLSDK_MODEL_ModelManagerDelegate",
                        "The model: " + model.getModelName() + " not download already");
                return Boolean.FALSE;
            }
            // Config was just checked as non-empty, so this call will not hit its missing-config
            // exception; it takes the read lock again through reentrancy.
            File recentModelFile = getRecentModelFile(model);
            String computeSha256 = this.fileManager.computeSha256(recentModelFile);
            if (computeSha256 == null || computeSha256.isEmpty()) {
                SafeLog.error("MLSDK_MODEL_ModelManagerDelegate",
                        "The model: " + model.getModelName() + " not download already");
                return Boolean.FALSE;
            }
            // The fresh hash is put under "currentHash" in the config map passed to
            // needsFileUpdate.
            existingConfig.put("currentHash", computeSha256);
            SafeLog.info("MLSDK_MODEL_ModelManagerDelegate",
                    "finish isModelDownloaded: " + model.getModelName());
            // A true result is reported as not downloaded, which makes needsDownload start a new
            // download.
            if (this.configStore.needsFileUpdate(model, existingConfig)) {
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        } finally {
            this.lock.readLock().unlock();
        }
    }
}
