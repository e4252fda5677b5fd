/*
 * Style resource identifier constant; the private constructor prevents instantiation.
 */
package com.huawei.hms.mlsdk.scd;

public final class R$style {

    public static final int Base_Translucent = 2131755224;

    private R$style() {
    }
}
