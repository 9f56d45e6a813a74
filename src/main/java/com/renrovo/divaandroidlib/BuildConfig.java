package com.renrovo.divaandroidlib;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String APPLICATION_ID = "com.renrovo.divaandroidlib";
    public static final String LIBRARY_PACKAGE_NAME = "com.renrovo.divaandroidlib";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "4.9.5";

    public static final String[] DEPENDENCIES = new String[] {"Multidex: 1.0.3", "Support-v4: 28.0.0",
                                                              "Support-v13: 28.0.0",
                                                              "Appcompat-v7: 28.0.0",
                                                              "Cardview-v7: 28.0.0",
                                                              "Recyclerview-v7: 28.0.0",
                                                              "Constraint-layout: 1.1.3",
                                                              "DivaExoplayer: 2.10.8.2",
                                                              "Okhttp: 3.12.1",
                                                              "MD360: dev-SNAPSHOT",
                                                              "Interactivemedia: 3.11.2",
                                                              "JodaTime: 2.9.4",
                                                              "Kotlin: 1.3.50",
                                                              "PlayServicesCastFramework: 16.2.0",
                                                              "Conviva-SDK-Android: 2.145.3",
                                                              "Mux Stats: 4.2.0",
                                                              "Engagement SDK: 2.0.1"};

    public static final String GIT_LAST_COMMIT_CODE = "de2a4dc44";
    public static final String GIT_LAST_COMMIT_BRANCH = "feature/mux-integration";
    public static final String GIT_LAST_COMMIT_MESSAGE = "Merge commit '4399abea9e9740e61d35459b75f9f9dbfbbbaa6a' into feature/mux-integration";

    public static final boolean LOG = true;

    public static final String DIVA_MAJOR_VERSION = "4";
    public static final String DIVA_MINOR_VERSION = "9";
    public static final String DIVA_PATCH_VERSION = "5";

    public static final String MUX_PLAYER_VERSION = "4.2.0";
}
