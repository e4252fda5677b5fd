/*
 * Holds one drawable resource identifier; the private constructor blocks instances.
 */
package com.huawei.hms.mlkit.dsc;

public final class R$drawable {
  public static final int mlkit_apk = 2131165336;
  private R$drawable() {}
}
