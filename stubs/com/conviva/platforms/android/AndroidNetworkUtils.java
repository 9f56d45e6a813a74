// Stand-in for the Conviva SDK's AndroidNetworkUtils: holds the application context the platform services
// use.
package com.conviva.platforms.android;

import android.content.Context;

public final class AndroidNetworkUtils {
    private static Context context;

    private AndroidNetworkUtils() {
    }

    public static void setContext(Context value) {
        context = value;
    }

    /** The stand-in has no radio to measure: -1, unknown. */
    public static double getSignalStrength() {
        return -1;
    }

    public static Context getContext() {
        return context;
    }
}
