package com.qualatec.cloudbaby_p;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.qualatec.cloudbaby_p";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "official";
  public static final int VERSION_CODE = 20400;
  public static final String VERSION_NAME = "2.0.4";
}
