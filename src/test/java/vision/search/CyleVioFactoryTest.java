/*
 * Runs each creator called here on CyleVioFactory.createDefault() against one 400x300 view of a
 * red tower under a blue sky. LocalCloud is started first for the cloud-backed creators.
 * Segmentation, scene labelling, object detection, remote labelling, landmark detection and
 * product search each return the expected non-empty result.
 */
package vision.search;

import static org.junit.Assert.assertEquals;
import static tasks.TaskAwait.await;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.MLRemoteProductVisionSearchAnalyzerSetting;

import cloud.LocalCloud;
import detection.DetectorOptions;
import ml.segmentation.SegmentationOptions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import vision.label.CloudImageLabelOptions;
import vision.label.ImageLabelOptions;

@RunWith(RobolectricTestRunner.class)
public class CyleVioFactoryTest {
    /** Sky over a red tower. */
    private static MLFrame view() {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(70, 130, 220));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 40, 30));
        // The tower is 100 wide and 240 tall (y 60 to the bottom), covering 24000 of 120000 px.
        // The sky keeps 80%, so Sky is the top label.
        canvas.drawRect(150, 60, 250, 300, paint);
        return MLFrame.fromBitmap(bitmap);
    }

    @Test
    public void everyCreatorGivesAWorkingAnalyzer() throws Exception {
        LocalCloud.start(RuntimeEnvironment.getApplication());
        CyleVioFactory factory = CyleVioFactory.createDefault();

        assertEquals(1, factory.createSegmentationAnalyzer(new SegmentationOptions.Builder().build()).analyseFrame(view()).size());
        assertEquals("Sky", factory.createDefaultSceneAnalyzer().analyseFrame(view()).get(0).getText());
        assertEquals("Sky", factory.createSceneAnalyzer(new ImageLabelOptions.Builder().build()).analyseFrame(view()).get(0).getText());
        assertEquals(1, factory.createDefaultObjectDetector().analyseFrame(view()).size());
        // Even with multiple objects enabled only one object is found, since the view holds just
        // the tower.
        assertEquals(1, factory.createObjectDetector(new DetectorOptions.Builder().enableMultipleObjects().build())
                .analyseFrame(view()).size());
        assertEquals("Sky", factory.createRemoteAnalyzer(new CloudImageLabelOptions.Builder().build())
                .analyseFrame(view()).get(0).getText());
        // The landmark detector returns a Task, so it is awaited; the local cloud names the view
        // "red tower".
        assertEquals("red tower", await(factory.createLandmarkDetector(new app.landmark.DetectorOptions.Builder().build())
                .detectLandmarks(view())).get(0).getName());
        // setLargestNumOfReturns(3) results in exactly three product matches.
        assertEquals(3, factory.createProductAnalyzer(new MLRemoteProductVisionSearchAnalyzerSetting.Factory()
                .setLargestNumOfReturns(3).create()).analyseFrame(view()).size());
    }
}
