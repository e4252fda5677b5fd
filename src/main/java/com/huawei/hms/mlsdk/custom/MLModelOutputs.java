package com.huawei.hms.mlsdk.custom;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.Map;

/**
 * Model output value.
 *
 */
@KeepOriginal
public class MLModelOutputs {
    private final Map<Integer, Object> outputs;

    /**
     * The map is stored as given; the key is the output index.
     */
    public MLModelOutputs(Map<Integer, Object> mapOutputs) {
        this.outputs = mapOutputs;
    }

    /**
     * Obtain model output based on index
     *
     * @param index Output index
     * @return The result of the index is a multidimensional array of the corresponding output.
     */
    @KeepOriginal
    public final <T> T getOutput(int index) {
        // A missing index throws rather than returning null.
        if (outputs == null || !outputs.containsKey(index)) {
            throw new IllegalArgumentException("No output with index: " + index);
        }
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result.
        return (T) this.outputs.get(index);
    }
}
