// Stand-in for the Conviva SDK's SystemInterface (a video analytics service, not rebuilt): the
// platform services a Client works with.
package com.conviva.api;

import com.conviva.api.system.IGraphicalInterface;
import com.conviva.api.system.IHttpInterface;
import com.conviva.api.system.ILoggingInterface;
import com.conviva.api.system.IMetadataInterface;
import com.conviva.api.system.IStorageInterface;
import com.conviva.api.system.ITimeInterface;
import com.conviva.api.system.ITimerInterface;

public class SystemInterface {
    private final IMetadataInterface metadataInterface;

    public SystemInterface(ITimeInterface time, ITimerInterface timer, IHttpInterface http, IStorageInterface storage,
                           IMetadataInterface metadata, ILoggingInterface logging, IGraphicalInterface graphical) {
        this.metadataInterface = metadata;
    }

    public boolean isInitialized() {
        return true;
    }

    public IMetadataInterface getMetadataInterface() {
        return metadataInterface;
    }
}
