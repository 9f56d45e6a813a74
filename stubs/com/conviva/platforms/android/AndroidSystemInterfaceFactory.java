// Stand-in for the Conviva SDK's AndroidSystemInterfaceFactory (a video analytics service, not
// rebuilt): the platform interface for an application context.
package com.conviva.platforms.android;

import android.content.Context;

import com.conviva.api.SystemInterface;

public final class AndroidSystemInterfaceFactory {
    private AndroidSystemInterfaceFactory() {
    }

    public static SystemInterface build(Context context) {
        AndroidSystemUtils.setContext(context);
        AndroidNetworkUtils.setContext(context);
        return new SystemInterface(new AndroidTimeInterface(), new AndroidTimerInterface(), new AndroidHttpInterface(),
                new AndroidStorageInterface(context), null, new AndroidLoggingInterface(), new AndroidGraphicalInterface(context));
    }
}
