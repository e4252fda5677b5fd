/*
 * Stores downloaded model files under the app's no-backup directory and computes, checks and
 * removes them by path. Every model path is built the same way: the root path, a separator, a
 * fixed folder prefix joined directly to the folder name from the per-model strategy, and
 * optionally a separator and a strategy-given sub-path. saveModelFile copies a downloaded temp
 * file into place, unpacks it if the strategy asks, and returns the SHA-256 of the result.
 * checkIntegrity runs before saving, and getModelFilePath and deleteModelFile later resolve the
 * same locations from a stored config map.
 */
package app.model.download;

import android.content.Context;

import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.strategy.ModelFileManagerStrategy;

import app.fileutil.ErrorLogUtil;
import app.fileutil.ModelFileUtils;
import app.cylevio.SafeLog;
import strategy.StrategyFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Holds one root path and one strategy factory; every public method asks the factory for the
 * strategy matching the given model.
 */
public class ModelFileManager {
    /**
     * Canonical path of the no-backup files directory, or an empty string when the context is gone
     * or the path cannot be resolved.
     */
    private String modelRootPath;
    private StrategyFactory strategyFactory;

    /**
     * The context is read once here; only the resolved root path is kept, so later calls need no
     * live context.
     */
    public ModelFileManager(WeakReference<Context> context, StrategyFactory strategyFactory) {
        this.strategyFactory = strategyFactory;
        Context baseContext = context.get();
        if (baseContext != null) {
            try {
                this.modelRootPath = baseContext.getNoBackupFilesDir().getCanonicalPath();
            } catch (IOException e) {
                SafeLog.error("MLSDK_MODEL_FileFolderUtils", "getModelRootPath failed");
                this.modelRootPath = "";
            }
        } else {
            this.modelRootPath = "";
        }
    }

    /**
     * Result of the recursive delete is not checked by its only caller.
     */
    private boolean deleteFileTree(String path) {
        return ModelFileUtils.deleteRecursively(new File(path));
    }

