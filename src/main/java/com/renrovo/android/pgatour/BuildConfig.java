package com.renrovo.android.pgatour;

/**
 * The build's settings. SECRET is the base64 form of the value sent to the sign-in service's
 * account call; it is a build setting (system property "pgatour.secret"), and its default is a
 * plain non-secret value ("not-a-secret").
 */
public final class BuildConfig {
    public static final String FLAVOR = System.getProperty("pgatour.flavor", "prod");
    public static final String SECRET = System.getProperty("pgatour.secret", "bm90LWEtc2VjcmV0");
    // the app's id and version (the version the analytics context reports: "3.6.0 (30600001)")
    public static final String APPLICATION_ID = "com.renrovo.android.pgatour";
    public static final int VERSION_CODE = 30600001;
    public static final String VERSION_NAME = "3.6.0";
    // the client id the framework's token calls send (system property "pgatour.clientId")
    public static final String AUTHENTICATION_CLIENT_ID = System.getProperty("pgatour.clientId", "pgatour-android");
}
