package com.huawei.hms.mlsdk.common;

import android.util.SparseArray;

import java.io.IOException;

/**
 * Base of the analyzers: one frame in, results by index out.
 */
public abstract class MLAnalyzer<T> {
    public abstract SparseArray<T> analyseFrame(MLFrame frame);

    /**
     * Releases what the analyzer holds; analyzers with resources override it.
     */
    public void stop() throws IOException {
    }
}
