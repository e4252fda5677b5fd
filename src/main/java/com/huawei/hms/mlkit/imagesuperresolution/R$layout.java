/*
 * Holds one int constant for a layout name; cannot be instantiated.
 */
package com.huawei.hms.mlkit.imagesuperresolution;

public final class R$layout {
    public static final int activity_endisable_service = 2131427356;

    private R$layout() {
    }
}
