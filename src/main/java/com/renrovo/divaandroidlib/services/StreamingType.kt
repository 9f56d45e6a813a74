package com.renrovo.divaandroidlib.services

/** On demand, live at the live edge (LIVE_SYNC) or live behind the edge (LIVE_ASYNC). */
enum class StreamingType(val advType: String) {
    ON_DEMAND("vod"),
    LIVE_SYNC("live"),
    LIVE_ASYNC("live")
}
