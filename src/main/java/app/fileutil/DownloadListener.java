/*
 * Callback contract for a model download's completion, failure and byte progress.
 */
package app.fileutil;

import java.io.File;

public interface DownloadListener {
    void onComplete(String modelName, File targetFile);

    void onError(String modelName, Exception e);

    void onProgress(long bytesDownloaded, long totalBytes);
}
