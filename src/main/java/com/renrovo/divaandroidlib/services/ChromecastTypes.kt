package com.renrovo.divaandroidlib.services

/** The state of the connection to a Cast receiver. */
enum class ChromecastConnectionState {
    disconnected,
    connecting,
    connected
}

/** The commands sent to the receiver on the player's channel; value is the "command" field. */
enum class ChromeCastCommand(val value: String) {
    load("load"),
    play("play"),
    pause("pause"),
    seek("seek"),
    audio("audio"),
    cc("cc"),
    close("close")
}

/** The player states the receiver reports; value is its "state" field. */
enum class ChromeCastState(val value: String) {
    buffering("buffering"),
    playing("playing"),
    paused("paused"),
    seeking("seeking"),
    ended("ended"),
    error("error")
}

/** How the receiver plays the video: on demand, live, or a 24/7 channel. */
enum class ChromecastVideoMode(val value: String) {
    vod("vod"),
    live("live"),
    live24x7("live24x7")
}
