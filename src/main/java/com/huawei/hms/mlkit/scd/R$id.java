/*
 * View ID constant for the scd package; the private constructor blocks instantiation.
 */
package com.huawei.hms.mlkit.scd;

public final class R$id {
    public static final int enable_service_text = 2131230841;

    private R$id() {
    }
}
