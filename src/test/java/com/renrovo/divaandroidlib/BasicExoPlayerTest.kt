package com.renrovo.divaandroidlib

import android.os.Looper
import com.renrovo.android.exoplayer2.ExoPlaybackException
import com.renrovo.android.exoplayer2.drm.DrmSession
import com.renrovo.divaandroidlib.exceptions.DRMException
import com.renrovo.divaandroidlib.exceptions.VideoException
import com.renrovo.divaandroidlib.services.BasicExoPlayer
import com.renrovo.divaandroidlib.services.Format
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.backend.StandInBackend
import java.io.File
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BasicExoPlayerTest {

    @Test
    fun playerStatesAndPositionFollowThePlayer() {
        val backend = StandInBackend(File("stubs/standin/backend/data")).start()
        val player = BasicExoPlayer(RuntimeEnvironment.getApplication())
        val states = mutableListOf<State>()
        player.stateChanged.subscribe(this) { states += it.second }

        player.openUrl("${backend.baseUrl}/diva/media/42.m3u8", Format.HLS)
        assertEquals(State.BUFFERING, player.state)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(State.PAUSED, player.state)

        player.play()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(listOf(State.BUFFERING, State.PAUSED, State.PLAYING), states)
        assertTrue(player.currentTime >= 500)

        player.audioTrack = "de"
        assertEquals("de", player.trackSelector.parameters.preferredAudioLanguage)
        player.dispose()
        backend.stop()
    }

    @Test
    fun playerErrorsBecomeDrmOrVideoExceptions() {
        val player = BasicExoPlayer(RuntimeEnvironment.getApplication())
        player.onPlayerError(ExoPlaybackException(ExoPlaybackException.TYPE_RENDERER, DrmSession.DrmSessionException(Exception("licence"))))
        assertTrue(player.error is DRMException)
        player.onPlayerError(ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, Exception("404")))
        assertTrue(player.error is VideoException)
        player.dispose()
    }
}
