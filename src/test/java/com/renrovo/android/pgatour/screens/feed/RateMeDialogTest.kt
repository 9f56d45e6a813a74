package com.renrovo.android.pgatour.screens.feed

import android.app.Activity
import android.content.Intent
import com.renrovo.android.ottframework.ui.base.activities.DivaActivity
import com.renrovo.android.ottframework.ui.base.screens.dialog.view.FeedDialogView
import com.renrovo.android.pgatour.StartApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Rate-me after a video played from a feed, on the stand-in's configuration (asked once the app has
 * counted a video, for one of over 60 s at over 1000 kbit/s): the rate dialog's buttons reach the
 * feed's item dispatcher. Later resets the count, "Not really" opens the feedback dialog, "Rate it"
 * the store page and the thanks dialog, and stops the prompts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
class RateMeDialogTest {

    private val harness = FeedHarness()

    @After
    fun stop() = harness.stop()

    @Test
    fun watchedVideosOpenTheRateDialogWhoseButtonsAnswer() {
        harness.start()
        val feed = harness.openFeed("/feeds/members")
        val player = harness.click(feed, "Opening tee shots")!!
        assertEquals(DivaActivity::class.java.name, player.component?.className)
        val storage = harness.storage

        fun dialog(): FeedDialogView? = feed.supportFragmentManager.fragments.filterIsInstance<FeedDialogView>().lastOrNull()
        fun texts() = dialog()?.dialog?.window?.decorView?.let { StartApp.texts(it) }.orEmpty()
        fun press(button: String, next: List<String>) {
            FeedHarness.find(dialog()!!.dialog!!.window!!.decorView, button)!!.performClick()
            assertTrue(StartApp.waitFor(20) { texts() == next })
        }
        // the result the player returns to the feed (its own job, PlayerHandOffJobTest): the time watched and bitrate
        fun watched(seconds: Int) {
            val count = storage.videosCounter
            shadowOf(feed).receiveResult(player, Activity.RESULT_OK, Intent().putExtra(DivaActivity.KEY_DURATION, seconds).putExtra(DivaActivity.KEY_BITRATE, 2000))
            assertTrue(StartApp.waitFor(20) { storage.videosCounter == count + 1 })
        }
        val rate = listOf("Enjoying the app?", "A rating in the store helps us a lot.", "Rate it", "Not really", "Remind me later")

        watched(30)
        assertEquals(null, dialog())
        watched(95)
        assertTrue(StartApp.waitFor(20) { texts() == rate })
        press("Remind me later", emptyList())
        assertEquals(0, storage.videosCounter)

        watched(95)
        assertTrue(StartApp.waitFor(20) { texts() == rate })
        press("Not really", listOf("What could we do better?", "Tell us by email.", "Send feedback", "No, thanks"))
        dialog()!!.dialog!!.cancel()

        watched(95)
        assertTrue(StartApp.waitFor(20) { texts() == rate })
        press("Rate it", listOf("Thank you!", "Your answer helps us make the app better.", "Close"))
        assertEquals("market://details?id=${feed.packageName}", harness.next(1)?.dataString)
        assertTrue(storage.getDontShowRateAPP())
        press("Close", emptyList())
    }
}
