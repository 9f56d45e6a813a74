/*
 * Drives the ad service against an ad tag on the loopback host that serves no ads, and checks that
 * the failure reaches subscribers as exactly one error event.
 */
package com.renrovo.divaandroidlib

import android.os.Looper
import com.renrovo.divaandroidlib.services.providers.ADVIMAEvent
import com.renrovo.divaandroidlib.services.providers.ADVIMAService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Test
    fun anAdRequestWithoutAdsEndsInAnErrorEvent() {
        val service = ADVIMAService(RuntimeEnvironment.getApplication())
        val events = mutableListOf<ADVIMAEvent>()
        service.event.subscribe(this) { events += it }
        service.load("http://127.0.0.1:1/vast.xml")
        // Polls for up to 30 s, idling the main looper every 20 ms so callbacks posted there run;
        // if nothing arrives, the size check below fails instead of the test hanging.
        val until = System.currentTimeMillis() + 30000
        while (events.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Exactly one event is required, so a second error or any extra event fails here.
        assertEquals(1, events.size)
        assertTrue(events[0] is ADVIMAEvent.Error)
        service.dispose()
    }
}
