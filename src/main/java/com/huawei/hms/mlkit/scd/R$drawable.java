/*
 * Drawable resource ID constant for the scd package; the private constructor blocks instantiation.
 */
package com.huawei.hms.mlkit.scd;

public final class R$drawable {
    public static final int mlkit_apk = 2131165336;

    private R$drawable() {
    }
}
