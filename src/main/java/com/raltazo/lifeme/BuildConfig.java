package com.raltazo.lifeme;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
