package com.obrelor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obrelor.WotjaGP";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "release_";
  public static final int VERSION_CODE = 1240400;
  public static final String VERSION_NAME = "24.4.0";
}
