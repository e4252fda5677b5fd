/*
 * Wraps a MindSpore Lite model, config and session to run inference with one model per
 * interpreter. A load method reads the model from an asset or a file path and then compiles it
 * into the session. interpret converts each caller input into data for the matching session input
 * tensor, runs the graph, and copies each output tensor into the caller's preallocated output
 * arrays, pairing them by order. The ordered output map from the last run is kept for
 * getTensorIndex, and release frees the native objects.
 */
package app.interpreter;

import android.content.Context;
import android.util.SparseArray;

import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.custom.MLModelInputOutputSettings;
import com.mindspore.lite.LiteSession;
import com.mindspore.lite.MSTensor;
import com.mindspore.lite.Model;
import com.mindspore.lite.config.MSConfig;
import app.cylevio.SafeLog;
import interpreter.DataFormat;
import interpreter.ExceptionFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModelInterpreter {
    /**
     * Created once per interpreter and shared by both load paths, init, interpret and release; a
     * second load reuses these same objects.
     */
    private MSConfig config = new MSConfig();
    private LiteSession session = new LiteSession();
    private Model model = new Model();
    private Context context;
    /**
     * Output tensors of the most recent run, keyed by name in the order the session lists output
     * names; null until interpret builds it, or when the names and the tensor map differ in size.
     */
    private LinkedHashMap<String, MSTensor> outputs;

    public ModelInterpreter(Context context) {
        this.context = context;
    }

    /**
     * Configures the context, binds the session to it and compiles the already loaded model; each
     * step must succeed before the next, and the first failure logs and returns false without
     * freeing what was set up.
     */
    private boolean init() {
        boolean ret = config.init(0, 1, 2);
        if (!ret) {
            SafeLog.error("MLCustModel_SDK_InterpretImpl", "Init context failed");
            return false;
        }

        ret = session.init(config);
        if (!ret) {
            SafeLog.error("MLCustModel_SDK_InterpretImpl", "Create session failed");
            return false;
        }

        // Compile model.
        ret = session.compileGraph(model);
        if (!ret) {
            SafeLog.error("MLCustModel_SDK_InterpretImpl", "Compile graph failed");
            return false;
        }


        return true;
    }

    /**
     * The model must be loaded before init, since compileGraph compiles this model object; returns
     * false if loading or any init step fails.
     */
    public boolean loadFromAssets(String assetName) {

        // Load the model.
        boolean ret = model.loadModel(context, assetName);
        if (!ret) {
            SafeLog.error("MLCustModel_SDK_InterpretImpl", "can't load the model file");
            return false;
        }

        return init();
    }

    /**
     * Same as loadFromAssets, but reads the model from a file system path.
     */
    public boolean loadFromPath(String modelPath) {

        // Load the model.
        boolean ret = model.loadModel(modelPath);
        if (!ret) {
            SafeLog.error("MLCustModel_SDK_InterpretImpl", "can't load the model file");
            return false;
        }

        return init();
    }

    /**
     * Returns the zero-based position of the output whose name matches ignoring case, in the order
     * of the last run; for outputs named "prob" then "label", "LABEL" gives 1. Returns -1 before
     * interpret has built outputs, when outputs is empty, or when nothing matches.
     */
    public int getTensorIndex(String tensorName) {
        if (outputs == null || outputs.size() == 0) {
            return -1;
        }
        int index = 0;
        Set<Map.Entry<String, MSTensor>> outputsEntries = outputs.entrySet();
        for (Map.Entry<String, MSTensor> entry : outputsEntries) {
            if (entry.getKey().equalsIgnoreCase(tensorName)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Inputs are matched by position: inputs[i] feeds the i-th session input tensor and uses the
     * format at inputFormat.keyAt(i). Output arrays come fresh from createOutputArrays and are
     * returned filled, keyed by their output format key.
     */
    public Map<Integer, Object> interpret(Object[] inputs, MLModelInputOutputSettings inOutSettings) throws MLException {
        SparseArray<DataFormat> inputFormat = inOutSettings.getInputFormat();
        SparseArray<DataFormat> outputFormat = inOutSettings.getOutputFormat();
        Map<Integer, Object> outputArrays = inOutSettings.createOutputArrays();
        try {
            if (!(inputFormat.size() >= 1)) {
                throw new MLException("input format error!", 5);
            }
            List<MSTensor> inputTensor = session.getInputs();
            if (inputTensor.isEmpty()) {
                String errTips = "Graph should have one input, but got " + inputTensor.size() + " inputs";
                SafeLog.error("MLCustModel_SDK_InterpretImpl", errTips);
                throw new MLException("should have one input, but got empty", 2);
            }

            // The caller must pass exactly one value per declared input format; any other count
            // fails with code 5 before any tensor is fed.
            if (inputFormat.size() != inputs.length) {
                throw new MLException("input size not required", 5);
            }

            for (int i = 0; i < inputs.length; i++) {
                MSTensor input = inputTensor.get(i);
                int length = (int) input.size();
                // A ByteBuffer is handed over as raw bytes; its capacity must equal the value
                // reported by input.size(), otherwise the call fails.
                if (inputs[i] instanceof ByteBuffer) {
                    ByteBuffer tBuffer = (ByteBuffer) inputs[i];
                    tBuffer.rewind();
                    int capacity = tBuffer.capacity();
                    tBuffer.get(new byte[capacity]);
                    if (capacity != input.size()) {
                        // data is invalid.
                        SafeLog.error("MLCustModel_SDK_InterpretImpl", "Graph input data is invalid");
                        throw new MLException("input data is invalid", 5);
                    }
                    input.setData((ByteBuffer) inputs[i]);
                    SafeLog.debug("MLCustModel_SDK_InterpretImpl","Feed " + length + " bytes input data");
                    continue;
                }
                // Other inputs must be primitive arrays of float, int, byte or long at any nesting
                // depth; getDataType throws for anything else.
                int dataType = DataTypeUtils.getDataType(inputs[i]);
                DataFormat format = inputFormat.get(inputFormat.keyAt(i));
                int[] dims = format.getDims();
                // total is the product of the declared dims, the element count to flatten; dims
                // {1, 224, 224, 3} give 150528, and an empty dims array leaves it 0.
                int total = 0;
                if (dims.length > 0) {
                    total = dims[0];
                }
                if (dims.length > 1) {
                    for (int j = 1; j < dims.length; j++) {
                        total *= dims[j];
                    }
                }
                // byteSize comes from the format and sizes the staging buffer; if it is smaller
                // than total times the element width, the typed put throws
                // BufferOverflowException.
                int byteSize = format.getByteSize();
                switch (dataType) {
                    case DataTypeUtils.FLOAT:
                        // readToArray flattens the nested input into fo in row-major order and
                        // throws unless the element count it finds equals total.
                        float[] fo = new float[total];
                        ArrayUtils.readToArray(fo, inputs[i], total);
                        ByteBuffer buffer = ByteBuffer.allocate(byteSize);
                        // Values are written in the platform's native byte order.
                        buffer.order(ByteOrder.nativeOrder());
                        buffer.asFloatBuffer().put(fo);
                        input.setData(buffer.array());
                        break;
                    case DataTypeUtils.INT:
                        int[] intInput = new int[total];
                        ArrayUtils.readToArray(intInput, inputs[i], total);
                        ByteBuffer intBuffer = ByteBuffer.allocate(byteSize);
                        intBuffer.order(ByteOrder.nativeOrder());
                        intBuffer.asIntBuffer().put(intInput);
                        input.setData(intBuffer.array());
                        break;
                    case DataTypeUtils.BYTE:
                        byte[] byteInput = new byte[total];
                        // Bytes need no conversion and are passed directly; here the flattened
                        // count is checked against byteSize rather than total.
                        ArrayUtils.readToArray(byteInput, inputs[i], byteSize);
                        input.setData(byteInput);
                        break;
                    case DataTypeUtils.LONG:
                        long[] longInput = new long[total];
                        ArrayUtils.readToArray(longInput, inputs[i], total);
                        ByteBuffer longBuffer = ByteBuffer.allocate(byteSize);
                        longBuffer.order(ByteOrder.nativeOrder());
                        longBuffer.asLongBuffer().put(longInput);
                        input.setData(longBuffer.array());
                        break;
                    // getDataType only returns the four codes handled above or throws, so this
                    // branch is not taken.
                    default:
                        break;
                }
            }

        } catch (MLException ex) {
            // A bad input stops here; the graph must not run on unfed or stale inputs.
            SafeLog.error("MLCustModel_SDK_InterpretImpl", ex.getMessage());
            throw ex;
        }
        // Timing starts after the inputs are fed, so the logged time covers running the graph and
        // copying outputs.
        long spendTime = System.currentTimeMillis();
        // Run graph to infer results.
        boolean ret = session.runGraph();
        if(!ret){
            throw ExceptionFactory.createException("MLCustModel_SDK_InterpretImpl", "Run graph failed","Run graph failed", 2);
        }
        SafeLog.debug("MLCustModel_SDK_InterpretImpl","Run graph success");
        // Outputs are rebuilt on each run in the session's output name order; if the names and the
        // tensor map differ in size, outputs becomes null.
        List<String> modelOutNames = session.getOutputTensorNames();
        Map<String, MSTensor> msOutputs = session.getOutputMapByTensor();
        if (modelOutNames != null && msOutputs != null && modelOutNames.size() == msOutputs.size()) {
            int size = modelOutNames.size();
            outputs = new LinkedHashMap<>(size, 0.75f); // Use LinkedHashMap for ordered
            for (int j = 0; j < size; j++) {
                String key = modelOutNames.get(j);
                outputs.put(key, msOutputs.get(key));
            }
        } else {
            outputs = null;
        }
        // With no outputs the error is only logged, and the output arrays are returned as
        // createOutputArrays made them.
        if (outputs == null || outputs.size() == 0) {
            SafeLog.error("MLCustModel_SDK_InterpretImpl","output is Empty!");
        } else {
            // Output formats pair with output tensors by position, so their counts must match.
            if (!(outputFormat.size() == outputs.size())) {
                throw ExceptionFactory.createException("MLCustModel_SDK_InterpretImpl","outputSize should be same as mOutputs.size", "outputSize is invalid", 5);
            }
            int outputIndex = 0;
            Set<Map.Entry<String, MSTensor>> outputsEntries = outputs.entrySet();
            for (Map.Entry<String, MSTensor> entry : outputsEntries) {
                String name = entry.getKey();
                // The n-th tensor in name order is written to the output array at the n-th format
                // key; that key, not the position, also keys the result map.
                int idx = outputFormat.keyAt(outputIndex++);
                // The element type comes from the output format, not from the tensor, and selects
                // which typed getter reads the tensor.
                int dataType = outputFormat.get(idx).getDataType();
                MSTensor outData = entry.getValue();

                SafeLog.debug("MLCustModel_SDK_InterpretImpl",name + " got " + outData.size() + " outputs");
                Object output = outputArrays.get(idx);
                if (output == null) {
                    throw new MLException("the input format is incorrect", 5);
                }
                if (!output.getClass().isArray()) {
                    throw ExceptionFactory.createException("MLCustModel_SDK_InterpretImpl","output should be an array", "output should be an array", 5);
                }
                switch (dataType) {
                    case DataTypeUtils.FLOAT:
                        float[] fo = outData.getFloatData();
                        if (fo.length == 0) {
                            throw new MLException("output getFloatData empty!", 2);
                        }
                        // writeToArray walks the nested output array and fills its leaves in
                        // row-major order; the leaf count must equal the tensor length, as with a
                        // float[1][10] output for a 10-element tensor.
                        ArrayUtils.writeToArray(output, fo, fo.length);
                        break;
                    case DataTypeUtils.INT:
                        int[] iData = outData.getIntData();
                        if (iData.length == 0) {
                            throw new MLException("output getIntData empty!", 2);
                        }
                        ArrayUtils.writeToArray(output, iData, iData.length);
                        break;
                    case DataTypeUtils.BYTE:
                        byte[] bData = outData.getByteData();
                        if (bData.length == 0) {
                            throw new MLException("output getByteData empty!", 2);
                        }
                        ArrayUtils.writeToArray(output, bData, bData.length);
                        break;
                    case DataTypeUtils.LONG:
                        long[] lData = outData.getLongData();
                        if (lData.length == 0) {
                            throw new MLException("output getLongData empty!", 2);
                        }
                        ArrayUtils.writeToArray(output, lData, lData.length);
                        break;
                    // An unknown type leaves this output array as created.
                    default:
                        SafeLog.warn("MLCustModel_SDK_InterpretImpl","unknown MLModelDataType");
                       break;
                }
                // The array was filled in place, so this put stores the same object under the same
                // key.
                outputArrays.put(idx, output);
            }
        }
        SafeLog.info("MLCustModel_SDK_InterpretImpl","interpret spend: " + (System.currentTimeMillis() - spendTime) + " ms");
        return outputArrays;
    }

    /**
     * Frees the native session, config and model; the outputs map from the last run is not
     * cleared.
     */
    public void release() {
        session.free();
        config.free();
        model.free();
    }
}
