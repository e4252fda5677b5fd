/*
 * Holds the integer resource id of one style, in a class that cannot be instantiated.
 */
package com.huawei.hms.mlsdk.common;

public final class R$style {
    public static final int Base_Translucent = 2131755224;

    private R$style() {
    }
}
