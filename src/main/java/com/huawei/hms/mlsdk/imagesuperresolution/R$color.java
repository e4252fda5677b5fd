package com.huawei.hms.mlsdk.imagesuperresolution;

/**
 * Defines color ID value symbols for the application.
 * <p>
 * Do not modify the color constants in this class file.
 */
public final class R$color {
    /**
     * These are compile-time int constants, so callers compile the values in directly.
     */
    public static final int emui_color_gray_1 = 2131034215;

    public static final int emui_color_gray_10 = 2131034216;

    public static final int emui_color_gray_7 = 2131034217;

    private R$color() {
    }
}
