package com.renrovo.android.offlinevideo;

/**
 * Type of the video to download.
 */
public enum VideoType {
    /**
     * Set on each VideoRequest as the type of its url.
     */
    DIVA_VIDEODATA,
    HLS,
    MP4
}
