package com.renrovo.divaandroidlib.services

/** Which overlay holds the D-pad focus on a TV. */
enum class TelevisionFocusStatus {
    NONE,
    ERROR_VIEW,
    SETTINGS_VIEW,
    RECOMMENDATION_VIEW
}
