/*
 * Generated integer resource identifier for one layout, in a class that cannot be instantiated.
 */
package com.huawei.hms.mlkit.textimagesuperresolution;

public final class R$layout {
  public static final int activity_endisable_service = 2131427356;

  private R$layout() {}
}
