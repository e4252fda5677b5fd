/*
 * Holds one view id resource constant; the class cannot be instantiated.
 */
package com.huawei.hms.ml.model.download;

public final class R$id {
  public static final int enable_service_text = 2131230841;
  private R$id() {}
}
