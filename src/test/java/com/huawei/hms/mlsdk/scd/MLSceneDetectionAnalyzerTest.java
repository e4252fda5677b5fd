/*
 * Tests the scene detection analyzer on square frames whose top rows are sky blue and the rest
 * grass green. All sky must come back as Sky with confidence about 1, no sky as Greenery, and a
 * mix with no clear scene as Other. Sync calls return a SparseArray, and async ones a List through
 * await. Errors show as an empty result or as an MLException code, and the analyzer made in setUp
 * is stopped in tearDown.
 */
package com.huawei.hms.mlsdk.scd;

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

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MLSceneDetectionAnalyzerTest {
    private static final int SKY = Color.rgb(70, 130, 220);
    private static final int GRASS = Color.rgb(40, 160, 50);

    private MLSceneDetectionAnalyzer analyzer;

    @Before
    public void setUp() {
        MLApplication.initialize(RuntimeEnvironment.getApplication());
        analyzer = MLSceneDetectionAnalyzerFactory.getInstance().getSceneDetectionAnalyzer();
    }

    @After
    public void tearDown() {
        analyzer.stop();
    }

    /** A size x size image, its top skyRows rows sky and the rest grass. */
    private static MLFrame landscape(int size, int skyRows) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(GRASS);
        Paint paint = new Paint();
        paint.setColor(SKY);
        // Covers rows 0 to skyRows - 1; skyRows 0 draws nothing and leaves all grass.
        canvas.drawRect(0, 0, size, skyRows, paint);
        return MLFrame.fromBitmap(bitmap);
    }

    @Test
    public void namesTheSceneOfAnImage() {
        SparseArray<MLSceneDetection> scenes = analyzer.analyseFrame(landscape(256, 256));
        assertEquals(1, scenes.size());
        assertEquals("Sky", scenes.get(0).getResult());
        assertEquals(1f, scenes.get(0).getConfidence(), 0.01f);
    }

    @Test
    public void namesTheSceneInTheBackground() throws Exception {
        List<MLSceneDetection> scenes = await(analyzer.asyncAnalyseFrame(landscape(256, 0)));
        assertEquals(1, scenes.size());
        assertEquals("Greenery", scenes.get(0).getResult());
    }

    @Test
    public void keepsScenesAboveTheThresholdOrReportsOtherWhenNoneIsClear() {
        SparseArray<MLSceneDetection> mixed = analyzer.analyseFrame(landscape(300, 200));
        assertEquals(1, mixed.size());
        assertEquals("Other", mixed.get(0).getResult());
        // 200 sky rows of 300 is 0.667 of the image, matching the confidence reported with Other.
        assertEquals(0.667f, mixed.get(0).getConfidence(), 0.01f);

        MLSceneDetectionAnalyzer strict = MLSceneDetectionAnalyzerFactory.getInstance().getSceneDetectionAnalyzer(
                new MLSceneDetectionAnalyzerSetting.Factory().setConfidence(0.7f).create());
        assertEquals(0, strict.analyseFrame(landscape(300, 200)).size());
        assertEquals("Sky", strict.analyseFrame(landscape(300, 290)).get(0).getResult());
        strict.stop();
    }

    @Test
    public void rejectsImagesOutsideTheSizeLimits() {
        // 223 square is under the accepted size and gives an empty result; 4097 square is over it,
        // and the async call fails with code 5.
        assertEquals(0, analyzer.analyseFrame(landscape(223, 223)).size());
        MLException error = assertThrows(MLException.class, () -> await(analyzer.asyncAnalyseFrame(landscape(4097, 0))));
        assertEquals(5, error.getErrCode());
    }

    @Test
    public void stopReleasesTheEngineUntilTheAnalyzerIsCreatedAgain() throws Exception {
        analyzer.stop();
        // Once stopped, the async call fails with code 2; a new analyzer from the factory works
        // again.
        MLException error = assertThrows(MLException.class, () -> await(analyzer.asyncAnalyseFrame(landscape(256, 256))));
        assertEquals(2, error.getErrCode());
        analyzer = MLSceneDetectionAnalyzerFactory.getInstance().getSceneDetectionAnalyzer();
        assertEquals("Sky", analyzer.analyseFrame(landscape(256, 256)).get(0).getResult());
    }
}
