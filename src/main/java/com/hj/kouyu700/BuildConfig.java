package com.hj.kouyu700;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hj.kouyu700";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wandoujia";
  public static final int VERSION_CODE = 112;
  public static final String VERSION_NAME = "3.0.0";
}
