/*
 * Holds the integer resource id of one layout, in a class that cannot be instantiated.
 */
package com.huawei.hms.mlsdk.common;

public final class R$layout {
    public static final int activity_endisable_service = 2131427356;

    private R$layout() {
    }
}
