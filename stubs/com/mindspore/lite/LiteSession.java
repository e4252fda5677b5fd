/*
 * Stand-in for the MindSpore Lite runtime's LiteSession (the runtime is not served by any
 * registry): compiles a tiny model (format in com.mindspore.lite.Model) into tensors and runs its
 * ops.
 */
package com.mindspore.lite;

import com.mindspore.lite.config.MSConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiteSession {
    private boolean initialized;

    private Model model;

    private final Map<String, MSTensor> inputs = new LinkedHashMap<>();

    private final Map<String, MSTensor> outputs = new LinkedHashMap<>();

    public boolean init(MSConfig config) {
        initialized = config != null && config.isInitialized();
        return initialized;
    }

    public boolean compileGraph(Model model) {
        free();
        if (!initialized || model == null || !model.isLoaded()) {
            return false;
        }
        this.model = model;
        for (Model.Spec spec : model.inputs) {
            inputs.put(spec.name, new MSTensor(spec));
        }
        for (Model.Spec spec : model.outputs) {
            outputs.put(spec.name, new MSTensor(spec));
        }
        return true;
    }

    public List<MSTensor> getInputs() {
        return new ArrayList<>(inputs.values());
    }

    /** Computes every output from its input; false without a compiled graph or on a shape mismatch. */
    public boolean runGraph() {
        if (model == null) {
            return false;
        }
        for (Model.Spec spec : model.outputs) {
            MSTensor in = inputs.get(spec.source);
            MSTensor out = outputs.get(spec.name);
            // Only the sum and scale ops of the text format run here; the MindSpore Lite runtime
            // executes the compiled model's graph in native code.
            if (spec.op.equals("sum")) {
                double sum = 0;
                for (int i = 0; i < in.count(); i++) {
                    sum += in.get(i);
                }
                out.set(0, sum);
            } else if (in.count() == out.count()) {
                for (int i = 0; i < in.count(); i++) {
                    out.set(i, in.get(i) * spec.factor);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    public List<String> getOutputTensorNames() {
        return new ArrayList<>(outputs.keySet());
    }

    public Map<String, MSTensor> getOutputMapByTensor() {
        return new LinkedHashMap<>(outputs);
    }

    public void free() {
        model = null;
        inputs.clear();
        outputs.clear();
    }
}
