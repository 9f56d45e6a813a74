package com.renrovo.android.pgatour;

/**
 * The build's settings. SECRET is the base64 form of the value sent to the sign-in service's
 * account call; it is a build setting (system property "pgatour.secret"), and its default is a
 * plain non-secret value ("not-a-secret").
 */
public final class BuildConfig {
    public static final String FLAVOR = System.getProperty("pgatour.flavor", "prod");
    public static final String SECRET = System.getProperty("pgatour.secret", "bm90LWEtc2VjcmV0");
}
