package com.huawei.hms.mlsdk.dsc;

/**
 * Color resource ids of the package.
 */
public final class R$color {
    /**
     * Constants only. The private constructor keeps the class from being instantiated.
     */
    public static final int emui_color_gray_10 = 0x7f050068;
    public static final int emui_color_gray_1 = 0x7f050067;
    public static final int emui_color_gray_7 = 0x7f050069;

    private R$color() {
    }
}
