package com.brivanex.ecenter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.brivanex.ecenter";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "online";
  public static final int VERSION_CODE = 20220915;
  public static final String VERSION_NAME = "2.0.7";
  public static final String HOST = "https://api.service.example/";
}
