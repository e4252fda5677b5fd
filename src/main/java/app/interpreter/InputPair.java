/*
 * Holds a pair of model inputs and the input and output settings that go with them, set once in
 * the constructor and exposed only through getters.
 */
package app.interpreter;

import com.huawei.hms.mlsdk.custom.MLModelInputOutputSettings;
import com.huawei.hms.mlsdk.custom.MLModelInputs;

public class InputPair {
    private MLModelInputs inputs;
    private MLModelInputOutputSettings settings;

    public InputPair(MLModelInputs inputs, MLModelInputOutputSettings settings) {
        this.inputs = inputs;
        this.settings = settings;
    }

    public MLModelInputs getInputs() {
        return inputs;
    }

    public MLModelInputOutputSettings getSettings() {
        return settings;
    }
}
