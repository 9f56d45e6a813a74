package com.renrovo.android.pgatour.screens.feed

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Looper
import com.renrovo.android.offlinevideo.DownloadState
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor
import com.renrovo.android.ottframework.core.interactors.DownloadInteractor
import com.renrovo.android.ottframework.core.localWebServer
import com.renrovo.android.ottframework.core.resetOfflineVideo
import com.renrovo.android.pgatour.App
import com.renrovo.android.pgatour.StartApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Instant

/**
 * A feed's video links, tapped from the app's start: a video's download link queues the download,
 * a match's scheduled download link stores the schedule that its push later downloads, and an
 * upcoming event's reminder link sets an alarm that shows its notification.
 */
@RunWith(RobolectricTestRunner::class)
class FeedVideoJobsTest {

    private val harness = FeedHarness()
    private val kodein get() = (harness.app as App).kodein
    /**
     * The local web server is created with the test instance and stopped in stop.
     */
    private val webServer = localWebServer(harness.app)

    @After
    fun stop() {
        harness.stop()
        webServer.stop()
        // Offline video state lives beyond one test, so it is reset here.
        resetOfflineVideo()
    }

    /** ada (a basic plan) signs in and grants the storage permission. */
    private fun signIn() {
        harness.start()
        // The login completes asynchronously and any error is rethrown, so the next line polls
        // isLoggedIn.
        kodein.direct.instance<AuthenticationInteractor>().login("ada@example.com", "fairway-1", false).subscribe({}, { throw it })
        assertTrue(StartApp.waitFor(20) { harness.storage.isLoggedIn() })
        // The permission is granted before any download link is tapped.
        shadowOf(harness.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun aVideosDownloadLinkQueuesItsDownload() {
        // no wifi, and downloads on wifi only: the download waits in the queue
        (harness.app.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = false
        signIn()
        // With 0 seconds, click does not wait for a new screen, because this link starts a job,
        // not an activity.
        harness.click(harness.openFeed("/feeds/videos"), "Final round replay", 0)
        val downloads = kodein.direct.instance<DownloadInteractor>()
        // The queueing is asynchronous, so the test polls until video v-hls is in the QUEUED
        // state.
        assertTrue(StartApp.waitFor(20) { downloads.videos.any { it.id == "v-hls" && it.state == DownloadState.QUEUED } })
    }

    @Test
    fun aMatchsScheduledDownloadLinkStoresTheSchedule() {
        signIn()
        harness.click(harness.openFeed("/feeds/schedule"), "Winter Classic final round", 0)
        val repository = kodein.direct.instance<Repository>()
        // The schedule is stored asynchronously, and afterwards exactly one scheduled video must
        // exist.
        assertTrue(StartApp.waitFor(20) { repository.getScheduledVideos().isNotEmpty() })
        assertEquals("m-1", repository.getScheduledVideos().single().id)
        assertEquals("broadcast", repository.getScheduledVideos().single().videoInfo["typeCode"])
    }

    @Test
    fun anUpcomingEventsReminderLinkSetsAnAlarmThatShowsItsNotification() {
        // A reminder needs no sign-in, so only the guest start is done.
        harness.start()
        harness.click(harness.openFeed("/feeds/schedule"), "Winter Classic", 0)
        val alarms = shadowOf(harness.app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        assertTrue(StartApp.waitFor(20) { alarms.peekNextScheduledAlarm() != null })
        // The trigger time is compared in epoch milliseconds with the instant parsed here.
        assertEquals(Instant.parse("2030-01-08T08:00:00Z").toEpochMilli(), alarms.peekNextScheduledAlarm()!!.triggerAtTime)

        // Sending the alarm's PendingIntent does the system's part, and idling the main looper
        // runs the delivered broadcast.
        alarms.nextScheduledAlarm!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless exactly one notification was posted.
        val shown = shadowOf(harness.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Winter Classic", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Pine Valley", shown.extras.getString(Notification.EXTRA_TEXT))
    }
}
