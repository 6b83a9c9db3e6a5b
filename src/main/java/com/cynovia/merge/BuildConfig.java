package com.cynovia.merge;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.cynovia.merge";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 9;
    public static final String VERSION_NAME = "2.5.0";

    // Fields from default config.
    public static final String USER_AGENT = "H5App";
    public static final String WEB_JAVASCRIPT_KEY = "HGClientMethod";
}
