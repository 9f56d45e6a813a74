package com.renrovo.android.ottframework.ui.base.activities

import android.app.Activity
import com.renrovo.android.ottframework.core.player.DivaConfigurationFactory
import com.renrovo.android.ottframework.core.player.Diva4Starter
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.ui.base.screens.dialog.view.FeedDialogView
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.screens.feed.FeedHarness
import com.renrovo.divaandroidlib.models.AnalyticEvent
import com.renrovo.divaandroidlib.models.AnalyticsPayload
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
import standin.backend.CONFIG_PATH

/**
 * The hand-off to the player: a feed screen starts DivaActivity with a video's configuration, the
 * activity opens the player's DivaFragment with it, and when the player exits, the watched time and
 * bitrate it reported come back to the feed, whose in-app rating counts the video and asks.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerHandOffJobTest {
    private val harness = FeedHarness().apply {
        // the configuration with the in-app rating on: asked after one video of a minute at 1 Mbit/s
        backend.handle(CONFIG_PATH) { _, _ -> 200 to backend.document("config/config")!!.replace("\"d3:config:app:rating:enabled\": false",
                "\"d3:config:app:rating:enabled\": true, \"d3:config:app:rating:details\": {\"count_before_request\": 1, " +
                "\"timer_before_ask\": 60, \"minimum_bitrate\": 1000, \"support_mail_address\": \"help@example.com\", \"support_mail_title\": \"App\"}") }
    }
    private val app = harness.app

    @After
    fun stop() = harness.stop()

    @Test
    fun thePlayerOpensWithTheVideosSettingsAndItsResultComesBack() {
        harness.start()
        val kodein = (app as KodeinAware).kodein
        kodein.direct.instance<AppStorage>().videosCounter = 0
        val feed = harness.open(AppBarActivity::class.java, ScreenName.FEED, harness.backend.baseUrl + "/feeds/home")

        while (shadowOf(feed).nextStartedActivityForResult != null) continue
        val settings = "${harness.backend.baseUrl}/diva/settings.xml"
        Diva4Starter.startDivaPlayer(feed, kodein.direct.instance<DivaConfigurationFactory>()
                .configureDiva(mapOf("videoId" to "42", "divaSettings" to settings, "entitlementUser" to "user-1")))
        val started = shadowOf(feed).nextStartedActivityForResult
        assertEquals(DivaActivity.DIVA_REQUEST_CODE, started.requestCode)
        val player = Robolectric.buildActivity(DivaActivity::class.java, started.intent).setup().get()
        val engine = (player.supportFragmentManager.findFragmentById(R.id.container) as DivaFragment).engine!!
        assertEquals("42", engine.configuration.videoId)
        assertEquals(settings, engine.configuration.settingsUrl)
        assertEquals("test-master-key", engine.configuration.sharedKey)
        assertEquals("user-1", engine.configuration.entitlementUser)

        // the player's analytics as it plays, then its exit
        val listener = engine.configuration.divaListener!!
        fun event(type: String, vararg arguments: Pair<String, Any>) =
                listener.onAnalyticEvent(AnalyticsPayload(AnalyticEvent(type, false, mapOf(*arguments), emptyMap(), "", "", "", "")))
        event("video_start", "videoId" to "42", "video_current_bitrate" to 1800, "video_total_time_on_video" to 0)
        event("video_stop", "videoId" to "42", "video_current_bitrate" to 2200, "video_total_time_on_video" to 95)
        engine.exit()
        assertTrue(player.isFinishing)
        val result = shadowOf(player).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(player).resultCode)
        assertEquals(95, result.getIntExtra(DivaActivity.KEY_DURATION, -1))
        assertEquals(2000, result.getIntExtra(DivaActivity.KEY_BITRATE, -1))

        shadowOf(feed).receiveResult(started.intent, Activity.RESULT_OK, result)
        StartApp.waitFor(20) { feed.supportFragmentManager.fragments.any { it is FeedDialogView } }
        assertEquals(1, kodein.direct.instance<AppStorage>().videosCounter)
        assertTrue(feed.supportFragmentManager.fragments.any { it is FeedDialogView })
    }
}
