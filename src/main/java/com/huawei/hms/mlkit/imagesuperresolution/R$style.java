/*
 * Holds one int constant for a style name; cannot be instantiated.
 */
package com.huawei.hms.mlkit.imagesuperresolution;

public final class R$style {
    public static final int Base_Translucent = 2131755224;

    private R$style() {
    }
}
