/*
 * Fetches one slice of a file over an HTTP range request and writes it in place into the target
 * file, which ModelDownloader has already sized. ModelDownloader starts each thread with a 1-based
 * index and a shared chunk size, giving the range chunkSize*(index-1) to chunkSize*index-1. Every
 * byte written is added to the task's shared counter, whose synchronized addDownloadedBytes
 * reports completion once the bytes from all threads reach the file size. A failed attempt
 * subtracts its bytes before retrying. A non-206 answer or a request exception fails the task at
 * once, while a broken stream gets up to three attempts.
 */
package app.fileutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import app.cylevio.SafeLog;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one byte range of the task's file.
 */
public class DownloadThread extends Thread {
    private final ModelDownloader task;
    private final OkHttpClient client;
    private final long chunkSize;
    private final int threadIndex;
    private long bytesDownloaded = 0;

    public DownloadThread(
        OkHttpClient client, ModelDownloader task, int threadIndex, long chunkSize) {
        this.client = client;
        this.task = task;
        this.threadIndex = threadIndex;
        this.chunkSize = chunkSize;
    }

    private long getStartPosition() {
        // The index is 1-based: with a 10-byte file and chunkSize 4, threads 1, 2 and 3 start at
        // 0, 4 and 8.
        long startPos = chunkSize * (threadIndex - 1);
        SafeLog.info(
            "MLSDK_MODEL_OkHttpDownloadThread",
            ErrorLogUtil.newStringBuilder("thread ")
                .append(threadIndex)
                .append(" start position:")
                .append(startPos)
                .toString());
        return startPos;
    }

    /**
     * Streams the response body into the file from this thread's start offset, counting bytes both
     * locally and in the task, and returns whether the range arrived in full.
     */
    private boolean downloadChunk(Response response) {
        // Reset on each attempt so the caller can subtract exactly this attempt's bytes if it
        // fails.
        bytesDownloaded = 0;
        ResponseBody responseBody = response.body();
        RandomAccessFile raf;
        try {
            // Mode "rwd" writes content through to storage on every write, and each thread opens
            // its own handle so the seeks don't interfere.
            raf = new RandomAccessFile(task.getTargetFile(), "rwd");
            long currentPos = getStartPosition();
            if (currentPos != 0) {
                raf.seek(currentPos);
            }
        } catch (IOException e) {
            SafeLog.error(
                "MLSDK_MODEL_OkHttpDownloadThread",
                "downloadFileImpl create RandomAccessFile failed");
            return false;
        }

        InputStream inputStream = responseBody.byteStream();
        byte[] buffer = new byte[2 * 1024];
        try {
            // Stops early once any thread has reported a failure, so the other threads don't keep
            // filling a download that is already lost.
            while (!task.isErrorReported()) {
                int byteCount = inputStream.read(buffer);
                if (byteCount == -1) {
                    break;
                }
                raf.write(buffer, 0, byteCount);
                bytesDownloaded += byteCount;
                task.addDownloadedBytes(byteCount);
            }
        } catch (IOException e) {
            SafeLog.warn(
                "MLSDK_MODEL_OkHttpDownloadThread",
                "ThreadID: "
                    + threadIndex
                    + " download filed, already download: "
                    + bytesDownloaded);
            return false;
        } finally {
            try {
                raf.close();
                inputStream.close();
                response.close();
            } catch (IOException e) {
                SafeLog.error("MLSDK_MODEL_OkHttpDownloadThread", "downloadFileImpl close failed");
            }
        }
        SafeLog.info(
            "MLSDK_MODEL_OkHttpDownloadThread",
            ErrorLogUtil.newStringBuilder("Thread ")
                .append(threadIndex)
                .append(" download complete ")
                .append(bytesDownloaded)
                .append(" in ")
                .append(chunkSize)
                .toString());
        // A range that ends short fails this attempt; otherwise the download never completes.
        long expected = Math.min(chunkSize, task.getTargetFile().length() - getStartPosition());
        return task.isErrorReported() || bytesDownloaded >= expected;
    }

    @Override
    public void run() {
        final long startPos = getStartPosition();
        // The last range may run past the end of the file, e.g. thread 3 asks for bytes=8-11 of a
        // 10-byte file, which HTTP range semantics cut to the last byte.
        final long endPos = (threadIndex * chunkSize) - 1;
        SafeLog.info(
            "MLSDK_MODEL_OkHttpDownloadThread",
            ErrorLogUtil.newStringBuilder("thread ")
                .append(threadIndex)
                .append(" end position:")
                .append(endPos)
                .toString());
        int downloadCount = 0;
        boolean downloadSuccess = false;
        String downloadUrl = task.getUrl();
        while (downloadCount++ < 3) {
            Request request =
                new Request.Builder()
                    .url(downloadUrl)
                    .header("RANGE", "bytes=" + startPos + "-" + endPos)
                    .get()
                    .build();
            Call call = client.newCall(request);
            Response response = null;
            try {
                response = call.execute();
                // Only 206 Partial Content means the range was honoured; any other code fails the
                // whole task without a retry.
                if (response.code() != 206) {
                    response.close();
                    Exception e = new Exception("OkHttpDownloadThread failed");
                    task.onFailure(e);
                    return;
                }
            } catch (IOException e) {
                Exception e1 = new Exception("OkHttpDownloadThread failed");
                task.onFailure(e1);
                return;
            }
            if (!downloadChunk(response)) {
                // Take back the bytes of the failed attempt before retrying.
                task.addDownloadedBytes(-1 * bytesDownloaded);
                SafeLog.warn(
                    "MLSDK_MODEL_OkHttpDownloadThread",
                    "ThreadId: " + threadIndex + " download failed, retry " + downloadCount + " times");
            } else {
                downloadSuccess = true;
                break;
            }
        }
        if (!downloadSuccess) {
            Exception e1 = new Exception("OkHttpDownloadThread failed");
            task.onFailure(e1);
        }
    }
}
