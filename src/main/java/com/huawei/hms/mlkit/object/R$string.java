/*
 * String resource ID constant for the object package; the private constructor blocks
 * instantiation.
 */
package com.huawei.hms.mlkit.object;

public final class R$string {
    public static final int app_name = 2131689534;

    private R$string() {
    }
}
