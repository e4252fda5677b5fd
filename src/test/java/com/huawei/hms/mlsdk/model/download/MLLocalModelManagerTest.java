/*
 * Tests MLLocalModelManager against a LocalCloud server, started in setUp, that publishes a
 * 300000-byte random model named net. Downloads go through downloadModel with a strategy, and
 * await waits on the manager's Tasks. Failures surface as MLException, and codeOf reads its error
 * code. A downloaded model lives in net.ms, which isModelExist, getRecentModelFile, getModels and
 * deleteModel then act on. The last two tests call ModelDownloader and ModelFileUtils directly,
 * for a two-thread download and for unzipping.
 */
package com.huawei.hms.mlsdk.model.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static tasks.TaskAwait.await;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.custom.MLCustomRemoteModel;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.fileutil.DownloadListener;
import app.fileutil.ModelDownloader;
import app.fileutil.ModelFileUtils;
import okhttp3.OkHttpClient;

import cloud.LocalCloud;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import tasks.Task;

@RunWith(RobolectricTestRunner.class)
public class MLLocalModelManagerTest {
    /**
     * Random content from fixed seed 7, so every run publishes the same bytes and any corruption
     * or short write fails assertArrayEquals.
     */
    private static final byte[] MODEL = new byte[300_000];

    static {
        new Random(7).nextBytes(MODEL);
    }

