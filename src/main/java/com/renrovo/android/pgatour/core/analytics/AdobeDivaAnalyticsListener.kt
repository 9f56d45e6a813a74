/*
 * Forwards each player analytics payload unchanged to the given VideoAnalyticsProvider after
 * logging it; a new Gson builds the JSON on every call, even when Timber discards it.
 */
package com.renrovo.android.pgatour.core.analytics

import com.renrovo.android.ottframework.core.player.DivaAnalyticsListener
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import com.google.gson.Gson

import timber.log.Timber

class AdobeDivaAnalyticsListener(private val provider: VideoAnalyticsProvider) : DivaAnalyticsListener {

    override fun processPayload(payload: AnalyticsPayload) {
        Timber.d("AdobeDivaAnalyticsListener > processPayload =\n" + Gson().toJson(payload))
        provider.track(payload)
    }
}
