package com.huawei.hms.mlsdk.imagesuperresolution;

/**
 * Defines view component ID value symbols for the application.
 * <p>
 * Do not modify the view component ID constants in this class file.
 */
public final class R$id {
    public static final int enable_service_text = 2131230841;

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private R$id() {
    }
}
