package com.renrovo.android.ottframework.core.download

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.renrovo.android.offlinevideo.DownloadState
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.interactors.DownloadInteractor
import com.renrovo.android.ottframework.core.loadConfig
import com.renrovo.android.ottframework.core.localWebServer
import com.renrovo.android.ottframework.core.logIn
import com.renrovo.android.ottframework.core.ottTestKodein
import com.renrovo.android.ottframework.core.player.DivaConfigurationFactory
import com.renrovo.android.ottframework.core.resetOfflineVideo
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.settings.entity.SettingsBundle
import com.renrovo.android.ottframework.core.standInBackend
import com.renrovo.android.ottframework.ui.base.activities.DivaActivity
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.ottframework.R
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Offline playback: the player opened on a downloaded video (DivaActivity, DivaFragment) reads its
 * settings, vocabulary and stored video data from the local web server and plays the stored master
 * playlist from there.
 */
@RunWith(RobolectricTestRunner::class)
class OfflinePlaybackJobTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val backend = standInBackend()
    private val kodein = ottTestKodein(context, Intent(context, Activity::class.java)).also { it.loadConfig(backend) }
    private val webServer = localWebServer(context)

    @Before
    fun setUp() = RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }

    @After
    fun tearDown() {
        webServer.stop()
        backend.stop()
        resetOfflineVideo()
        RxAndroidPlugins.reset()
    }

    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(50)
        }
    }

    @Test
    fun aDownloadedVideoPlaysThroughTheLocalWebServer() {
        kodein.logIn("ada@example.com", "fairway-1")
        kodein.direct.instance<AppStorage>().storePreferences(SettingsBundle(true, false, false, false))
        val downloads = kodein.direct.instance<DownloadInteractor>()
        val item = Item(title = "v-hls", subtitle = "Round 4", extensions = mutableMapOf("videoId" to "v-hls"))
        downloads.downloadVideo(kodein.direct.instance<DownloadRequestBuilder>().buildRequest(item)!!).blockingAwait()
        await("the download") { downloads.videos.firstOrNull { it.id == "v-hls" }?.state == DownloadState.COMPLETED }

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
