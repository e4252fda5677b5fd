/*
 * Holds the integer resource id of one view, in a class that cannot be instantiated.
 */
package com.huawei.hms.mlsdk.common;

public final class R$id {
    public static final int enable_service_text = 2131230841;

    private R$id() {
    }
}
