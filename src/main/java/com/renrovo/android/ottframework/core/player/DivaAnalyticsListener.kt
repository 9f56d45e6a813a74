/*
 * Callback contract for receiving analytics payloads from the player.
 */
package com.renrovo.android.ottframework.core.player

import com.renrovo.divaandroidlib.models.AnalyticsPayload

interface DivaAnalyticsListener {
    fun processPayload(payload: AnalyticsPayload)
}
