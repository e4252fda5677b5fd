package com.huawei.hms.mlsdk.dsc;

/**
 * Layout resource ids of the package.
 */
public final class R$layout {
    /**
     * Constants only. The private constructor keeps the class from being instantiated.
     */
    public static final int activity_endisable_service = 0x7f0b001c;

    private R$layout() {
    }
}
