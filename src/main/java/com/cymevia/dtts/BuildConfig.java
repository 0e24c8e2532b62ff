package com.cymevia.dtts;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cymevia.dtts";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "app360";
  public static final int VERSION_CODE = 100128;
  public static final String VERSION_NAME = "1.0.0128";
}
