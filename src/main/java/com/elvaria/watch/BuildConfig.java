package com.elvaria.watch;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.campusinsiders";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ciCommon";
  public static final int VERSION_CODE = 397;
  public static final String VERSION_NAME = "2.2.1";
  public static final String BUILD_NUMBER = "397";
  public static final String FLAVOR_app = "ci";
  public static final String FLAVOR_defaults = "common";
}
