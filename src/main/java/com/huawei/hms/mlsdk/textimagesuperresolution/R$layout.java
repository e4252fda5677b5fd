/*
 * A single layout resource ID constant; the class cannot be instantiated.
 */
package com.huawei.hms.mlsdk.textimagesuperresolution;

public final class R$layout {
    public static final int activity_endisable_service = 2131427356;

    private R$layout() {}
}
