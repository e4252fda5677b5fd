/*
 * Layout resource identifier constant; the private constructor prevents instantiation.
 */
package com.huawei.hms.mlsdk.label;

public final class R$layout {

    public static final int activity_endisable_service = 2131427356;

    private R$layout() {
    }
}
