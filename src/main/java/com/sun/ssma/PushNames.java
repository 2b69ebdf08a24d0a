package com.sun.ssma;

/**
 * Permission names used by the push SDK.
 */
public final class PushNames {

  public static final class GetuiServiceNames {
    /**
     * Compile-time constant string, so callers inline this exact value when they are compiled.
     */
    public static final String GETUI_SERVICE = "getui.permission.GetuiService";
  }
}
