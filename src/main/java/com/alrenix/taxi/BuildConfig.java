package com.alrenix.taxi;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.mitaxi.taxi";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "miTaxiService";
    public static final int VERSION_CODE = 39;
    public static final String VERSION_NAME = "4.0.0.2";
}
