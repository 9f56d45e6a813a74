package com.renrovo.android.pgatour.screens.playvideomodal

import android.content.Intent
import android.view.View
import com.renrovo.android.ottframework.core.player.DivaPlayerConfiguration
import com.renrovo.android.ottframework.ui.base.activities.DivaActivity
import com.renrovo.android.pgatour.BACKEND_HOST_SETTING
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.ModalAppBarActivity
import com.renrovo.android.pgatour.screens.ScreenName
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInBackend
import java.io.File

/**
 * The play-video modal a feed's video item opens: it loads its feed, shows the start and live
 * buttons, and a button, once the video check allows the video, opens the player on it.
 */
@RunWith(RobolectricTestRunner::class)
class PlayVideoModalJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = StandInBackend(File("stubs/standin/backend/data")).start()

    @After
    fun stop() {
        System.clearProperty(BACKEND_HOST_SETTING)
        backend.stop()
    }

    @Test
    fun theStartButtonPlaysTheModalsVideo() {
        System.setProperty(BACKEND_HOST_SETTING, backend.baseUrl)
        StartApp.startToHome(app)!!
        val modal = Robolectric.buildActivity(ModalAppBarActivity::class.java, Intent(app, ModalAppBarActivity::class.java)
                .putExtra("FRAGMENT", ScreenName.PLAY_VIDEO_MODAL).putExtra("URL", backend.baseUrl + "/feeds/video-modal")).setup().get()
        StartApp.waitFor(20) { "Live" in StartApp.texts(modal.window.decorView) }
        val texts = StartApp.texts(modal.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Round three highlights", "From the start", "Live")))

        modal.findViewById<View>(R.id.button_start_beginning).performClick()
        var started: Intent? = null
        StartApp.waitFor(10) { shadowOf(modal).nextStartedActivityForResult?.also { started = it.intent } != null }
        assertEquals(DivaActivity::class.java.name, started!!.component!!.className)
        val configuration = started!!.getParcelableExtra<DivaPlayerConfiguration>(DivaActivity.EXTRA_DIVA_CONFIGURATION)!!
        assertEquals("v-round-three", configuration.videoId)
        assertEquals("test-master-key", configuration.masterKey)
    }
}
