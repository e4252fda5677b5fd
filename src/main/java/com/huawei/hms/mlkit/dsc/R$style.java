/*
 * Holds one style resource identifier; the private constructor blocks instances.
 */
package com.huawei.hms.mlkit.dsc;

public final class R$style {
  public static final int Base_Translucent = 2131755224;
  private R$style() {}
}
