/*
 * Declares a single-method contract that maps a transform.Input to a transform.Output;
 * implementations supply the conversion.
 */
package com.huawei.hms.mlsdk.common;

public interface Transformer {
    transform.Output transform(transform.Input input);
}
