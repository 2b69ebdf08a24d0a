package com.sun.ssma;

public final class FeatureFlags {
  /**
   * Whether the features guarded by this flag are on.
   */
  public static final boolean ENABLED = false;
}
