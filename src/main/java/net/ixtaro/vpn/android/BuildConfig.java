package net.ixtaro.vpn.android;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "net.ixtaro.vpn.android";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "1.7.4";
  public static final int VERSION_CODE = 5;
}
