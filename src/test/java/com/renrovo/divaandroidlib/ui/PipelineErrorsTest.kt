/*
 * Each test opens the player on a document set that fails at one step of loading, then waits on
 * errorService or the error popup. The heartbeat tests move the main looper's clock by fixed
 * amounts with idleFor. This gives exact timing against the server's one-minute heartbeat
 * interval: 30 s falls before the first heartbeat, and 61 s falls after it.
 */
package com.renrovo.divaandroidlib.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.State
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job: the load pipeline's own errors past the settings: a missing vocabulary, video data answering 404, and the entitlement
 * heartbeat that runs while the video plays (a refusal on heartbeat stops it and, on OK, reaches
 * the host's listener).
 */
@RunWith(RobolectricTestRunner::class)
class PipelineErrorsTest : PlayerHarness.BackendTest() {
    @Test
    fun aMissingVocabularyShowsTheNetworkError() {
        // The message is the "Network error" text that PlayerHarness.open passes in. videoData
        // stays null because loading stops before the video data is fetched.
        val engine = PlayerHarness.open(backend, "diva/core/novocabulary.xml").engine!!
        idleUntil { engine.errorService.error != null }
        assertEquals("Network error", engine.errorService.error?.message)
        assertNull(engine.videoDataService.videoData)
        assertEquals(State.NULL, engine.mediaPlayerService.state)
    }

    @Test
    fun videoDataAnswering404ShowsItsErrorWithAWordOnTheButton() {
        // No video data document is served for video 99.
        val error = PlayerHarness.open(backend, videoId = "99").view!!.findViewById<View>(R.id.error_popup)
        // The popup is found on the fragment's view right after open and then waited on, since it
        // exists hidden before the failure.
        idleUntil { error.visibility == View.VISIBLE }
        // The message carries the HTTP status of the video data request.
        assertEquals("invalid response 404", error.findViewById<TextView>(R.id.message).text.toString())
        assertEquals("OK", error.findViewById<TextView>(R.id.button).text.toString())
    }

    @Test
    fun aRefusalOnHeartbeatStopsTheVideoAndReachesTheListenerOnOk() {
        val refusals = mutableListOf<Int>()
        // Only onEntitlementError is overridden, so every code the player passes is kept in order.
        // The other callbacks keep PlayerHarness.Listener's behaviour.
        val listener = object : PlayerHarness.Listener() {
            override fun onEntitlementError(code: Int, message: String?, videoData: VideoDataModel?) { refusals += code }
        }
        // Video 44 is granted, and refused on heartbeat; the server asks for a heartbeat a minute.
        val fragment = PlayerHarness.open(backend, videoId = "44", user = "user-1", listener = listener)
        val engine = fragment.engine!!
        idleUntil { engine.mediaPlayerService.state == State.PLAYING }
        // 30 s of looper time is under the one-minute heartbeat interval, so no heartbeat refusal
        // has arrived yet and the video still plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(State.PLAYING, engine.mediaPlayerService.state)
        assertNull(engine.errorService.error)

        // Another 31 s makes 61 s in total, past the first heartbeat, whose refusal sets the error
        // and stops playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        idleUntil { engine.errorService.error != null }
        assertEquals("This video is being watched on another device", engine.errorService.error?.message)
        assertNotEquals(State.PLAYING, engine.mediaPlayerService.state)

        val errorView = fragment.view!!.findViewById<View>(R.id.error_popup)
        assertEquals(View.VISIBLE, errorView.visibility)
        // The refusal reaches the listener only after OK is pressed. The single entry, 6, is the
        // code it receives.
        errorView.findViewById<View>(R.id.button).performClick()
        assertEquals(listOf(6), refusals)
    }

    @Test
    fun aHeartbeatServerThatCantBeReachedIsToleratedWhenTheSettingsSaySo() {
        // Video 44 under settings whose heartbeat address answers nothing, with failOnNetworkError false.
        val engine = PlayerHarness.open(backend, "diva/core/heartbeat-tolerant.xml", "44", user = "user-1").engine!!
        idleUntil { engine.mediaPlayerService.state == State.PLAYING }
        var replies = 0
        // The subscription is made after playback starts, so it counts only the heartbeat replies
        // that come after it.
        engine.entitlementService.responseEvent.subscribe(this, object : Event0.Callback { override fun invoke() { replies++ } })
        // 61 s passes one heartbeat interval, so exactly one reply is expected. The unreachable
        // server still leads to a response event, and heartBeatError stays null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        idleUntil { replies == 1 }
        assertEquals(1, replies)
        assertNull(engine.entitlementService.heartBeatError)
        assertNull(engine.errorService.error)
        assertEquals(State.PLAYING, engine.mediaPlayerService.state)
    }
}
