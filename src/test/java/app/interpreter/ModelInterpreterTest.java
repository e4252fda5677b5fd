/*
 * Exercises ModelInterpreter with the scale_sum.ms model, which is expected to return its input
 * doubled as output 0 and the sum of the input as output 1. The model is loaded either from the
 * app's assets, or from the file that MLLocalModelManager downloads after the model is published
 * to the LocalCloud server. Further tests check that a wrong input shape, bad formats and
 * unsupported input types fail with specific MLException codes, and that a missing model file
 * makes loading return false.
 */
package app.interpreter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static tasks.TaskAwait.await;

import android.content.Context;

import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.custom.MLCustomRemoteModel;
import com.huawei.hms.mlsdk.custom.MLModelInputOutputSettings;
import com.huawei.hms.mlsdk.custom.MLModelInputs;
import com.huawei.hms.mlsdk.custom.MLModelOutputs;
import com.huawei.hms.mlsdk.model.download.MLLocalModelManager;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadStrategy;

import java.io.InputStream;
import java.nio.ByteBuffer;

import cloud.LocalCloud;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ModelInterpreterTest {
    /**
     * Data type code passed to every format below; the value 9 used later is a type for which a
     * failure is expected.
     */
    private static final int FLOAT = 1;

    private Context context;
    private ModelInterpreter interpreter;
    /**
     * Rebuilt before each test: one input of shape {1, 4} and two outputs of shapes {1, 4} and {1,
     * 1}.
     */
    private MLModelInputOutputSettings settings;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        interpreter = new ModelInterpreter(context);
        settings = new MLModelInputOutputSettings.Factory()
                .setInputFormat(0, FLOAT, new int[] {1, 4})
                .setOutputFormat(0, FLOAT, new int[] {1, 4})
                .setOutputFormat(1, FLOAT, new int[] {1, 1})
                .create();
    }

    /**
     * Wraps the rows as model inputs, runs them with the shared settings and wraps the raw result
     * so outputs can be read by index; any MLException from interpret reaches the caller.
     */
    private MLModelOutputs run(float[][] input) throws MLException {
        MLModelInputs inputs = new MLModelInputs.Factory().add(input).create();
        return new MLModelOutputs(interpreter.interpret(inputs.getInputs(), settings));
    }

    /**
     * For input {1, 2, 3, 4}, output 0 must be {2, 4, 6, 8} and output 1 the total 10, both
     * compared exactly with a delta of 0.
     */
    private static void assertDoubledAndSummed(MLModelOutputs outputs) {
        float[][] doubled = outputs.getOutput(0);
        float[][] total = outputs.getOutput(1);
        assertArrayEquals(new float[] {2, 4, 6, 8}, doubled[0], 0f);
        assertEquals(10f, total[0][0], 0f);
    }

    @Test
    public void runsAModelFromTheAssets() throws Exception {
        assertTrue(interpreter.loadFromAssets("scale_sum.ms"));
        assertDoubledAndSummed(run(new float[][] {{1, 2, 3, 4}}));
        // The output named TOTAL must sit at index 1, matching the second output format.
        assertEquals(1, interpreter.getTensorIndex("TOTAL"));
        interpreter.release();
    }

    @Test
    public void runsADownloadedModelFromItsFile() throws Exception {
        LocalCloud.start(context);
        try (InputStream asset = context.getAssets().open("scale_sum.ms")) {
            LocalCloud.server().publishModel("scale_sum", asset.readAllBytes());
        }
        // Clears the manager's cached singleton so getInstance below creates a new one after
        // LocalCloud has set the app's settings.
        ReflectionHelpers.setStaticField(MLLocalModelManager.class, "instance", null);
        MLCustomRemoteModel model = new MLCustomRemoteModel("scale_sum");
        MLLocalModelManager manager = MLLocalModelManager.getInstance();
        // Waits for the download to finish before asking for the file; getRecentModelFile then
        // gives the file whose path the interpreter loads.
        await(manager.downloadModel(model, new MLModelDownloadStrategy.Factory().create()));

        assertTrue(interpreter.loadFromPath(await(manager.getRecentModelFile(model)).getPath()));
        assertDoubledAndSummed(run(new float[][] {{1, 2, 3, 4}}));
    }

    @Test
    public void rejectsInputsOfAnotherShapeThanTheirFormat() {
        assertTrue(interpreter.loadFromAssets("scale_sum.ms"));
        // Three values where the format declares four: the run must fail with code 5.
        MLException error = assertThrows(MLException.class, () -> run(new float[][] {{1, 2, 3}}));
        assertEquals(5, error.getErrCode());
        // A path with no file must make loadFromPath return false instead of throwing.
        assertFalse(interpreter.loadFromPath("/no/such/model.ms"));
    }

    @Test
    public void checksTheFormatsAndInputsGiven() throws Exception {
        // Settings with an output but no input fail on create with code 3.
        assertEquals(3, assertThrows(MLException.class, () -> new MLModelInputOutputSettings.Factory()
                .setOutputFormat(0, FLOAT, new int[] {1}).create()).getErrCode());
        // An input format at index 1 with none at index 0 fails on create with code 5.
        assertEquals(5, assertThrows(MLException.class, () -> new MLModelInputOutputSettings.Factory()
                .setInputFormat(1, FLOAT, new int[] {1}).setOutputFormat(0, FLOAT, new int[] {1}).create()).getErrCode());
        // Type 9 passes create but fails once output arrays are built, again with code 3.
        assertEquals(3, assertThrows(MLException.class, () -> new MLModelInputOutputSettings.Factory()
                .setInputFormat(0, FLOAT, new int[] {1}).setOutputFormat(0, 9, new int[] {1}).create()
                .createOutputArrays()).getErrCode());
        // A String is rejected at add with IllegalArgumentException, while a ByteBuffer is refused
        // with an MLException of code 2.
        assertThrows(IllegalArgumentException.class, () -> new MLModelInputs.Factory().add("text"));
        assertEquals(2, assertThrows(MLException.class, () -> new MLModelInputs.Factory().add(ByteBuffer.allocate(16))).getErrCode());
    }
}