    private final MLCustomRemoteModel model = new MLCustomRemoteModel("net");
    /**
     * A strategy with no conditions set, so downloads need no charging or idle device.
     */
    private final MLModelDownloadStrategy anyTime = new MLModelDownloadStrategy.Factory().create();
    private Context context;
    private MLApplication application;
    private MLLocalModelManager manager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // LocalCloud.start returns the MLApplication whose access token the failed-query test
        // changes.
        application = LocalCloud.start(context);
        LocalCloud.server().publishModel("net", MODEL);
        // Each test is a fresh app process, so the manager is made again for its Context.
        ReflectionHelpers.setStaticField(MLLocalModelManager.class, "instance", null);
        manager = MLLocalModelManager.getInstance();
    }

    private static int codeOf(Task<?> task) {
        // Waits on a task that must fail and returns its error code; a task that succeeds fails
        // the test here.
        return assertThrows(MLException.class, () -> await(task)).getErrCode();
    }

    private void download() throws Exception {
        await(manager.downloadModel(model, anyTime));
    }

    @Test
    public void downloadsTheModelReportingProgress() throws Exception {
        AtomicLong progress = new AtomicLong();
        AtomicLong total = new AtomicLong();
        // The listener receives bytes done and the total length; only the last values are kept,
        // and the total must equal the 300000 published bytes.
        await(manager.downloadModel(model, anyTime, (done, length) -> {
            progress.set(done);
            total.set(length);
        }));
        assertEquals(MODEL.length, total.get());
        assertTrue(progress.get() > 0);
        assertArrayEquals(MODEL, Files.readAllBytes(manager.getSyncRecentModelFile(model).toPath()));
    }

    @Test
    public void knowsWhetherAnIntactModelIsThere() throws Exception {
        assertFalse(await(manager.isModelExist(model)));
        download();
        assertTrue(await(manager.isModelExist(model)));
        // Overwriting the file with three bytes makes the model count as absent, so isModelExist
        // checks more than whether the file exists.
        Files.write(manager.getSyncRecentModelFile(model).toPath(), new byte[] {1, 2, 3});
        assertFalse(await(manager.isModelExist(model)));
    }

    @Test
    public void locatesTheDownloadedFile() throws Exception {
        // Before any download the sync lookup throws code 7. After one, the sync and async lookups
        // return the same file.
        assertEquals(7, assertThrows(MLException.class, () -> manager.getSyncRecentModelFile(model)).getErrCode());
        download();
        assertEquals(manager.getSyncRecentModelFile(model), await(manager.getRecentModelFile(model)));
        assertEquals("net.ms", manager.getSyncRecentModelFile(model).getName());
    }

    @Test
    public void listsTheDownloadedModels() throws Exception {
        download();
        Set<MLCustomRemoteModel> models = await(manager.getModels(MLCustomRemoteModel.class));
        assertEquals(1, models.size());
        assertEquals("net", models.iterator().next().getModelName());
    }

    @Test
    public void deletesTheModel() throws Exception {
        download();
        Path file = manager.getSyncRecentModelFile(model).toPath();
        await(manager.deleteModel(model));
        assertFalse(Files.exists(file));
        assertFalse(await(manager.isModelExist(model)));
        // Deleting a model that is already gone fails with code 7.
        assertEquals(7, codeOf(manager.deleteModel(model)));
    }

    @Test
    public void waitsForTheConditionsTheStrategyAsksFor() throws Exception {
        MLModelDownloadStrategy charging = new MLModelDownloadStrategy.Factory().needCharging().create();
        // With needCharging or needDeviceIdle unmet, downloadModel fails with code 3.
        assertEquals(3, codeOf(manager.downloadModel(model, charging)));
        assertEquals(3, codeOf(manager.downloadModel(model, new MLModelDownloadStrategy.Factory().needDeviceIdle().create())));
        // A sticky ACTION_BATTERY_CHANGED whose status is charging satisfies the charging
        // strategy, which then downloads.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        await(manager.downloadModel(model, charging));
        assertTrue(await(manager.isModelExist(model)));
    }

    @Test
    public void rejectsAFileThatDoesNotMatchItsPublishedHash() throws Exception {
        // Publishing again returns the served file's path; overwriting it with zeros while the
        // hash comes from the real bytes makes the download fail with code 18 and keep nothing.
        Path published = LocalCloud.server().publishModel("net", MODEL);
        Files.write(published, new byte[MODEL.length]);
        assertEquals(18, codeOf(manager.downloadModel(model, anyTime)));
        assertFalse(await(manager.isModelExist(model)));
    }

    @Test
    public void mapsFailedQueriesToCodes() throws Exception {
        // Code 7 is expected for an unknown model, 19 for a rejected access token, and 3 for an
        // empty service URL list. The token is restored first so that only the URLs are at fault
        // in the last case.
        assertEquals(7, codeOf(manager.downloadModel(new MLCustomRemoteModel("unknown"), anyTime)));
        application.setAccessToken("expired");
        assertEquals(19, codeOf(manager.downloadModel(model, anyTime)));
        application.setAccessToken(LocalCloud.TOKEN);
        LocalCloud.setServiceUrls(context, "");
        assertEquals(3, codeOf(manager.downloadModel(model, anyTime)));
    }

    @Test
    public void triesTheNextServiceWhenOneCannotBeReached() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket yields a local port with nothing listening, so the
        // first URL is refused and the download must move on to the LocalCloud URL.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        LocalCloud.setServiceUrls(context, "http://127.0.0.1:" + closedPort + "/," + LocalCloud.server().getUrl());
        download();
        assertTrue(await(manager.isModelExist(model)));
    }

    @Test
    public void multiThreadDownloadLeavesNoConnectionOpen() throws Exception {
        OkHttpClient client = new OkHttpClient();
        CountDownLatch done = new CountDownLatch(1);
        File target = new File(context.getCacheDir(), "net.ms");
        // onError is empty, so a failed download shows only as the latch timing out after 10
        // seconds.
        new ModelDownloader("net", LocalCloud.server().getUrl() + "files/net.ms", target, new DownloadListener() {
            public void onComplete(String modelName, File targetFile) {
                done.countDown();
            }

            public void onError(String modelName, Exception e) {
            }

            public void onProgress(long bytesDownloaded, long totalBytes) {
            }
        }).startDownload(client, 2);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Connections may go back to the pool after onComplete fires, so the counts are polled for
        // up to 5 seconds until every pooled connection is idle.
        long end = System.currentTimeMillis() + 5000;
        while (client.connectionPool().connectionCount() > client.connectionPool().idleConnectionCount()
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(client.connectionPool().idleConnectionCount(), client.connectionPool().connectionCount());
        assertArrayEquals(MODEL, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void unzipsAgainIntoFoldersThatExist() throws Exception {
        File archive = new File(context.getCacheDir(), "model.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            // The archive holds a directory entry and then a file inside it.
            zip.putNextEntry(new ZipEntry("model/"));
            zip.putNextEntry(new ZipEntry("model/net.ms"));
            zip.write(MODEL);
        }
        File folder = new File(context.getCacheDir(), "unzipped");
        // The folder exists before the first unzip, and model/ still exists before the second
        // because only the file is deleted; both runs must write net.ms.
        folder.mkdir();
        ModelFileUtils.unZipFile(archive, folder);
        new File(folder, "model/net.ms").delete();
        ModelFileUtils.unZipFile(archive, folder);
        assertArrayEquals(MODEL, Files.readAllBytes(new File(folder, "model/net.ms").toPath()));
    }
}
