/*
 * States the analytics provider moves through during one playback session.
 */
package com.renrovo.android.pgatour.core.analytics

enum class VideoState {
    IDLE,
    SESSION_STARTED,
    PLAYING,
    PAUSED
}
