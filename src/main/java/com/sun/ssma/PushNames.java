package com.sun.ssma;

/**
 * Permission names used by the push SDK.
 */
public final class PushNames {

  public static final class GetuiServiceNames {
    /**
     * Permission name of the Getui push service.
     */
    public static final String GETUI_SERVICE = "getui.permission.GetuiService";
  }
}
