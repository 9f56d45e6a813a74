package com.renrovo.divaandroidlib.services

/** On demand, live at the live edge (LIVE_SYNC) or live behind the edge (LIVE_ASYNC). */
enum class StreamingType {
    ON_DEMAND,
    LIVE_SYNC,
    LIVE_ASYNC
}
