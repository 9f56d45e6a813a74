/*
 * Static lookups naming the module classes used for media tracking and for video playback, plus
 * idRenderer608 and idRenderer708, which both return zero.
 */
package com.renrovo.diva.presentation.videoselector;

import com.renrovo.diva.conviva.ModuleConvivaExo;

import renrovo.playback.exoplayer.ModuleExoplayer;

public class VideoPluginSelector {

    public static Class<?> getMediaTrackingPluginModule() {
        return ModuleConvivaExo.class;
    }

    public static Class<?> getVideoPluginModule() {
        return ModuleExoplayer.class;
    }

    public static int idRenderer608() {
        return 0;
    }

    public static int idRenderer708() {
        return 0;
    }

}
