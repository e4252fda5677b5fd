/*
 * Color resource identifiers held as int constants; the private constructor blocks any instance.
 */
package com.huawei.hms.ml.model.download;

public final class R$color {
  public static final int emui_color_gray_1 = 2131034215;
  public static final int emui_color_gray_10 = 2131034216;
  public static final int emui_color_gray_7 = 2131034217;
  private R$color() {}
}
