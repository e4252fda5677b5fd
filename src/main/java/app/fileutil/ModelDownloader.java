/*
 * Downloads one model file to a local path with OkHttp and reports progress, completion and
 * failure to a DownloadListener. startDownload picks the mode. Type 1 streams the whole body on
 * the calling thread with up to three attempts. Type 2 learns the size from a full GET, sizes the
 * file and starts up to three DownloadThreads, which call back into addDownloadedBytes and
 * onFailure. downloadedBytes, totalBytes, the percent throttle and errorReported are shared with
 * those threads: addDownloadedBytes, onFailure and isErrorReported are synchronized, and running
 * is volatile so other threads can read it.
 */
package app.fileutil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import app.cylevio.SafeLog;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ModelDownloader {
    private String modelName;
    private String url;
    private File targetFile;
    /**
     * Zero means not yet known; type 2 reads the size only while this is still zero, so a reused
     * instance keeps its first size.
     */
    private long totalBytes = 0;
    private long downloadedBytes = 0;
    /**
     * Also polled by each DownloadThread's read loop so that it can stop early.
     */
    private boolean errorReported = false;
    private volatile boolean running = false;
    /**
     * Progress throttling of this download.
     */
    private boolean progressReported = false;
    /**
     * Whole percent seen at the previous update, compared to spot when a new percent is reached.
     */
    private int lastPercent = 0;
    private DownloadListener listener;

    public ModelDownloader(String name, String url, File targetFile, DownloadListener listener) {
        this.modelName = name;
        this.url = url;
        this.targetFile = targetFile;
        this.listener = listener;
    }

    /**
     * Calls onProgress on a percent change only if the call before it stayed on the same percent.
     * For example, with percents 5, 5, 6 in a row, the second 5 sets progressReported, then 6
     * reports and clears it. A 6 that came straight after a 5 which had itself changed the percent
     * would pass silently. Integer division floors, so 2048 of 100000 bytes counts as 2%.
     */
    private void updateProgress(long done, long total) {
        int percent = (int) ((done * 100) / total);
        if (percent != lastPercent) {
            if (progressReported) {
                SafeLog.debug(
                    "MLSDK_MODEL_OkHttpDownloader",
                    ErrorLogUtil.newStringBuilder("model(")
                        .append(modelName)
                        .append(")")
                        .append(" already download: ")
                        .append(percent)
                        .append("%")
                        .toString());

                if (listener != null) {
                    listener.onProgress(done, total);
                }
                progressReported = false;
            }
        } else {
            progressReported = true;
        }
        lastPercent = percent;
    }

    /**
     * Streams one full response into the file from offset zero and calls onComplete if at least
     * the announced length arrived. Returns false only on a null body or an I/O failure, which
     * lets startDownload retry.
     */
    private boolean downloadSingleThread(Response response) {
        // Reset on each attempt because every retry rewrites the file from its start.
        downloadedBytes = 0;

        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            SafeLog.error(
                "MLSDK_MODEL_OkHttpDownloader", "singleThreadDownloadImpl responseBody is null");
            return false;
        }
        RandomAccessFile raf;
        try {
            totalBytes = responseBody.contentLength();
            raf = new RandomAccessFile(targetFile, "rwd");
            // Preallocates the file to the announced length; an unknown length (-1) empties it.
            raf.setLength(Math.max(totalBytes, 0));
            raf.seek(downloadedBytes);
        } catch (IOException e) {
            SafeLog.error(
                "MLSDK_MODEL_OkHttpDownloader",
                "singleThreadDownloadImpl create RandomAccessFile failed");
            return false;
        }

        byte[] buffer = new byte[2 * 1024];
        InputStream inputStream = responseBody.byteStream();
        try {
            while (true) {
                int byteCount = inputStream.read(buffer);
                if (byteCount == -1) {
                    break;
                }
                raf.write(buffer, 0, byteCount);
                downloadedBytes += byteCount;
                updateProgress(downloadedBytes, totalBytes);
            }
        } catch (IOException e) {
            SafeLog.error(
                "MLSDK_MODEL_OkHttpDownloader",
                "singleThreadDownloadImpl InputStream read failed: " + e.getMessage());
            return false;
        } finally {
            try {
                raf.close();
                inputStream.close();
                response.close();
            } catch (IOException e) {
                SafeLog.error("MLSDK_MODEL_OkHttpDownloader", "singleThreadDownloadImpl close failed");
            }
        }

        // With an unknown length of -1, any byte count passes this check, so onComplete still
        // fires.
        if (downloadedBytes >= totalBytes && (listener != null)) {
            listener.onComplete(modelName, targetFile);
        }
        return true;
    }

    private void notifyError(Exception e) {
        running = false;
        if (listener != null) {
            listener.onError(modelName, e);
        }
    }

    /**
     * Each DownloadThread calls this for every buffer, and with a negative count to undo a failed
     * attempt; synchronized so the sum and the completion check see one consistent total. For
     * example, a 10-byte file split 4/4/2 completes when the three threads' writes add up to 10.
     */
    public synchronized void addDownloadedBytes(long bytes) {
        downloadedBytes += bytes;
        updateProgress(downloadedBytes, totalBytes);
        if (downloadedBytes >= totalBytes) {
            if (listener != null) {
                listener.onComplete(modelName, targetFile);
            }
            running = false;
        }
    }

    /**
     * Reports only the first failure to the listener.
     *
     * @param e the failure
     */
    public synchronized void onFailure(Exception e) {
        if (errorReported) {
            return;
        }
        errorReported = true;
        notifyError(e);
    }

    /**
     * Starts the download: type 1 downloads in one request with up to three attempts,
     * type 2 splits the file into up to three ranges downloaded by separate threads.
     *
     * @param client client
     * @param downloadType the download type
     */
    public void startDownload(OkHttpClient client, int downloadType) {
        if (downloadType == 2) {
            running = true;
            int downloadCount = 0;

            String downloadUrl = this.getUrl();
            Request request = new Request.Builder().url(downloadUrl).get().build();
            Response response;
            try {
                response = client.newCall(request).execute();
                if (response.code() != 200) {
                    SafeLog.error(
                        "MLSDK_MODEL_OkHttpDownloader", "multiThreadDownload response: " + response.toString());
                    response.close();
                    Exception e = new Exception("multiThreadDownload failed");
                    notifyError(e);
                    return;
                }
            } catch (IOException e) {
                SafeLog.error(
                    "MLSDK_MODEL_OkHttpDownloader",
                    ErrorLogUtil.newStringBuilder("multiThreadDownload failed: ")
                        .append(e.getMessage())
                        .toString());
                Exception e1 = new Exception("multiThreadDownload failed");
                notifyError(e1);
                return;
            }

            try {
                ResponseBody responseBody = response.body();
                // A missing length (-1) or an empty body can't be split into ranges, so the
                // download fails before any thread starts.
                if (responseBody.contentLength() <= 0) {
                    Exception rte = new Exception("Unknown file size");
                    notifyError(rte);
                    return;
                } else {
                    RandomAccessFile raf = new RandomAccessFile(targetFile, "rwd");
                    if (totalBytes == 0) {
                        totalBytes = responseBody.contentLength();
                        raf.setLength(totalBytes);
                    }
                    raf.close();

                    // Rounds up so that three ranges cover the file: 10 bytes gives chunkSize 4
                    // and ranges 0-3, 4-7 and 8-11.
                    long chunkSize = totalBytes / 3;
                    if ((totalBytes % 3) != 0) {
                        chunkSize++;
                    }

                    // Skips ranges that would start at or past the end: 4 bytes give chunkSize 2,
                    // so only threads 1 and 2 start, because 2*2 is not below 4.
                    while (downloadCount < 3 && (downloadCount * chunkSize) < totalBytes) {
                        DownloadThread thread = new DownloadThread(client, this, ++downloadCount, chunkSize);
                        thread.start();
                    }
                }
            } catch (IOException e) {
                notifyError(e);
            } finally {
                // The full response served only for its length.
                response.close();
            }
        } else if (downloadType == 1) {
            running = true;
            int downloadCount = 0;
            String downloadUrl = this.getUrl();
            boolean downloadSuccess = false;
            Response httpResponse;
            while (downloadCount++ < 3) {
                Request request = new Request.Builder().url(downloadUrl).build();
                try {
                    httpResponse = client.newCall(request).execute();
                    // A non-200 status or a request exception fails at once; only a broken or
                    // unreadable body is retried, up to three attempts in all.
                    if (httpResponse.code() != 200) {
                        httpResponse.close();
                        Exception e = new Exception("singleThreadDownload failed");
                        notifyError(e);
                        return;
                    }
                } catch (IOException e) {
                    Exception e1 = new Exception("singleThreadDownload failed");
                    notifyError(e1);
                    return;
                }
                if (!downloadSingleThread(httpResponse)) {
                    // Resets lastPercent to 0 before the retry.
                    updateProgress(0, totalBytes);
                    SafeLog.warn(
                        "MLSDK_MODEL_OkHttpDownloader", "download failed, retry " + downloadCount + " times");
                } else {
                    downloadSuccess = true;
                    break;
                }
            }

            if (!downloadSuccess) {
                Exception e = new Exception("singleThreadDownloadImpl failed");
                notifyError(e);
            }
            // In this mode startDownload returns only after the transfer is over; in type 2 the
            // threads clear running later.
            running = false;
        } else {
            // Any other type starts nothing and notifies no listener.
            SafeLog.warn("MLSDK_MODEL_OkHttpDownloader", "Unknown download type");
        }
    }

    public String getUrl() {
        return url;
    }

    public File getTargetFile() {
        return targetFile;
    }

    public synchronized boolean isErrorReported() {
        return errorReported;
    }

    /**
     * True from startDownload until completion or the first reported error.
     */
    public boolean isRunning() {
        return running;
    }
}
