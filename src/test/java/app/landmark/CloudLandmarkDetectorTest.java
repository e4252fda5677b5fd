/*
 * Drives CloudLandmarkDetector against the LocalCloud server that setUp starts and signs the app
 * into with its token. One test checks a recognised landmark and that its bounds come back in the
 * coordinates of the full 1280x960 photo. Another maps failures (no match, a rejected or missing
 * token, no reachable server) to MLException codes. The last checks that closing the detector ends
 * a request the server never answers. Each detection returns a Task that await unwraps, rethrowing
 * its failure.
 */
package app.landmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static tasks.TaskAwait.await;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cloud.LocalCloud;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tasks.Task;

@RunWith(RobolectricTestRunner.class)
public class CloudLandmarkDetectorTest {
    private Context context;
    private MLApplication application;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // start returns the initialised MLApplication with the test token set, so each test begins
        // signed in against the local server.
        application = LocalCloud.start(context);
    }

    /** A photo with a red building at (200, 100)-(800, 700), or an empty sky. */
    private static MLFrame photo(boolean withBuilding) {
        // A 1280x960 bitmap filled with the sky colour; only the red rectangle, when drawn, is
        // expected to be found as a landmark.
        Bitmap bitmap = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(120, 170, 230));
        if (withBuilding) {
            Paint paint = new Paint();
            paint.setColor(Color.rgb(200, 40, 30));
            canvas.drawRect(200, 100, 800, 700, paint);
        }
        return MLFrame.fromBitmap(bitmap);
    }

    /**
     * Awaits the task expecting it to fail and returns the MLException's code; the test fails if
     * the task succeeds or fails with another exception type.
     */
    private static int codeOf(Task<?> task) {
        return assertThrows(MLException.class, () -> await(task)).getErrCode();
    }

    @Test
    public void findsTheLandmarkWithBoundsInTheOriginalImage() throws Exception {
        List<LandmarkResult> results = await(CloudLandmarkDetector.getInstance(application, DetectorOptions.DEFAULT)
                .detectLandmarks(photo(true)));
        assertEquals(1, results.size());
        LandmarkResult result = results.get(0);
        assertEquals("red tower", result.getName());
        assertEquals(1f, result.getConfidence(), 0.02f);
        Rect bounds = result.getBounds();
        Rect expected = new Rect(200, 100, 800, 700);
        // Each edge may differ from the drawn rectangle by up to 4 pixels, so the detector must
        // report bounds in the original image's coordinates.
        assertEquals(expected.left, bounds.left, 4);
        assertEquals(expected.top, bounds.top, 4);
        assertEquals(expected.right, bounds.right, 4);
        assertEquals(expected.bottom, bounds.bottom, 4);
        assertEquals(0.39, result.getPoints().get(0).getX(), 0.01);
    }

    @Test
    public void mapsServiceAndAuthorizationErrorsToCodes() throws Exception {
        // One detector serves all four calls while the token and service URLs change between them,
        // so each call is expected to see the settings as they stand just before it.
        CloudLandmarkDetector detector = CloudLandmarkDetector.getInstance(application, DetectorOptions.DEFAULT);
        // retCode 2005: nothing recognised.
        assertEquals(2, codeOf(detector.detectLandmarks(photo(false))));
        // 401 with retCode 001001: the token is not accepted.
        application.setAccessToken("expired");
        assertEquals(19, codeOf(detector.detectLandmarks(photo(true))));
        // No token at all fails before any request.
        application.setAccessToken("");
        assertEquals(2, codeOf(detector.detectLandmarks(photo(true))));
        // No server answers.
        application.setAccessToken(LocalCloud.TOKEN);
        LocalCloud.setServiceUrls(context, "");
        assertEquals(2, codeOf(detector.detectLandmarks(photo(true))));
    }

    @Test
    public void closeCancelsTheRunningRequest() throws Exception {
        // A server socket on a free port that accepts the connection but never replies, so the
        // request stays running.
        try (ServerSocket silent = new ServerSocket(0)) {
            LocalCloud.setServiceUrls(context, "http://127.0.0.1:" + silent.getLocalPort() + "/");
            CloudLandmarkDetector detector = CloudLandmarkDetector.getInstance(application, DetectorOptions.DEFAULT);
            Task<List<LandmarkResult>> task = detector.detectLandmarks(photo(true));
            // accept blocks until the detector has connected, so close below runs while the
            // request is in flight; the sleep gives the request time to be sent.
            try (Socket request = silent.accept()) {
                Thread.sleep(200);
                detector.close();
                // Closing must end the pending task with code 3 instead of leaving it waiting.
                assertEquals(3, codeOf(task));
            }
        }
    }
}
