package app.model.download;

import com.huawei.hms.mlsdk.model.download.MLModelDownloadListener;

import app.fileutil.DownloadListener;
import app.cylevio.SafeLog;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * 下载监听器适配器：
 * 1. 将异步的 DownloadListener 回调转换为同步的 getModelFile() 获取；
 * 2. 使用 CountDownLatch 实现线程阻塞等待。
 */
public class BlockingDownloadListener implements DownloadListener {
    // 用于同步等待的计数锁（初始值为1，表示需要1次操作完成）
    private final CountDownLatch completionLatch = new CountDownLatch(1);
    // 最终下载的模型文件（成功完成时赋值）
    private File modelFile = null;
    // 原始监听器（用于转发进度回调）
    private final MLModelDownloadListener listener;


    /**
     * 构造函数，初始化原始监听器。
     *
     * @param listener 原始进度监听器
     */
    public BlockingDownloadListener(MLModelDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 错误回调：记录错误日志并释放同步锁（解除阻塞）。
     *
     * @param modelName 模型名称
     * @param ex        下载过程中的异常
     */
    @Override
    public void onError(String modelName, Exception ex) {
        SafeLog.error("MLSDK_MODEL_HttpDownloadListener", "HttpDownloadListener onFailure: " + ex.getMessage());
        // Failure releases the waiter without setting modelFile, so getModelFile returns null
        // after an error.
        completionLatch.countDown();
    }

    /**
     * 完成回调：记录成功日志，保存模型文件并释放同步锁。
     *
     * @param modelName 模型名称
     * @param file      下载完成的模型文件
     */
    @Override
    public void onComplete(String modelName, File file) {
        SafeLog.info("MLSDK_MODEL_HttpDownloadListener", "HttpDownloadListener onComplete: modelName" + modelName);
        this.modelFile = file; // 保存下载的模型文件
        // modelFile is assigned before countDown, so a thread released from await always sees the
        // file.
        completionLatch.countDown();
    }

    /**
     * 进度回调：转发进度信息到原始监听器（非阻塞操作）。
     *
     * @param bytesRead 已下载字节数
     * @param totalSize 总文件大小
     */
    @Override
    public void onProgress(long bytesRead, long totalSize) {
        // With no listener, progress updates are dropped.
        if (listener != null) {
            listener.onProcess(bytesRead, totalSize);
        }
    }

    /**
     * 同步获取模型文件：阻塞当前线程直到下载完成，返回下载的模型文件。
     *
     * @return 下载的模型文件，失败或中断时返回 null
     */
    public File getModelFile() {
        // The latch opens only once. After completion or error, later calls return at once with
        // the same result.
        try {
            // 阻塞等待下载完成（计数锁到0时解除）
            completionLatch.await();
        } catch (InterruptedException e) {
            // 线程被中断时记录错误日志
            SafeLog.error("MLSDK_MODEL_HttpDownloadListener", "getModelFile InterruptedException: " + e.getMessage());
            Thread.currentThread().interrupt();
        }
        // After an interrupt this is null unless onComplete has already run.
        return modelFile;
    }
}
