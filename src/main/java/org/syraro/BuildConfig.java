package org.syraro;

/**
 * Build constants of the application.
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String BUILD_TYPE = "debug";
    public static final String APPLICATION_ID = "org.syraro.app.debug";
    public static final String VERSION_NAME = "0.5.0-debug";
    public static final int VERSION_CODE = 50001;
    public static final long BUILD_TIME = 1700000000L;
}
