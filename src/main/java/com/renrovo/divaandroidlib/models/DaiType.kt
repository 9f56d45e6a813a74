/*
 * Closed set of cases: GoogleLive holds an asset key, GoogleVOD adds a media key and None holds
 * nothing, so `when` checks over them can be exhaustive.
 */
package com.renrovo.divaandroidlib.models

sealed class DaiType {
    data class GoogleLive(val assetKey: String) : DaiType()
    data class GoogleVOD(val assetKey: String, val mediaKey: String) : DaiType()
    object None : DaiType()
}
