package com.tordedex.financial;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.tordedex.financial";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final String FINANCIAL_CLIENT_VERSION_NAME = "1.6.1";
  // Field from default config.
  public static final String RELY_POI_PACKAGE_NAME = "com.pos.service";
  // Field from default config.
  public static final String RELY_POI_SDK_VERSION = "2.4.43_ko";
}
