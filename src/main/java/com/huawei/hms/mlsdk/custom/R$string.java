/*
 * Holds integer identifiers for seven string resources as static constants; the private
 * constructor keeps the class from being instantiated.
 */
package com.huawei.hms.mlsdk.custom;

public final class R$string {
  public static final int app_name = 0x7f0f003e;

  public static final int hms_apk_not_installed_hints = 0x7f0f0065;

  public static final int hms_bindfaildlg_message = 0x7f0f0066;

  public static final int hms_bindfaildlg_title = 0x7f0f0067;

  public static final int hms_confirm = 0x7f0f0068;

  public static final int hms_is_spoof = 0x7f0f0069;

  public static final int hms_spoof_hints = 0x7f0f006a;

  private R$string() {}
}
