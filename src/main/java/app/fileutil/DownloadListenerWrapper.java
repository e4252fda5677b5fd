/*
 * Sits between ModelDownloader and a caller's listener, so that the shared map of active tasks
 * loses the model's entry once its download ends.
 */
package app.fileutil;

import java.io.File;
import java.util.Map;

/**
 * Forwards callbacks to the delegate and removes finished tasks from the task map.
 */
public class DownloadListenerWrapper implements DownloadListener {
    private DownloadListener delegate;
    protected Map<String, ModelDownloader> activeTasks;

    public DownloadListenerWrapper(
        Map<String, ModelDownloader> activeTasks, DownloadListener delegate) {
        this.delegate = delegate;
        this.activeTasks = activeTasks;
    }

    @Override
    public void onError(String key, Exception e) {
        if (delegate != null) {
            delegate.onError(key, e);
        }
        // Removal comes after the delegate call, so the delegate still sees the task in the map;
        // with a null delegate the entry is still cleared.
        activeTasks.remove(key);
    }

    @Override
    public void onComplete(String key, File localFile) {
        if (delegate != null) {
            delegate.onComplete(key, localFile);
        }
        activeTasks.remove(key);
    }

    @Override
    public void onProgress(long done, long total) {
        if (delegate != null) {
            delegate.onProgress(done, total);
        }
    }
}
