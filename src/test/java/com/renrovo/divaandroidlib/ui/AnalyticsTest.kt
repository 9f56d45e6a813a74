/*
 * Plays video 22 from the analytics settings against the test backend and checks that one start
 * event reaches three places: the host listener's analytics list, its Firebase list, and the log
 * output read per tag through ShadowLog. The second test makes the backend answer 404 for the
 * Firebase template and still expects the same start event. Each test waits for both PLAYING and
 * at least one Firebase event before asserting, because events arrive asynchronously.
 */
package com.renrovo.divaandroidlib.ui

import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.providers.mux.MuxDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Job: a playing video's events reach the host's listener, the Firebase events its template (or, without one, the embedded template) makes, and the Conviva, Mux and Akamai stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest : PlayerHarness.BackendTest() {
    /**
     * Collects the message text of every Robolectric log entry under the tag, in logging order;
     * the Conviva, Mux and Akamai checks read their output this way.
     */
    private fun reported(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun theVideoStartReachesTheHostFirebaseAndTheMediaAnalytics() {
        val host = PlayerHarness.Listener()
        val engine = PlayerHarness.open(backend, "diva/analytics/settings.xml", "22", listener = host).engine!!
        // Both conditions are needed: PLAYING can come before the first Firebase event is
        // delivered, and first() below would then throw.
        idleUntil { engine.mediaPlayerService.state == State.PLAYING && host.firebase.isNotEmpty() }

        // Searches the whole analytics list rather than taking its head, because other event types
        // may come first; setting1 must equal the id "22" passed to open.
        val start = host.analytics.first { it?.event?.type == "video_start" }!!.event
        assertEquals("Round two", start.eventArguments["videoTitle"])
        assertEquals("22", start.setting1)

        val firebase = host.firebase.first()!!
        assertEquals("video_start", firebase.type)
        assertEquals("video", firebase.payload.getString("category"))
        assertEquals("Round two", firebase.payload.getString("label"))
        assertEquals("true", firebase.payload.getString("noninteraction"))

        // Conviva is matched by suffix only, so any prefix on its lines is allowed; the full
        // message list is the failure text, so a miss shows what was logged.
        assertTrue(reported("Conviva").toString(), reported("Conviva").any { it.endsWith(": Round two") })
        assertEquals(listOf("view of Round two"), reported("Mux"))
        // The expected text is built from the backend's base URL, because the test server's
        // address is part of the beacon URL.
        assertEquals(listOf("session for ${backend.baseUrl}/diva/analytics/beacon.xml"), reported("Akamai"))
    }

    @Test
    fun withoutItsTemplateFirebaseGetsTheEventsOfTheEmbeddedOne() {
        // With the template path answering 404, only the event type and label are checked.
        backend.handle("/diva/analytics/firebase.json") { _, _ -> 404 to "" }
        val host = PlayerHarness.Listener()
        val engine = PlayerHarness.open(backend, "diva/analytics/settings.xml", "22", listener = host).engine!!
        idleUntil { engine.mediaPlayerService.state == State.PLAYING && host.firebase.isNotEmpty() }

        assertEquals("video_start", host.firebase.first()!!.type)
        assertEquals("Round two", host.firebase.first()!!.payload.getString("label"))
    }

    @Test
    fun muxGetsNoDeviceIdWithoutAContext() {
        // Built with two nulls, MuxDevice must give a null deviceId rather than throw.
        assertNull(MuxDevice(null, null).deviceId)
    }
}
