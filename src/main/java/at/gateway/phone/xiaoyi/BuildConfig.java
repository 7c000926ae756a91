package at.gateway.phone.xiaoyi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "at.gateway.phone.xiaoyi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "anthouse";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "1.2.5";
  // Fields from product flavor: anthouse
  public static final String WXAPPID = "YOUR_WX_APP_ID";
  public static final String codetype = "at";
}
