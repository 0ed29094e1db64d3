package com.zenvedor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.studentrep_rn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 12003003;
  public static final String VERSION_NAME = "12.3.3";
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_EDGE_TO_EDGE_ENABLED = true;
  public static final String REACT_NATIVE_RELEASE_LEVEL = "stable";
  public static final String ANDROID_APP_NAME = "GrapeSEED Student";
  public static final String APP_ENV = "Production";
  public static final String EXPO_ENABLE = "true";
  public static final String EXPO_CHANNEL_NAME = "production";
  public static final String EXPO_UPDATES_URL = "https://u.expo.dev/YOUR_EXPO_PROJECT_ID";
  public static final String EXPO_RUNTIME_VERSION_ANDROID = "12.3.3";
  public static final String EXPO_RUNTIME_VERSION_IOS = "12.3.3";
  public static final String EXPO_PROJECT_ID = "YOUR_EXPO_PROJECT_ID";
  public static final String IOS_APP_STORE_ID = "YOUR_IOS_APP_STORE_ID";
  public static final String SENTRY_DSN = "YOUR_SENTRY_DSN";
  public static final String DRM_ENABLED = "false";
}
