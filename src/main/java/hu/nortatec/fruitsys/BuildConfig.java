package hu.nortatec.fruitsys;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "hu.nortatec.fruitsys";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.0.0.1";
    public static final String API_URL = "https://api.vendor.example/support/";
}
