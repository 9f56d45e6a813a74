package com.renrovo.divaandroidlib.services

/** The state of the video player. NULL is the state before any video is opened. */
enum class State {
    NULL,
    BUFFERING,
    PLAYING,
    PAUSED,
    STOPPED
}
