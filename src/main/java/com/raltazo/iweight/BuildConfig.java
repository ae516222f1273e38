package com.raltazo.iweight;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.raltazo.lifeme";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "meizu";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.1.3";
  public static final boolean NEED_UPDATE = false;
  public static final String URL = "http://scale-maker.example/register/";
}
