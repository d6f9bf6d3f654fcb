package com.pelsavio.amway_boku;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelsavio.amway_boku";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "myapp";
  public static final int VERSION_CODE = 39;
  public static final String VERSION_NAME = "4.7.0";
}
