/*
 * Holds one integer style resource identifier; the private constructor prevents instantiation.
 */
package com.huawei.hms.mlsdk.custom;

public final class R$style {
  public static final int Base_Translucent = 0x7f1000d8;

  private R$style() {}
}
