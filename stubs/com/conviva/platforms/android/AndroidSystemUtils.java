// Stand-in for the Conviva SDK's AndroidSystemUtils: holds the application context the platform services
// use.
package com.conviva.platforms.android;

import android.content.Context;

public final class AndroidSystemUtils {
    private static Context context;

    private AndroidSystemUtils() {
    }

    public static void setContext(Context value) {
        context = value;
    }

    public static Context getContext() {
        return context;
    }
}
