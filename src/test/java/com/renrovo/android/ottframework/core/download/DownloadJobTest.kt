package com.renrovo.android.ottframework.core.download

import android.content.Context
import android.net.wifi.WifiManager
import com.renrovo.android.offlinevideo.DownloadState
import com.renrovo.android.offlinevideo.DownloadableVideo
import com.renrovo.android.offlinevideo.WebServer
import com.renrovo.android.ottframework.core.interactors.DownloadPermissionInteractor
import com.renrovo.android.ottframework.core.resetOfflineVideo
import com.renrovo.android.ottframework.core.logIn
import com.renrovo.android.ottframework.core.player.DivaConfigurationFactory
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.settings.entity.SettingsBundle
import com.renrovo.android.ottframework.core.settings.entity.SettingsBundleBuilder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.URL

/**
 * Offline downloads from the stand-in backend, as a feed item's download button starts them: the
 * request from the item, the queue held back by the wifi-only setting, pause and resume, the
 * download, a restart, offline playback through the local web server, and deletion.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadJobTest : DownloadHarness() {
    private val data = File("stubs/standin/backend/data/downloads")

    /** A process restart: the offline library's process-wide state is gone, what it stored stays. */
    private fun restart() {
        resetOfflineVideo()
        kodein = start()
    }

    private fun video(id: String) = downloads.videos.first { it.id == id }
    private fun get(url: String) = URL(url).openStream().use { it.readBytes() }

    @Before
    fun noWifi() {
        (context.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = false
    }

    @Test
    fun downloadsHlsAndMp4ThenPlaysThemOfflineAfterARestart() {
        kodein.logIn("ada@example.com", "fairway-1")

        // Wifi only (the default) and no wifi: the downloads wait in the queue.
        assertTrue(kodein.direct.instance<DownloadPermissionInteractor>().shouldWaitForWifi())
        download("v-hls")
        download("v-mp4")
        Thread.sleep(500)
        assertEquals(DownloadState.QUEUED, video("v-hls").state)
        assertEquals(0, video("v-mp4").completionPercentage)

        downloads.pauseResume(video("v-hls"))
        assertEquals(DownloadState.SUSPENDED, video("v-hls").state)
        downloads.pauseResume(video("v-hls"))
        assertEquals(DownloadState.QUEUED, video("v-hls").state)

        // Downloads on mobile data allowed: the service starts again without the wifi check.
        // The progress tells a state once it is stored, and the restart below reads what is stored.
        val stored = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()
        val progress = downloads.downloadProgressObservable.subscribe { if (it.downloadState == DownloadState.COMPLETED) stored += it.downloadableVideo.id }
        val storage = kodein.direct.instance<AppStorage>()
        storage.storePreferences(SettingsBundleBuilder().setOnlyWifiDownload(false).build())
        await("both downloads") { downloads.videos.count { it.state == DownloadState.COMPLETED } == 2 && stored.size == 2 }
        progress.dispose()
        assertEquals(100, video("v-hls").completionPercentage)
        assertEquals("Final round highlights", video("v-hls").title)
        assertEquals("Round 4", video("v-hls").videoInfo["subtitle"])

        restart()
        val hls = video("v-hls")
        assertEquals(listOf("v-hls", "v-mp4"), downloads.videos.map { it.id }.sorted())
        assertEquals(DownloadState.COMPLETED, hls.state)

        // Offline playback: the player's settings and the stored video data come from the local
        // server, and the video data's player URL leads to the stored playlists and segments.
        val configuration = kodein.direct.instance<DivaConfigurationFactory>().configureDiva(hls)
        assertEquals("v-hls", configuration.videoId)
        get(configuration.divaSettingsUrl)
        val local = "http://localhost:${configuration.offlineServerPort}/"
        val videoData = String(get(local + "(INT)/videodata/v-hls.xml"))
        val master = Regex("http://localhost:\\{Settings.Cs6}/([^<\\s]*master.m3u8)").find(videoData)!!.groupValues[1]
        assertTrue(videoData, videoData.contains("<title>Final round highlights</title>"))
        val masterText = String(get(local + master))
        assertTrue(masterText, masterText.contains("BANDWIDTH=1200000") && !masterText.contains("BANDWIDTH=400000"))
        val inner = String(get(local + "(INT)/v-hls/" + masterText.lines().first { it.endsWith(".m3u8") }))
        val segments = inner.lines().filter { it.endsWith(".ts") }
        assertEquals(2, segments.size)
        assertArrayEquals(File(data, "hls/720/seg0.ts").readBytes(), get("http://localhost:${WebServer.DEFAULT_PORT}" + segments[0]))
        val mp4Data = String(get(local + "(INT)/videodata/v-mp4.xml"))
        val mp4 = Regex("http://localhost:\\{Settings.Cs6}/([^<\\s]*\\.mp4)").find(mp4Data)!!.groupValues[1]
        assertArrayEquals(File(data, "mp4/clip.mp4").readBytes(), get(local + mp4))

        downloads.removeVideo(hls).blockingAwait()
        assertEquals(DownloadState.DELETED, hls.state)
        restart()
        assertEquals(listOf("v-mp4"), downloads.videos.map(DownloadableVideo::getId))
        assertTrue(!File(context.filesDir, "v-hls").exists())
    }

    @Test
    fun theTokenisationServiceRefusesAVideoTheUserIsNotEntitledTo() {
        kodein.logIn("ben@example.com", "bunker-2")
        kodein.direct.instance<AppStorage>().storePreferences(SettingsBundle(true, false, false, false))

        download("v-hls")
        download("v-mp4")

        await("the refusal") { state("v-hls") == DownloadState.FAILED }
        await("the free video") { state("v-mp4") == DownloadState.COMPLETED }
        assertTrue(!File(context.filesDir, "v-hls").exists())
    }
}
