package com.renrovo.android.ottframework.core.download

import android.content.Intent
import com.renrovo.android.offlinevideo.DownloadState
import com.renrovo.android.ottframework.core.logIn
import com.renrovo.android.ottframework.core.player.DivaConfigurationFactory
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.settings.entity.SettingsBundle
import com.renrovo.android.ottframework.ui.base.activities.DivaActivity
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
 * playlist from there.
 */
@RunWith(RobolectricTestRunner::class)
class OfflinePlaybackJobTest : DownloadHarness() {
    @Test
    fun aDownloadedVideoPlaysThroughTheLocalWebServer() {
        kodein.logIn("ada@example.com", "fairway-1")
        kodein.direct.instance<AppStorage>().storePreferences(SettingsBundle(true, false, false, false))
        download("v-hls")
        await("the download") { state("v-hls") == DownloadState.COMPLETED }

        val configuration = kodein.direct.instance<DivaConfigurationFactory>().configureDiva(downloads.videos.first { it.id == "v-hls" })
        val player = Robolectric.buildActivity(DivaActivity::class.java, Intent(context, DivaActivity::class.java)
                .putExtra(DivaActivity.EXTRA_DIVA_CONFIGURATION, configuration)).setup()
        try {
            val engine = (player.get().supportFragmentManager.findFragmentById(R.id.container) as DivaFragment).engine!!
            await("the player") { engine.mediaPlayerService.state == State.PLAYING || engine.errorService.error != null }
            val source = engine.videoDataService.videoData!!.preferredVideoSource.uri
            assertEquals("http://localhost:{Settings.Cs6}/(INT)/v-hls/master.m3u8", source)
            assertEquals("http://localhost:${configuration.offlineServerPort}/(INT)/v-hls/master.m3u8", engine.stringResolverService.resolve(source))
            assertEquals(State.PLAYING, engine.mediaPlayerService.state)
        } finally {
            player.pause().stop().destroy()
        }
    }
}
