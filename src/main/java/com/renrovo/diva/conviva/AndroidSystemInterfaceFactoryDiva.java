package com.renrovo.diva.conviva;

import android.content.Context;

import com.conviva.api.SystemInterface;
import com.conviva.platforms.android.AndroidGraphicalInterface;
import com.conviva.platforms.android.AndroidHttpInterface;
import com.conviva.platforms.android.AndroidLoggingInterface;
import com.conviva.platforms.android.AndroidNetworkUtils;
import com.conviva.platforms.android.AndroidStorageInterface;
import com.conviva.platforms.android.AndroidSystemUtils;
import com.conviva.platforms.android.AndroidTimerInterface;

public class AndroidSystemInterfaceFactoryDiva {

    private String frameworkName;
    private String frameworkVersion;

    /**
     * Sets the context of the network and then the system utilities before constructing the
     * SystemInterface. The metadata argument
     * takes frameworkVersion first and frameworkName second, in the same order as the
     * DivaMetadataInterface constructor.
     */
    public static SystemInterface build(Context context, String frameworkVersion, String frameworkName) throws Exception {
        AndroidNetworkUtils.setContext(context);
        AndroidSystemUtils.setContext(context);
        return new SystemInterface(
                new com.conviva.platforms.android.AndroidTimeInterface(),
                new AndroidTimerInterface(),
                new AndroidHttpInterface(),
                new AndroidStorageInterface(context),
                new DivaMetadataInterface(frameworkVersion, frameworkName),
                new AndroidLoggingInterface(),
                new AndroidGraphicalInterface(context));
    }


}
