package com.renrovo.divaandroidlib.ui

import android.os.Looper
import android.support.v4.app.FragmentActivity
import com.renrovo.divaandroidlib.API
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import com.renrovo.divaandroidlib.models.CustomActionPayload
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.providers.FirebaseEvent
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInBackend

/** Job: open the player for one video, on the stand-in backend's signed settings document. */
@RunWith(RobolectricTestRunner::class)
class OpenPlayerTest {
    private lateinit var backend: StandInBackend

    @Before
    fun start() {
        backend = StandInBackend(File("stubs/standin/backend/data")).start()
    }

    @After
    fun stop() = backend.stop()

    private fun open(key: String, videoId: String = "42"): DivaEngine {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val listener = object : API.DivaListener {
            override fun onAnalyticEvent(payload: AnalyticsPayload?) {}
            override fun onCustomActionResponse(payload: CustomActionPayload?) {}
            override fun onEntitlementError(code: Int, message: String?, videoData: VideoDataModel?) {}
            override fun onFirebaseEvent(event: FirebaseEvent?) {}
            override fun onExit() {}
        }
        val fragment = DivaFragment.newInstance(activity.applicationContext, EmbedMode.FULLSCREEN,
                "${backend.baseUrl}/diva/settings.xml", videoId, "user-1", key, "Settings error", "Network error",
                hashMapOf("backend" to backend.baseUrl), bitratePreferences = null, divaListener = listener)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val engine = fragment.engine!!
        val until = System.currentTimeMillis() + 10000
        while (engine.mediaPlayerService.state != State.PLAYING && engine.errorService.error == null && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return engine
    }

    @Test
    fun signedSettingsOpenTheVideoAndPlayIt() {
        val engine = open("test-master-key")
        assertNull(engine.errorService.error?.message)
        assertEquals(true, engine.entitlementService.hasEntitlement)
        assertEquals(State.PLAYING, engine.mediaPlayerService.state)
        assertEquals("Final round", engine.videoDataService.videoData?.title)
        assertEquals("${backend.baseUrl}/diva/media/42.m3u8", engine.videoDataService.videoData?.preferredVideoSource?.uri)
    }

    @Test
    fun aWrongKeyShowsTheSettingsError() {
        val engine = open("another-key")
        assertEquals("Settings error", engine.errorService.error?.message)
        assertEquals(State.NULL, engine.mediaPlayerService.state)
    }

    @Test
    fun aRefusedVideoShowsTheEntitlementCodesMessage() {
        val engine = open("test-master-key", "43")
        assertEquals("This video is not part of your subscription", engine.errorService.error?.message)
        assertEquals(State.NULL, engine.mediaPlayerService.state)
    }
}
