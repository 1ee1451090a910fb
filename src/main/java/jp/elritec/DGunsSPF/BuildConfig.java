package jp.elritec.DGunsSPF;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "jp.elritec.DGunsSPF";
  public static final String BUILD_TYPE = "master";
  public static final String VERSION_NAME = "2.75";
  public static final int VERSION_CODE = 47;
}
