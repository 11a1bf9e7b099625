package in.alvotro.audioservice;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "appinventor.ai_sample_user.MP3Quruan_2";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.1.97";
  public static final int VERSION_CODE = 216;
}
