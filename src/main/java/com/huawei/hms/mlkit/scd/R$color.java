/*
 * Color resource ID constants for the scd package, three gray entries; the private constructor
 * blocks instantiation.
 */
package com.huawei.hms.mlkit.scd;

public final class R$color {
    public static final int emui_color_gray_1 = 2131034215;
    public static final int emui_color_gray_10 = 2131034216;
    public static final int emui_color_gray_7 = 2131034217;

    private R$color() {
    }
}
