/*
 * Lists the player states, from INIT through to ENDED or ERROR.
 */
package com.renrovo.divaandroidlib.services.providers.mux

enum class PlayerState {
    BUFFERING,
    ERROR,
    PAUSED,
    PLAY,
    PLAYING,
    INIT,
    ENDED,
}
