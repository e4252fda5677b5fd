/*
 * Holds one integer view identifier constant; the private constructor prevents instantiation.
 */
package com.huawei.hms.mlsdk.custom;

public final class R$id {
  public static final int enable_service_text = 0x7f080079;

  private R$id() {}
}
