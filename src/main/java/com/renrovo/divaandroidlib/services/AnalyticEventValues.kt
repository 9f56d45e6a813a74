package com.renrovo.divaandroidlib.services

/** Values sent with analytic events. */
object AnalyticEventValues {
    /** Error codes of the videodata_error event (the older player's codes for the same failures). */
    object D3_VIDEODATA_ERROR {
        const val PARSING = 5003
        const val LOADING = 5004
    }
}
