package com.renrovo.divaandroidlib.services.providers

/** Where an ad break plays: before the content or in the middle of it. */
enum class AdPhase {
    preroll,
    midroll
}
