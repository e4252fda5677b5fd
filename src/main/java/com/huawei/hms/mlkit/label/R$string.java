/*
 * String resource ID constants for the label package; the private constructor blocks
 * instantiation.
 */
package com.huawei.hms.mlkit.label;

public final class R$string {
    public static final int app_name = 2131689534;

    private R$string() {
    }
}
