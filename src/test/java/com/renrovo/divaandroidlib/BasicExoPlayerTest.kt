/*
 * Checks two player behaviours without a real stream: how a DRM playback error is classified, and
 * what state stop leaves.
 */
package com.renrovo.divaandroidlib

import com.renrovo.android.exoplayer2.ExoPlaybackException
import com.renrovo.android.exoplayer2.drm.DrmSession
import com.renrovo.divaandroidlib.exceptions.DRMException
import com.renrovo.divaandroidlib.services.BasicExoPlayer
import com.renrovo.divaandroidlib.services.Format
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A source error (a video error) is LiveAndStatesTest's; a DRM session's failure is a DRM error. */
@RunWith(RobolectricTestRunner::class)
class BasicExoPlayerTest {

    @Test
    fun aDrmSessionFailureBecomesADrmException() {
        val player = BasicExoPlayer(RuntimeEnvironment.getApplication())
        // The error's type is the renderer one, yet the DRM session exception it wraps is what
        // makes the player report a DRMException.
        player.onPlayerError(ExoPlaybackException(ExoPlaybackException.TYPE_RENDERER, DrmSession.DrmSessionException(Exception("licence"))))
        assertTrue(player.error is DRMException)
        player.dispose()
    }

    @Test
    fun stopStopsThePlayingStream() {
        val player = BasicExoPlayer(RuntimeEnvironment.getApplication())
        player.openUrl("http://localhost/stream.m3u8", Format.HLS)
        player.play()
        // No looper is idled between these calls, so stop itself must set the STOPPED state,
        // without waiting for the stream to load.
        player.stop()
        assertEquals(State.STOPPED, player.state)
        player.dispose()
    }
}
