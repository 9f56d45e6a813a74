package com.renrovo.divaandroidlib.ui

import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import com.renrovo.divaandroidlib.API
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import com.renrovo.divaandroidlib.models.CustomActionPayload
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.providers.FirebaseEvent
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInBackend

/** Job: the player's controls (play, pause, seek), pressed on the views DivaFragment shows. */
@RunWith(RobolectricTestRunner::class)
class PlayerControlsTest {
    private lateinit var backend: StandInBackend

    @Before
    fun start() {
        backend = StandInBackend(File("stubs/standin/backend/data")).start()
    }

    @After
    fun stop() = backend.stop()

    private fun idleUntil(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            // the player's position and duration are polled every 250 ms of the looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        }
    }

    @Test
    fun playPauseAndSeekButtonsDriveThePlayer() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val listener = object : API.DivaListener {
            override fun onAnalyticEvent(payload: AnalyticsPayload?) {}
            override fun onCustomActionResponse(payload: CustomActionPayload?) {}
            override fun onEntitlementError(code: Int, message: String?, videoData: VideoDataModel?) {}
            override fun onFirebaseEvent(event: FirebaseEvent?) {}
            override fun onExit() {}
        }
        val fragment = DivaFragment.newInstance(activity.applicationContext, EmbedMode.FULLSCREEN,
                "${backend.baseUrl}/diva/settings.xml", "42", null, "test-master-key", "Settings error", "Network error",
                hashMapOf("backend" to backend.baseUrl), bitratePreferences = null, divaListener = listener)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val player = fragment.engine!!.mediaPlayerService
        idleUntil { player.state == State.PLAYING && player.duration > 0 }
        assertEquals(60000, player.duration)
        val root = fragment.view!!
        val playPause = root.findViewById<View>(R.id.play_pause_button)

        playPause.performClick()
        idleUntil { player.state == State.PAUSED }
        assertEquals(State.PAUSED, player.state)

        val pausedAt = player.currentTime
        root.findViewById<View>(R.id.seek_next_button).performClick()
        idleUntil { player.currentTime != pausedAt }
        assertEquals(pausedAt + 10000, player.currentTime)

        root.findViewById<View>(R.id.seek_prev_button).performClick()
        idleUntil { player.currentTime != pausedAt + 10000 }
        assertEquals(pausedAt, player.currentTime)

        playPause.performClick()
        idleUntil { player.state == State.PLAYING }
        assertEquals(State.PLAYING, player.state)
    }
}
