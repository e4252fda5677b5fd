package com.huawei.hms.mlsdk.dsc;

/**
 * View id resources of the package.
 */
public final class R$id {
    /**
     * Constants only. The private constructor keeps the class from being instantiated.
     */
    public static final int enable_service_text = 0x7f080079;

    private R$id() {
    }
}
