/*
 * String resource identifiers held as int compile-time constants; the private constructor prevents
 * instantiation, so the class only serves as a namespace for these static fields.
 */
package com.huawei.hms.mlsdk.object;

public final class R$string {

    public static final int app_name = 2131689534;

    public static final int common_huawei_services_unknown_issue = 2131689557;

    public static final int hms_apk_not_installed_hints = 2131689573;

    public static final int hms_bindfaildlg_message = 2131689574;

    public static final int hms_bindfaildlg_title = 2131689575;

    public static final int hms_confirm = 2131689576;

    public static final int hms_is_spoof = 2131689577;

    public static final int hms_spoof_hints = 2131689578;

    private R$string() {
    }
}
