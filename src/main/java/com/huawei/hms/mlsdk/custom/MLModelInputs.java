package com.huawei.hms.mlsdk.custom;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.common.MLException;

import interpreter.ExceptionFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds model inputs in the order they were added.
 */
public class MLModelInputs {
    private final Object[] inputs;

    MLModelInputs(List<Object> inputs) {
        // Taking a snapshot means later adds to the same Factory do not change this object.
        this.inputs = inputs.toArray();
    }

    public Object[] getInputs() {
        // The clone is shallow. Callers can reorder the returned array safely, but the input
        // arrays and buffers are shared.
        return this.inputs.clone();
    }

    /**
     * Factory class to create the {@link MLModelInputs} according to multiple input data.
     *
     */
    public static class Factory {
        private final List<Object> inputs = new ArrayList<>();

        /**
         * Add an input data.
         *
         * @param input ByteBuffer, array or multidimensional array type
         * @return The current {@link MLModelInputs.Factory}. You can continue to add and output
         * methods to create {@link MLModelInputs} objects.
         */
        @KeepOriginal
        public Factory add(Object input) throws MLException {
            if (input == null) {
                throw ExceptionFactory.createRuntimeException("MLCustModel_SDK_MLModelExecutor", "input dims should not be null", "input dims should not be null");
            }
            // Only arrays of any dimension or ByteBuffers are accepted; null or other types give a
            // runtime exception.
            if (!input.getClass().isArray() && !(input instanceof ByteBuffer)) {
                throw ExceptionFactory.createRuntimeException("MLCustModel_SDK_MLModelExecutor", "The input object should be ByteBuffer, array, or multidimensional array.", "The input object should be ByteBuffer, array, or multidimensional array.");
            }
            if (input instanceof ByteBuffer) {
                ByteBuffer inputBuffer = (ByteBuffer) input;
                // ByteBuffers must be direct and in native order. Either failure is a checked
                // exception with code 2.
                if (inputBuffer.order() != ByteOrder.nativeOrder()) {
                    throw ExceptionFactory.createException("MLCustModel_SDK_MLModelExecutor", "Input ByteBuffer should use native order", "Input ByteBuffer should use native order", 2);
                }
                if (!inputBuffer.isDirect()) {
                    throw ExceptionFactory.createException("MLCustModel_SDK_MLModelExecutor", "Input ByteBuffer should be direct ByteBuffer", "Input ByteBuffer should be direct ByteBuffer", 2);
                }
            } else if (!input.getClass().isArray()) {
                return this;
            }
            // The position of each add is kept as the input's order.
            inputs.add(input);
            return this;
        }

        /**
         * Create {@link MLModelInputs} objects based on input settings
         *
         * @return {@link MLModelInputs} object
         */
        @KeepOriginal
        public MLModelInputs create() {
            return new MLModelInputs(inputs);
        }
    }
}
