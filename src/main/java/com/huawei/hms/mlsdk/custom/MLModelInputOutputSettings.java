package com.huawei.hms.mlsdk.custom;

import android.util.SparseArray;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.common.MLException;

import app.interpreter.DataTypeUtils;

import interpreter.DataFormat;
import interpreter.ExceptionFactory;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.cylevio.SafeLog;

/**
 * Input and output data format setting class when running a model. Create an IO Settings instance
 * that contains the input data format and output data format when performing model inference.
 *
 */
public class MLModelInputOutputSettings {
    /**
     * Keyed by input index; each value holds the data type and shape for that input.
     */
    private final SparseArray<DataFormat> inputFormat;

    /**
     * Keyed by output index. Unlike inputs, output keys are not range-checked.
     */
    private final SparseArray<DataFormat> outputFormat;

    @KeepOriginal
    public static class Factory {
        private final SparseArray<DataFormat> inputFormat;

        private final SparseArray<DataFormat> outputFormat;

        public Factory() {
            inputFormat = new SparseArray<>();
            outputFormat = new SparseArray<>();
        }

        /**
         * Takes over the settings' own maps rather than copying them, so later set calls on this
         * Factory also change what that settings object holds.
         */
        public Factory(MLModelInputOutputSettings modelIOSettings) {
            if (modelIOSettings == null) {
                throw ExceptionFactory.createRuntimeException("MLCustModel_SDK_MLModelExecutor", "settings should not be null", "settings should not be null");
            } else {
                inputFormat = modelIOSettings.inputFormat;
                outputFormat = modelIOSettings.outputFormat;
            }
        }

        /**
         * Set the data format for the index input.
         *
         * @param index        input index
         * @param dataType     data type, please refer to the {@link DataFormat} description
         *                     in the DataFormat class.
         * @param dims         Input data shape, must not be null
         * @return The current {@link Factory} instance. You can continue to use the
         * {@link MLModelInputOutputSettings.Factory} object, set the
         * output method, and create an {@link MLModelInputOutputSettings} object.
         */
        @KeepOriginal
        public Factory setInputFormat(int index, int dataType, int[] dims) {
            if (dims == null) {
                throw ExceptionFactory.createRuntimeException("MLCustModel_SDK_MLModelExecutor", "input dims should not be null", "input dims should not be null");
            }
            // Setting the same index again replaces the earlier format.
            inputFormat.put(index, new DataFormat(dataType, dims));
            return this;
        }

        /**
         * Set the data format for the index output.
         *
         * @param index        output index
         * @param dataType     data type, please refer to the {@link DataFormat} description
         *                     in the DataFormat class.
         * @param dims         Output data shape, must not be null
         * @return The current {@link Factory} instance. Users can continue to use
         * {@link MLModelInputOutputSettings.Factory}
         * objects, set output methods, and create {@link MLModelInputOutputSettings} objects.
         */
        @KeepOriginal
        public Factory setOutputFormat(int index, int dataType, int[] dims) {
            if (dims == null) {
                throw ExceptionFactory.createRuntimeException("MLCustModel_SDK_MLModelExecutor", "output dims should not be null", "output dims should not be null");
            }
            outputFormat.put(index, new DataFormat(dataType, dims));
            return this;
        }


        /**
         * Create an {@link MLModelInputOutputSettings} object based on the data format setting
         * result.
         *
         * @return An {@link MLModelInputOutputSettings} object.
         * @throws MLException If the input or output data format is not set or is invalid.
         */
        @KeepOriginal
        public MLModelInputOutputSettings create() throws MLException {
            // All validation happens in the settings constructor, so errors surface here and not
            // in the set calls.
            return new MLModelInputOutputSettings(inputFormat, outputFormat);
        }
    }

    /**
     * Rules: both maps non-null, at least one input and at least one output, and the input keys
     * must be exactly 0 to n-1. Null maps give a runtime exception; the other failures give MLException.
     */
    private MLModelInputOutputSettings(SparseArray<DataFormat> inputFormat,
        SparseArray<DataFormat> outputFormat) throws MLException {
        if (inputFormat == null || outputFormat == null) {
            throw ExceptionFactory.createRuntimeException("MLCustModel_SDK_MLModelExecutor",
                "inputFormat and outputFormat must be set.", "inputFormat and outputFormat must be set.");
        }
        SparseArray<DataFormat> inputFormatBackup = inputFormat.clone();
        int inputFormatLen = inputFormatBackup.size();
        if (inputFormatLen == 0) {
            throw ExceptionFactory.createException("MLCustModel_SDK_MLModelExecutor",
                "input model data formats can't be empty", "input model data formats can't be empty", 3);
        }
        // SparseArray keys are distinct, so requiring every key in [0, n-1] means the keys are
        // exactly 0 to n-1. For example, keys {0, 2} fail on 2 with the range reported as [0, 1].
        for (int i = 0; i < inputFormatLen; i++) {
            int index = inputFormatBackup.keyAt(i);
            if (index < 0 || index >= inputFormatLen) {
                throw new MLException(
                    String.format(Locale.ENGLISH, "Model input index (%d) is out of range [0, %d]", index,
                        inputFormatLen - 1), 5);
            }
        }
        int outputFormatLen = outputFormat.size();
        if (outputFormatLen == 0) {
            throw ExceptionFactory.createException("MLCustModel_SDK_MLModelExecutor",
                "output model data formats can't be empty", "output model data formats can't be empty", 3);
        }
        this.inputFormat = inputFormat;
        this.outputFormat = outputFormat;
    }

    public SparseArray<DataFormat> getInputFormat() {
        return inputFormat;
    }

    public SparseArray<DataFormat> getOutputFormat() {
        return outputFormat;
    }

    /**
     * Creates an output array for each output index according to its data type and shape.
     *
     * @return Map from output index to an array (array or multidimensional array) for that output
     * @throws MLException Output data type not supported error
     */
    public final Map<Integer, Object> createOutputArrays() throws MLException {
        // Each call allocates fresh arrays. For example, type 1 with dims {1, 10} gives a
        // float[1][10]. Array.newInstance throws for empty dims or a negative dimension.
        int outputLen = outputFormat.size();
        Map<Integer, Object> outputMap = new HashMap<>(outputLen);
        for (int i = 0; i < outputLen; i++) {
            int index = outputFormat.keyAt(i);
            DataFormat dataTypeInfo = outputFormat.get(index);
            int type = dataTypeInfo.getDataType();
            Class<?> outputClass;
            switch (type) {
                case DataTypeUtils.FLOAT:
                    outputClass = Float.TYPE;
                    break;
                case DataTypeUtils.INT:
                    outputClass = Integer.TYPE;
                    break;
                case DataTypeUtils.BYTE:
                    outputClass = Byte.TYPE;
                    break;
                case DataTypeUtils.LONG:
                    outputClass = Long.TYPE;
                    break;
                default:
                    String errorInfo = "Not supported data type: " + type;
                    SafeLog.error("MLCustModel_SDK_MLModelExecutor", errorInfo);
                    throw new MLException(errorInfo, 3);
            }
            // Results are keyed by output index, in the iteration order of the SparseArray.
            Object outputs = Array.newInstance(outputClass, dataTypeInfo.getDims());
            outputMap.put(index, outputs);
        }
        return outputMap;
    }
}
