package com.renrovo.divaandroidlib.services.PushEngine

/** A menu (HAR) item is either a default tab or the contextual (x-ray) overlay. */
enum class HARItemMode {
    DEFAULT,
    CONTEXTUAL
}
