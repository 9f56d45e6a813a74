package com.renrovo.android.ottframework.ui.base.activities

import android.app.Activity
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.screens.feed.FeedHarness
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.ottframework.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The hand-off to the player: a tap on a feed's video starts DivaActivity with the video's
 * configuration, the activity's player plays it, and when the player exits, the watched time and
 * bitrate it reported come back to the feed, whose in-app rating counts the video.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerHandOffJobTest {
    private val harness = FeedHarness()

    @After
    fun stop() = harness.stop()

    @Test
    fun thePlayedVideosResultComesBackToTheFeed() {
        val storage = (harness.app as KodeinAware).kodein.direct.instance<AppStorage>()
        harness.start()
        storage.videosCounter = 0
        val feed = harness.openFeed("/feeds/videos")
        while (shadowOf(feed).nextStartedActivityForResult != null) continue

        // the video (a master playlist whose first variant runs at 1.2 Mbit/s) plays for two seconds, the user pauses and leaves
        harness.click(feed, "Practice round", 0)
        var started: android.content.Intent? = null
        assertTrue(StartApp.waitFor(20) { shadowOf(feed).nextStartedActivityForResult?.also { started = it.intent } != null })
        val player = StartApp.open(Robolectric.buildActivity(DivaActivity::class.java, started))
        val engine = (player.supportFragmentManager.findFragmentById(R.id.container) as DivaFragment).engine!!
        assertEquals("46", engine.configuration.videoId)
        assertTrue(StartApp.waitFor(20) { engine.mediaPlayerService.state == State.PLAYING })
        assertTrue(StartApp.waitFor(20) { engine.mediaPlayerAnalyticsService.collectData()["video_total_time_on_video"].toString().toInt() >= 2 })
        engine.mediaPlayerService.pause()
        engine.exit()
        assertTrue(StartApp.waitFor(20) { player.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(player).resultCode)
        val result = shadowOf(player).resultIntent
        assertEquals(1200, result.getIntExtra(DivaActivity.KEY_BITRATE, -1))
        assertTrue(result.getIntExtra(DivaActivity.KEY_DURATION, -1) >= 2)

        shadowOf(feed).receiveResult(started, Activity.RESULT_OK, result)
        assertTrue(StartApp.waitFor(20) { storage.videosCounter == 1 })
    }

    @Test
    fun theMediaSessionCountsThePlayedTimeOnceAcrossPauses() {
        harness.start()
        val feed = harness.openFeed("/feeds/videos")
        while (shadowOf(feed).nextStartedActivityForResult != null) continue
        val opened = System.currentTimeMillis()
        harness.click(feed, "Practice round", 0)
        var started: android.content.Intent? = null
        assertTrue(StartApp.waitFor(20) { shadowOf(feed).nextStartedActivityForResult?.also { started = it.intent } != null })
        val player = StartApp.open(Robolectric.buildActivity(DivaActivity::class.java, started))
        val engine = (player.supportFragmentManager.findFragmentById(R.id.container) as DivaFragment).engine!!
        val service = engine.mediaPlayerService

        // played, paused for two seconds, played again, paused and closed
        assertTrue(StartApp.waitFor(20) { service.state == State.PLAYING })
        service.pause()
        assertTrue(StartApp.waitFor(20) { service.state == State.PAUSED })
        StartApp.waitFor(2) { false }
        service.play()
        assertTrue(StartApp.waitFor(20) { service.state == State.PLAYING })
        service.pause()
        engine.exit()
        assertTrue(StartApp.waitFor(20) { player.isFinishing })
        val closed = System.currentTimeMillis()

        // the media session started, and the watched time at the last pause leaves out the paused two seconds
        assertTrue(ShadowLog.getLogsForTag("MediaTracker").any { it.msg.startsWith("sessionStart") })
        val watched = ShadowLog.getLogsForTag("ErrorLogger").map { it.msg }.last { "PAUSE  VideoDuration=" in it }
                .substringAfter("VideoDuration=").substringBefore(" ").toLong()
        assertTrue("watched $watched ms", watched in 1..(closed - opened - 2000))
    }
}
