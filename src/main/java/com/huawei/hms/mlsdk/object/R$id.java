/*
 * View identifier constant; the private constructor prevents instantiation.
 */
package com.huawei.hms.mlsdk.object;

public final class R$id {

    public static final int enable_service_text = 2131230841;

    private R$id() {
    }
}
