/*
 * Holds a bitrate and a playback time, with data-class equality and copy.
 */
package com.renrovo.android.ottframework.core.interactors

data class TrackResult(val bitrate: Int, val playbackTime: Int)
