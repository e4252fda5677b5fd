/*
 * Tests ImageLabeler both on the device and against the local cloud started in setUp, using a
 * 300x300 meadow. The sky covers two thirds of the image, so Sky scores about 0.667 and Greenery
 * about 0.333. The threshold and max-results options then decide which of the two labels are
 * returned. The tests also check the error codes for cloud failures, and that a stopped labeler
 * returns nothing until a new one is created.
 */
package vision.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static tasks.TaskAwait.await;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.util.ArrayList;
import java.util.List;

import cloud.LocalCloud;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLabelerTest {
    private MLApplication application;

    @Before
    public void setUp() throws Exception {
        // LocalCloud.start returns the MLApplication that mapsCloudFailuresToCodes later uses to
        // swap the access token.
        application = LocalCloud.start(RuntimeEnvironment.getApplication());
    }

    /** Two thirds sky over one third grass. */
    private static MLFrame meadow() {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 160, 50));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(70, 130, 220));
        // A 300x200 sky over 300x100 grass: 60000/90000 ≈ 0.667 for Sky and 30000/90000 ≈ 0.333
        // for Greenery.
        canvas.drawRect(0, 0, 300, 200, paint);
        return MLFrame.fromBitmap(bitmap);
    }

    /**
     * Joins the label texts with spaces, so one assertion checks both order and content.
     */
    private static String texts(List<ImageLabel> labels) {
        StringBuilder text = new StringBuilder();
        for (ImageLabel label : labels) {
            text.append(label.getText()).append(' ');
        }
        return text.toString().trim();
    }

    private static List<ImageLabel> list(SparseArray<ImageLabel> array) {
        List<ImageLabel> labels = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            labels.add(array.get(i));
        }
        return labels;
    }

    private static ImageLabeler onDevice(float threshold) {
        return ImageLabeler.getOnDeviceInstance(MLApplication.getInstance(),
                new ImageLabelOptions.Builder().setConfidenceThreshold(threshold).build());
    }

    private static ImageLabeler cloud(CloudImageLabelOptions.Builder builder) {
        return ImageLabeler.getCloudInstance(MLApplication.getInstance(), builder.build());
    }

    @Test
    public void labelsOnTheDevice() throws Exception {
        // A threshold of 0.5 admits only Sky (0.667).
        ImageLabeler labeler = onDevice(0.5f);
        List<ImageLabel> labels = list(labeler.analyseFrame(meadow()));
        assertEquals("Sky", texts(labels));
        assertEquals(0.667f, labels.get(0).getConfidence(), 0.01f);
        labeler.stop();
    }

    @Test
    public void labelsOnTheDeviceInTheBackgroundDownToTheThreshold() throws Exception {
        // A threshold of 0.3 lies below Greenery's 0.333, so both labels pass, Sky first.
        ImageLabeler labeler = onDevice(0.3f);
        assertEquals("Sky Greenery", texts(await(labeler.asyncAnalyseFrame(meadow()))));
        labeler.stop();
    }

    @Test
    public void labelsInTheCloud() {
        List<ImageLabel> labels = list(cloud(new CloudImageLabelOptions.Builder()).analyseFrame(meadow()));
        assertEquals("Sky", texts(labels));
        // The cloud result gets a looser delta (0.02) than the on-device one (0.01).
        assertEquals(0.667f, labels.get(0).getConfidence(), 0.02f);
    }

    @Test
    public void labelsInTheCloudInTheBackgroundUpToTheMaximum() throws Exception {
        // A threshold of 0 would admit both labels, but setMaxResults(1) keeps only the top one,
        // Sky.
        ImageLabeler labeler = cloud(new CloudImageLabelOptions.Builder().setConfidenceThreshold(0f).setMaxResults(1));
        assertEquals("Sky", texts(await(labeler.asyncAnalyseFrame(meadow()))));
        ImageLabeler all = cloud(new CloudImageLabelOptions.Builder().setConfidenceThreshold(0.3f));
        assertEquals("Sky Greenery", texts(await(all.asyncAnalyseFrame(meadow()))));
    }

    @Test
    public void mapsCloudFailuresToCodes() {
        ImageLabeler labeler = cloud(new CloudImageLabelOptions.Builder());
        // With an expired token the synchronous call returns nothing and the asynchronous call
        // fails with code 19.
        application.setAccessToken("expired");
        assertEquals(0, labeler.analyseFrame(meadow()).size());
        assertEquals(19, assertThrows(MLException.class, () -> await(labeler.asyncAnalyseFrame(meadow()))).getErrCode());
        application.setAccessToken(LocalCloud.TOKEN);
        // With the token restored, a builder with enableCloud fails asynchronously with code 2.
        ImageLabeler keyed = cloud(new CloudImageLabelOptions.Builder().enableCloud());
        assertEquals(2, assertThrows(MLException.class, () -> await(keyed.asyncAnalyseFrame(meadow()))).getErrCode());
    }

    @Test
    public void stopReleasesTheModuleUntilTheLabelerIsCreatedAgain() throws Exception {
        ImageLabeler labeler = onDevice(0.5f);
        labeler.stop();
        assertEquals(0, labeler.analyseFrame(meadow()).size());
        // A fresh on-device labeler works again after the previous one was stopped.
        labeler = onDevice(0.5f);
        assertEquals(1, labeler.analyseFrame(meadow()).size());
        labeler.stop();
    }
}
