/*
 * Video id, type code and match id taken from push payload keys.
 */
package com.renrovo.android.ottframework.core.push

data class ScheduledVideoInfo(
    val id: String,
    val type: String,
    val matchId: String
)
