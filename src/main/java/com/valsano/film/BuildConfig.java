package com.valsano.film;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean LOG_DEBUG = false;
    public static final String APPLICATION_ID = "com.valsano.film";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 18;
    public static final String VERSION_NAME = "1.4.2";
    public static final String SERVER_HOST = "server.example";
    public static final String UPDATE_URL = "http://update.example/appupdate.ashx?appname=floatred";
}
