package com.wellaria.huolala.driver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wellaria.huolala.driver";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huolala";
  public static final int VERSION_CODE = 564;
  public static final String VERSION_NAME = "2.8.2";
}
