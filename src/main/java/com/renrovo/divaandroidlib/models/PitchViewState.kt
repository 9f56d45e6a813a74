package com.renrovo.divaandroidlib.models

/** A camera's state on the pitch view; value is the suffix of its image key. */
enum class PitchViewState(val value: String) {
    active("active"),
    inactive("inactive"),
    selected("selected")
}
