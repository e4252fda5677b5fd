package com.huawei.hms.mlsdk.imagesuperresolution;

/**
 * Defines layout ID value symbols for the application.
 * <p>
 * Do not modify the layout ID constants in this class file.
 */
public final class R$layout {
    public static final int activity_endisable_service = 2131427356;

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private R$layout() {
    }
}
