package com.renrovo.android.ottframework.core.push

import android.Manifest
import com.google.firebase.messaging.RemoteMessage
import com.renrovo.android.offlinevideo.DownloadState
import com.renrovo.android.ottframework.core.OttTestApp
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.interactors.DownloadInteractor
import com.renrovo.android.ottframework.core.interactors.ScheduledDownloadInteractor
import com.renrovo.android.ottframework.core.loadConfig
import com.renrovo.android.ottframework.core.localWebServer
import com.renrovo.android.ottframework.core.resetOfflineVideo
import com.renrovo.android.ottframework.core.logIn
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.settings.entity.SettingsBundle
import com.renrovo.android.ottframework.core.standInBackend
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
import org.robolectric.annotation.Config

/**
 * Scheduled downloads: the user schedules a match's broadcast, and the push message that says it is
 * ready downloads it, once its soft entitlement is checked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OttTestApp::class)
class ScheduledDownloadJobTest {
    /** The app's push service: the framework's listener (the app's own messaging service is to extend it). */
    class PushService : FcmListenerService()

    private val app = RuntimeEnvironment.getApplication() as OttTestApp
    private val kodein = app.kodein
    private val backend = standInBackend()
    private val webServer = localWebServer(app)
    private val repository get() = kodein.direct.instance<Repository>()
    private val match = Item(title = "Round 4", subtitle = "Final round",
            extensions = mutableMapOf("matchId" to "m-1", "season" to "2026", "typeCode" to "broadcast", "selected_quality_value" to "1200"))

    private fun push(videoId: String) = Robolectric.setupService(PushService::class.java)
            .onMessageReceived(RemoteMessage(mapOf("videoId" to videoId, "typeCode" to "broadcast", "matchId" to "m-1")))

    private fun state(id: String) = kodein.direct.instance<DownloadInteractor>().videos.firstOrNull { it.id == id }?.state

    @Before
    fun setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        kodein.loadConfig(backend)
        kodein.direct.instance<AppStorage>().storePreferences(SettingsBundle(true, false, false, false))
        // what the download button of a scheduled match does
        repository.saveScheduledVideoItem(kodein.direct.instance<ScheduledDownloadInteractor>().buildVideoFromItem(match)!!)
    }

    @After
    fun tearDown() {
        backend.stop()
        webServer.stop()
        resetOfflineVideo()
        RxAndroidPlugins.reset()
    }

    @Test
    fun thePushOfAScheduledMatchDownloadsItsVideo() {
        kodein.logIn("ada@example.com", "fairway-1")
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        push("v-hls")

        val end = System.currentTimeMillis() + 20_000
        while (state("v-hls") != DownloadState.COMPLETED && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(DownloadState.COMPLETED, state("v-hls"))
        assertEquals(emptyList<Any>(), repository.getScheduledVideos())
    }

    @Test
    fun aPushIsDroppedForAGuestOrWithoutStoragePermission() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        push("v-hls")
        kodein.logIn("ada@example.com", "fairway-1")
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        push("v-hls")

        assertEquals(listOf("m-1"), repository.getScheduledVideos().map { it.id })
        assertEquals(null, state("v-hls"))
    }
}
