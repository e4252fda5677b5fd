/*
 * An immutable key that pairs a name with a setting. equals and hashCode both go through HashUtils
 * over the same two fields, so keys built by of from equal parts are interchangeable as map keys.
 */
package com.huawei.hms.mlsdk.common;

import utils.HashUtils;

/**
 * Cache key of an analyzer: the app's package name and the analyzer's setting.
 */
public final class MLAnalyzerKey<S> {
    private final String name;

    private final S setting;

    private MLAnalyzerKey(String name, S setting) {
        this.name = name;
        this.setting = setting;
    }

    public static <S> MLAnalyzerKey<S> of(String name, S setting) {
        return new MLAnalyzerKey<>(name, setting);
    }

    @Override
    public boolean equals(Object obj) {
        // Also false for null. The type argument is not checked, so only name and setting decide
        // equality.
        if (!(obj instanceof MLAnalyzerKey)) {
            return false;
        }
        MLAnalyzerKey<?> other = (MLAnalyzerKey<?>) obj;
        return HashUtils.equal(name, other.name) && HashUtils.equal(setting, other.setting);
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(name, setting);
    }
}
