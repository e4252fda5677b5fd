/*
 * Generated integer resource identifier for one view ID, in a class that cannot be instantiated.
 */
package com.huawei.hms.mlkit.textimagesuperresolution;

public final class R$id {
  public static final int enable_service_text = 2131230841;

  private R$id() {}
}
