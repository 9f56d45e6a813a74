/*
 * Decides whether an ad is active by checking the player time against a window that start() sets
 * from the ad's duration. adActive is tied to adActiveChange through obsEvent, and that event's
 * subscriber logs the current value.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.logging.Logger
import com.google.ads.interactivemedia.v3.api.Ad

import kotlin.properties.Delegates

class IMADAIWorkaround : Disposable {
    val adActiveChange = Event<Boolean>()
    var adActive by Delegates.obsEvent(false, adActiveChange)

    var adStartTime = 0.0
    var adEndTime = 0.0

    init {
        adActiveChange.subscribe {
            Logger.debug(adActive)
        }
    }

    override fun dispose() {
        adActiveChange.dispose()
    }

    fun receivePlayerTime(playerTime: Double) {
        // The window is half-open: with start 10.0 and duration 5.0, time 10.0 is active and 15.0
        // is not.
        adActive = adEndTime > playerTime && adStartTime <= playerTime
    }

    fun reset() {
        adStartTime = 0.0
        adEndTime = 0.0
        adActive = false
    }

    fun start(playerTime: Double, ad: Ad) {
        reset()
        adStartTime = playerTime
        adEndTime = adStartTime + ad.duration
        // This evaluates the window at once, so an ad with a positive duration is active from its
        // start time.
        receivePlayerTime(playerTime)
    }
}
