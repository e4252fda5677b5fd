/*
 * Exposes fixed integer constants for string resources, and its private constructor blocks
 * instantiation, so callers use them statically.
 */
package com.huawei.hms.mlsdk.dsc;

/**
 * String resource ids of the package.
 */
public final class R$string {
    public static final int app_name = 0x7f0f003e;
    public static final int hms_bindfaildlg_message = 0x7f0f0066;
    public static final int hms_bindfaildlg_title = 0x7f0f0067;
    public static final int hms_confirm = 0x7f0f0068;

    private R$string(){}
}
