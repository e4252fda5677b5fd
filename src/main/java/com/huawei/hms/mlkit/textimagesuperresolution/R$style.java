/*
 * Generated integer resource identifier for one style, in a class that cannot be instantiated.
 */
package com.huawei.hms.mlkit.textimagesuperresolution;

public final class R$style {
  public static final int Base_Translucent = 2131755224;

  private R$style() {}
}
