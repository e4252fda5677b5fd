/*
 * Holds integer identifiers for three gray color resources; the private constructor blocks
 * instantiation.
 */
package com.huawei.hms.mlsdk.custom;

public final class R$color {
  public static final int emui_color_gray_1 = 0x7f050067;

  public static final int emui_color_gray_10 = 0x7f050068;

  public static final int emui_color_gray_7 = 0x7f050069;

  private R$color() {}
}
