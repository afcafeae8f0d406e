package com.bradebex.mobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bradebex.doctorclin";
  public static final String BUILD_TYPE = "prodRelease";
  public static final String FLAVOR = "doctorclin";
  public static final int VERSION_CODE = 454;
  public static final String VERSION_NAME = "3.93.0";
  public static final boolean OTA = false;
  public static final String CONFIGURATION_KEY_OTA = "";
  public static final String CONFIGURATION_KEY_PROD = "";
}
