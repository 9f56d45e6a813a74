/*
 * Runs the download harness on OttTestApp's own Kodein graph, so the push service and the test
 * resolve from one graph. setUp stores preferences and saves the scheduled video that
 * ScheduledDownloadInteractor builds from a match item, as a scheduled match's download button
 * does. Each test then delivers push messages through a PushService that Robolectric creates, and
 * checks the download state of the pushed video id and what stays in the scheduled list.
 */
package com.renrovo.android.ottframework.core.push

import android.Manifest
import com.google.firebase.messaging.RemoteMessage
import com.renrovo.android.offlinevideo.DownloadState
import com.renrovo.android.ottframework.core.OttTestApp
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.download.DownloadHarness
import com.renrovo.android.ottframework.core.interactors.ScheduledDownloadInteractor
import com.renrovo.android.ottframework.core.logIn
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.settings.entity.SettingsBundle
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Scheduled downloads: the user schedules a match's broadcast, and the push message that says it is
 * ready downloads it, once its soft entitlement is checked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OttTestApp::class)
class ScheduledDownloadJobTest : DownloadHarness() {
    /** The app's push service: the framework's listener (the app's own messaging service is to extend it). */
    class PushService : FcmListenerService()

    private val app = context as OttTestApp
    /**
     * Gives the harness the application's graph in place of its own, so the service and the test
     * share one object graph.
     */
    override fun graph() = (context as OttTestApp).kodein
    /**
     * A getter, so each use resolves the repository from the graph again.
     */
    private val repository get() = kodein.direct.instance<Repository>()
    /**
     * Its matchId, m-1, is the one the push message carries, and the scheduled entry is listed
     * under that id.
     */
    private val match = Item(title = "Round 4", subtitle = "Final round",
            extensions = mutableMapOf("matchId" to "m-1", "season" to "2026", "typeCode" to "broadcast", "selected_quality_value" to "1200"))

    /**
     * Each call creates a new service and hands it one message with the video id, the broadcast
     * type code and matchId m-1.
     */
    private fun push(videoId: String) = Robolectric.setupService(PushService::class.java)
            .onMessageReceived(RemoteMessage(mapOf("videoId" to videoId, "typeCode" to "broadcast", "matchId" to "m-1")))

    @Before
    fun setUp() {
        kodein.direct.instance<AppStorage>().storePreferences(SettingsBundle(true, false, false, false))
        // what the download button of a scheduled match does
        repository.saveScheduledVideoItem(kodein.direct.instance<ScheduledDownloadInteractor>().buildVideoFromItem(match)!!)
    }

    @Test
    fun thePushOfAScheduledMatchDownloadsItsVideo() {
        // Logged in and with storage permission granted, the push is expected to complete the
        // download and empty the scheduled list.
        kodein.logIn("ada@example.com", "fairway-1")
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        push("v-hls")

        await("the download") { state("v-hls") == DownloadState.COMPLETED }
        assertEquals(emptyList<Any>(), repository.getScheduledVideos())
    }

    @Test
    fun aPushIsDroppedForAGuestOrWithoutStoragePermission() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The first push comes to a guest, the second to a logged-in user without storage
        // permission; both are dropped, so the match stays scheduled and the video has no download
        // state.
        push("v-hls")
        kodein.logIn("ada@example.com", "fairway-1")
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        push("v-hls")

        assertEquals(listOf("m-1"), repository.getScheduledVideos().map { it.id })
        assertEquals(null, state("v-hls"))
    }
}
