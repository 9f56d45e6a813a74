/*
 * Opens video 42 or 43 under the default settings, with user-1 and a chosen key, through one
 * helper. The helper waits until the engine plays or reports an error, so each test then reads a
 * settled outcome. The single host Listener keeps analytics and exits for the whole test.
 */
package com.renrovo.divaandroidlib.ui

import com.renrovo.android.exoplayer2.Player
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job: open the player for one video, on the stand-in backend's signed settings document. */
@RunWith(RobolectricTestRunner::class)
class OpenPlayerTest : PlayerHarness.BackendTest() {
    private val host = PlayerHarness.Listener()

    /**
     * Waiting for either PLAYING or an error lets one helper serve both the success and the
     * failure tests. If neither happens within 30 s, the asserts fail.
     */
    private fun open(key: String, videoId: String = "42"): DivaEngine {
        val engine = PlayerHarness.open(backend, videoId = videoId, user = "user-1", key = key, listener = host).engine!!
        idleUntil { engine.mediaPlayerService.state == State.PLAYING || engine.errorService.error != null }
        return engine
    }

    @Test
    fun signedSettingsOpenTheVideoAndPlayIt() {
        val engine = open("test-master-key")
        assertNull(engine.errorService.error?.message)
        assertEquals(true, engine.entitlementService.hasEntitlement)
        assertEquals(State.PLAYING, engine.mediaPlayerService.state)
        assertEquals("Final round", engine.videoDataService.videoData?.title)
        assertEquals("${backend.baseUrl}/diva/media/42.m3u8", engine.videoDataService.videoData?.preferredVideoSource?.uri)

        // At its length (60 s) it ends: video_end, and the full screen player tells its host to exit.
        idleUntil(stepMillis = 2000) { host.exits > 0 }
        assertEquals(Player.STATE_ENDED, engine.mediaPlayerService.basicPlayer.player.playbackState)
        assertTrue(host.analytics.any { it?.event?.type == "video_end" })
        assertEquals(1, host.exits)
    }

    @Test
    fun aWrongKeyShowsTheSettingsError() {
        // The settings are opened with a key other than test-master-key, and the error shown is
        // the settings error text that PlayerHarness.open passes in.
        val engine = open("another-key")
        assertEquals("Settings error", engine.errorService.error?.message)
        assertEquals(State.NULL, engine.mediaPlayerService.state)
    }

    @Test
    fun aRefusedVideoShowsTheEntitlementCodesMessage() {
        val engine = open("test-master-key", "43")
        // The backend refuses video 43 at entitlement, so playback never starts and the state
        // stays NULL.
        assertEquals("This video is not part of your subscription", engine.errorService.error?.message)
        assertEquals(State.NULL, engine.mediaPlayerService.state)
    }
}
