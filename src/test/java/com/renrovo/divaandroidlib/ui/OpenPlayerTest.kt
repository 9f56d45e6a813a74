package com.renrovo.divaandroidlib.ui

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job: open the player for one video, on the stand-in backend's signed settings document. */
@RunWith(RobolectricTestRunner::class)
class OpenPlayerTest : PlayerHarness.BackendTest() {
    private fun open(key: String, videoId: String = "42"): DivaEngine {
        val engine = PlayerHarness.open(backend, videoId = videoId, user = "user-1", key = key).engine!!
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
    }

    @Test
    fun aWrongKeyShowsTheSettingsError() {
        val engine = open("another-key")
        assertEquals("Settings error", engine.errorService.error?.message)
        assertEquals(State.NULL, engine.mediaPlayerService.state)
    }

    @Test
    fun aRefusedVideoShowsTheEntitlementCodesMessage() {
        val engine = open("test-master-key", "43")
        assertEquals("This video is not part of your subscription", engine.errorService.error?.message)
        assertEquals(State.NULL, engine.mediaPlayerService.state)
    }
}
