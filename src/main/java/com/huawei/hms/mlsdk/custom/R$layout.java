/*
 * Holds one integer layout resource identifier; the private constructor prevents instantiation.
 */
package com.huawei.hms.mlsdk.custom;

public final class R$layout {
  public static final int activity_endisable_service = 0x7f0b001c;

  private R$layout() {}
}
