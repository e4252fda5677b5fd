/*
 * Style resource ID constant for the scd package; the private constructor blocks instantiation.
 */
package com.huawei.hms.mlkit.scd;

public final class R$style {
    public static final int Base_Translucent = 2131755224;

    private R$style() {
    }
}
