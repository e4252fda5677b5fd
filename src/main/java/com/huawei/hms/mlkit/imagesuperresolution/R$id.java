/*
 * Holds one int constant for a text view name; cannot be instantiated.
 */
package com.huawei.hms.mlkit.imagesuperresolution;

public final class R$id {
    public static final int enable_service_text = 2131230841;

    private R$id() {
    }
}
