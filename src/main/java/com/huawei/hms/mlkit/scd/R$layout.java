/*
 * Layout resource ID constant for the scd package; the private constructor blocks instantiation.
 */
package com.huawei.hms.mlkit.scd;

public final class R$layout {
    public static final int activity_endisable_service = 2131427356;

    private R$layout() {
    }
}
