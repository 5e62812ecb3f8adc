package co.ralvenor.mobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "co.ralvenor.mobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 107000;
  public static final String VERSION_NAME = "1.7.0";
  public static final String CLOUD_HOST = "cloud.vendor.example";
  public static final String SIGN_UP_URL = "https://cloud.vendor.example/app/welcome.html#/join";
}