    /**
     * Returns the SHA-256 of the saved file or unpacked folder, null when the folder cannot be
     * made, the copy fails or a delete fails, and an empty string when the unpacked folder's
     * canonical path cannot be read.
     */
    public String saveModelFile(MLRemoteModel model, File file) throws MLException {
        String processName;
        String modelName = "";
        ModelFileManagerStrategy strategy = this.strategyFactory.getStrategy(model);
        String modelFolderPath = strategy.getModelFolderPath(model);
        // Example: root "/data/no_backup" and folder "ocr" give "/data/no_backup" + "/" + prefix +
        // "ocr"; prefix and folder are joined with no separator between them.
        String modelPath = this.modelRootPath + File.separator + "com.huawei.hms.ml.model.download." + modelFolderPath;
        File modelDir = new File(modelPath);
        try {
            // processName first holds the source path, then is reused for the returned hash.
            processName = file.getCanonicalPath();
        } catch (IOException e) {
            ErrorLogUtil.logException(e, ErrorLogUtil.newStringBuilder("processName failed: "),
                    "MLSDK_MODEL_ModelFileManager");
            processName = modelName;
        }
        // The file name is the last "/"-separated segment, e.g. "/cache/tmp/model.zip" gives
        // "model.zip"; if the path could not be read, splitting "" yields "".
        modelName = processName.split("\\/")[processName.split("\\/").length - 1];
        SafeLog.debug("MLSDK_MODEL_ModelFileManager", "saveModelFile modelFileName: " + modelName);
        SafeLog.debug("MLSDK_MODEL_ModelFileManager", "saveModelFile modelPath: " + modelPath);
        ModelFileManagerStrategy deleteStrategy = this.strategyFactory.getStrategy(model);
        String deleteFolderPath = deleteStrategy.getModelFolderPath(model);
        String modelFilePath = deleteStrategy.getModelFilePath(model, modelName);
        String deletePath = this.modelRootPath + File.separator + "com.huawei.hms.ml.model.download." + deleteFolderPath;
        // The sub-path for the given file name, when present, narrows the delete to that entry
        // instead of the whole model folder.
        if (modelFilePath != null && !modelFilePath.isEmpty()) {
            deletePath = ErrorLogUtil.newStringBuilder(deletePath).append(File.separator).append(modelFilePath).toString();
        }
        SafeLog.debug("MLSDK_MODEL_ModelFileManager", "deleteModelFile from path: " + deletePath);
        // Old contents are removed before the copy so files from a previous version do not remain
        // next to the new ones.
        deleteFileTree(deletePath);
        // Uses exists() first so an already present folder is not treated as a mkdirs failure.
        if (!modelDir.exists() && !modelDir.mkdirs()) {
            return null;
        }
        File destFile = new File(ErrorLogUtil.newStringBuilder(modelPath).append(File.separator).append(modelName).toString());
        // When an existing destination cannot be removed, the copy is skipped and the method goes
        // on to delete the source.
        if (destFile.exists() && !destFile.delete()) {
            SafeLog.error("MLSDK_MODEL_FileFolderUtils", "copyFile delete failed");
        } else {
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                fileOutputStream = new FileOutputStream(destFile);
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
            } catch (IOException e2) {
                SafeLog.error("MLSDK_MODEL_FileFolderUtils", "copyFile failed: " + e2.getMessage());
                return null;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e3) {
                        SafeLog.error("MLSDK_MODEL_FileFolderUtils", "copyFile close failed: " + e3.getMessage());
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e4) {
                        ErrorLogUtil.logException(e4, ErrorLogUtil.newStringBuilder("copyFile close failed: "),
                                "MLSDK_MODEL_FileFolderUtils");
                    }
                }
            }
        }
        // The source temp file is removed after copying; failure to remove it aborts with null.
        if (!file.delete()) {
            SafeLog.warn("MLSDK_MODEL_ModelFileManager", "saveModelFile delete failed");
            return null;
        }
        // Archives are extracted into the model folder and the copied archive is deleted, so only
        // the extracted files stay.
        if (strategy.isNeedUnCompress()) {
            ModelFileUtils.unZipFile(destFile, modelDir);
            if (!destFile.delete()) {
                SafeLog.warn("MLSDK_MODEL_ModelFileManager", "saveModelFile delete destFile file failed");
                return null;
            }
        }
        if (strategy.isNeedUnCompress()) {
            try {
                String canonicalPath = modelDir.getCanonicalPath();
                // The strategy's sub-path for this file name picks which part of the unpacked
                // folder is hashed; with none, the whole folder is hashed.
                String hashedFilePath = strategy.getModelFilePath(model, modelName);
                if (hashedFilePath != null && !hashedFilePath.isEmpty()) {
                    canonicalPath = ErrorLogUtil.newStringBuilder(canonicalPath).append(File.separator)
                            .append(hashedFilePath).toString();
                }
                processName = ModelFileUtils.getDirSha256(new File(canonicalPath));
                SafeLog.debug("MLSDK_MODEL_ModelFileManager", "FolderSha256: " + processName);
            } catch (IOException e) {
                SafeLog.error("MLSDK_MODEL_ModelFileManager", "saveModelFile faild");
                return "";
            }
        } else {
            // Non-archive models are hashed as the single copied file.
            processName = ModelFileUtils.getFileSha256(destFile);
            SafeLog.debug("MLSDK_MODEL_ModelFileManager", "FolderSha256: " + processName);
        }
        SafeLog.debug("MLSDK_MODEL_ModelFileManager", "saveModelFile hashCode: " + processName);
        return processName;
    }

    /**
     * Folders and plain files are hashed with different helpers, matching what saveModelFile
     * stored.
     */
    public String computeSha256(File file) {
        return file.isDirectory() ? ModelFileUtils.getDirSha256(file) : ModelFileUtils.getFileSha256(file);
    }

    /**
     * Builds the same path as getModelFilePath from the stored config map and deletes it
     * recursively, returning the delete helper's result.
     */
    public boolean deleteModelFile(MLRemoteModel model, Map<String, String> map) {
        ModelFileManagerStrategy strategy = this.strategyFactory.getStrategy(model);
        String modelFolderPath = strategy.getModelFolderPath(model);
        String modelPath = this.modelRootPath + File.separator + "com.huawei.hms.ml.model.download." + modelFolderPath;
        String modelFilePath = strategy.getModelFilePath(model, map);
        if (modelFilePath != null && !modelFilePath.isEmpty()) {
            modelPath = ErrorLogUtil.newStringBuilder(modelPath).append(File.separator).append(modelFilePath).toString();
        }
        SafeLog.debug("MLSDK_MODEL_ModelFileManager", "deleteModelFile from path : " + modelPath);
        return ModelFileUtils.deleteRecursively(new File(modelPath));
    }

    /**
     * Returns false for a missing or empty expected hash or an unreadable file hash; otherwise the
     * match is an exact, case-sensitive string compare.
     */
    public boolean checkIntegrity(File file, String originHash) {
        if (originHash == null || originHash.isEmpty()) {
            SafeLog.error("MLSDK_MODEL_ModelFileManager", "integrityCheck originHash invalid");
            return false;
        }
        String fileSha256 = ModelFileUtils.getFileSha256(file);
        if (fileSha256 == null || fileSha256.isEmpty()) {
            SafeLog.error("MLSDK_MODEL_ModelFileManager", "integrityCheck sha256 invalid");
            return false;
        }
        SafeLog.debug("MLSDK_MODEL_ModelFileManager", "integrityCheck: " + originHash + " / " + fileSha256);
        return fileSha256.equals(originHash);
    }

    /**
     * With no sub-path from the strategy, the model folder itself is returned; otherwise the
     * sub-path is appended after a separator.
     */
    public String getModelFilePath(MLRemoteModel model, Map<String, String> map) {
        ModelFileManagerStrategy strategy = this.strategyFactory.getStrategy(model);
        String modelFolderPath = strategy.getModelFolderPath(model);
        String modelFilePath = strategy.getModelFilePath(model, map);
        String modelPath = this.modelRootPath + File.separator + "com.huawei.hms.ml.model.download." + modelFolderPath;
        if (modelFilePath == null || modelFilePath.isEmpty()) {
            return modelPath;
        }
        return ErrorLogUtil.newStringBuilder(modelPath).append(File.separator).append(modelFilePath).toString();
    }

    /**
     * A failed delete is only logged; callers are not told.
     */
    public void deleteTempFile(File file) {
        if (!file.delete()) {
            SafeLog.error("MLSDK_MODEL_ModelFileManager", "handleIntegrityCheckFail delete temp file failed");
        }
    }
}
