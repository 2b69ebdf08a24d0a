package com.sun.ssma;

public final class FeatureFlags {
  /**
   * Compile-time constant, so any code it guards is fixed at build time.
   */
  public static final boolean ENABLED = false;
}
