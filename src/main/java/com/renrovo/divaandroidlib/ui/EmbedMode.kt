package com.renrovo.divaandroidlib.ui

/** Whether the player opens full screen or embedded in the host's layout. */
enum class EmbedMode {
    FULLSCREEN,
    EMBEDDED
}
