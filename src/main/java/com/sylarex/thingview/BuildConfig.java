package com.sylarex.thingview;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.sylarex.thingview.full";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "full";
  public static final int VERSION_CODE = 240;
  public static final String VERSION_NAME = "2.3.9-full";
  // Fields from product flavor: full
  public static final boolean ISFULL = true;
}
