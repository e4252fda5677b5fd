/*
 * Generated integer resource identifier for one drawable, in a class that cannot be instantiated.
 */
package com.huawei.hms.mlkit.textimagesuperresolution;

public final class R$drawable {
  public static final int mlkit_apk = 2131165336;

  private R$drawable() {}
}
