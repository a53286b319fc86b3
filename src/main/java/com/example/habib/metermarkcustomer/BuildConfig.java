package com.example.habib.metermarkcustomer;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "diyalotech.com.shankarnagarkhanepani";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shankarnagar";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.2.6";
  public static final String ORGANIZATION_ID = "38";
}
