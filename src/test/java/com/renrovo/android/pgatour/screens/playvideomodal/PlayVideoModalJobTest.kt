package com.renrovo.android.pgatour.screens.playvideomodal

import android.content.Intent
import android.view.View
import com.renrovo.android.ottframework.core.player.DivaPlayerConfiguration
import com.renrovo.android.ottframework.ui.base.activities.DivaActivity
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.ModalAppBarActivity
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.screens.feed.FeedHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The play-video modal a feed's video item opens: it loads its feed, shows the start and live
 * buttons, and a button opens the player only on a video the check allows.
 */
@RunWith(RobolectricTestRunner::class)
class PlayVideoModalJobTest {
    private val harness = FeedHarness()
    private val app = harness.app

    @After
    fun stop() = harness.stop()

    @Test
    fun onlyTheVideoTheUserMayWatchOpensThePlayer() {
        // a guest
        harness.start()
        val modal = harness.open(ModalAppBarActivity::class.java, ScreenName.PLAY_VIDEO_MODAL, harness.backend.baseUrl + "/feeds/video-modal")
        StartApp.waitFor(20) { "Live" in StartApp.texts(modal.window.decorView) }
        val texts = StartApp.texts(modal.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Round three highlights", "From the start", "Live")))

        // the on-demand video is free: the player opens on it
        val player = click(modal, R.id.button_start_beginning)
        assertEquals(DivaActivity::class.java.name, player.component!!.className)
        val configuration = player.getParcelableExtra<DivaPlayerConfiguration>(DivaActivity.EXTRA_DIVA_CONFIGURATION)!!
        assertEquals("v-round-three", configuration.videoId)
        assertEquals("test-master-key", configuration.masterKey)
        // the live video needs a subscription: a guest is sent to sign in, not to the player
        val login = click(modal, R.id.button_live)
        assertEquals(ModalAppBarActivity::class.java.name, login.component!!.className)
        assertEquals(ScreenName.LOGIN, login.getSerializableExtra("FRAGMENT"))
    }

    /** Clicks the button and gives the screen it starts (what the start opened before is passed over). */
    private fun click(modal: ModalAppBarActivity, button: Int): Intent {
        while (shadowOf(app).nextStartedActivity != null) continue
        modal.findViewById<View>(button).performClick()
        return harness.next(30)!!
    }
}
