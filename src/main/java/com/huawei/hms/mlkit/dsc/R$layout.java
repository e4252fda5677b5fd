/*
 * Holds one layout resource identifier; the private constructor blocks instances.
 */
package com.huawei.hms.mlkit.dsc;

public final class R$layout {
  public static final int activity_endisable_service = 2131427356;
  private R$layout() {}
}
