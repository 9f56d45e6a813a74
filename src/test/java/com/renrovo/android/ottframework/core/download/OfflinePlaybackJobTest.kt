package com.renrovo.android.ottframework.core.download

import android.content.Intent
import com.renrovo.android.offlinevideo.DownloadState
import com.renrovo.android.ottframework.core.logIn
import com.renrovo.android.ottframework.core.player.DivaConfigurationFactory
import com.renrovo.android.ottframework.core.player.DivaPlayerConfiguration
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.settings.entity.SettingsBundle
import com.renrovo.android.ottframework.ui.base.activities.DivaActivity
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.ottframework.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Offline playback: the player opened on a downloaded video (DivaActivity, DivaFragment) reads its
 * settings, vocabulary and stored video data from the local web server and plays the stored master
 * playlist from there; a downloaded MP4 plays on for the length its file gives.
 */
@RunWith(RobolectricTestRunner::class)
class OfflinePlaybackJobTest : DownloadHarness() {
    /** Downloads the video [id] and opens the player on it; [check] sees its engine playing and its configuration. */
    private fun play(id: String, check: (DivaEngine, DivaPlayerConfiguration) -> Unit) {
        kodein.logIn("ada@example.com", "fairway-1")
        kodein.direct.instance<AppStorage>().storePreferences(SettingsBundle(true, false, false, false))
        download(id)
        await("the download") { state(id) == DownloadState.COMPLETED }

        val configuration = kodein.direct.instance<DivaConfigurationFactory>().configureDiva(downloads.videos.first { it.id == id })
        val player = Robolectric.buildActivity(DivaActivity::class.java, Intent(context, DivaActivity::class.java)
                .putExtra(DivaActivity.EXTRA_DIVA_CONFIGURATION, configuration)).setup()
        try {
            val engine = (player.get().supportFragmentManager.findFragmentById(R.id.container) as DivaFragment).engine!!
            await("the player") { engine.mediaPlayerService.state == State.PLAYING || engine.errorService.error != null }
            check(engine, configuration)
        } finally {
            player.pause().stop().destroy()
        }
    }

    @Test
    fun aDownloadedVideoPlaysThroughTheLocalWebServer() = play("v-hls") { engine, configuration ->
        val source = engine.videoDataService.videoData!!.preferredVideoSource.uri
        assertEquals("http://localhost:{Settings.Cs6}/(INT)/v-hls/master.m3u8", source)
        assertEquals("http://localhost:${configuration.offlineServerPort}/(INT)/v-hls/master.m3u8", engine.stringResolverService.resolve(source))
        assertEquals(State.PLAYING, engine.mediaPlayerService.state)
    }

    @Test
    fun aDownloadedMp4PlaysOnForTheLengthItsFileGives() = play("v-mp4") { engine, _ ->
        // clip.mp4 lasts 20 s (its movie header); the player plays on past its start.
        await("2 s of the clip") { engine.mediaPlayerService.currentTime >= 2000 }
        assertEquals(20000L, engine.mediaPlayerService.duration)
        assertEquals(State.PLAYING, engine.mediaPlayerService.state)
    }
}
