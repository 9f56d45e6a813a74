package com.renrovo.android.offlinevideo.format.hls;

/**
 * The revision of the HLS specification whose tags the parser reads.
 */
public enum PlaylistVersion {
    TWELVE
}
