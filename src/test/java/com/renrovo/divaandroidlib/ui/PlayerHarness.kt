package com.renrovo.divaandroidlib.ui

import android.os.Looper
import android.support.v4.app.FragmentActivity
import com.renrovo.divaandroidlib.API
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import com.renrovo.divaandroidlib.models.CustomActionPayload
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.providers.FirebaseEvent
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInBackend

/** Test helper: opens DivaFragment in an activity as a host does, on the stand-in backend's documents. */
object PlayerHarness {
    /** A host listener that keeps what the player tells it. */
    open class Listener : API.DivaListener {
        val analytics = mutableListOf<AnalyticsPayload?>()
        val firebase = mutableListOf<FirebaseEvent?>()
        var exits = 0
        override fun onAnalyticEvent(payload: AnalyticsPayload?) { analytics += payload }
        override fun onCustomActionResponse(payload: CustomActionPayload?) {}
        override fun onEntitlementError(code: Int, message: String?, videoData: VideoDataModel?) {}
        override fun onFirebaseEvent(event: FirebaseEvent?) { firebase += event }
        override fun onExit() { exits++ }
    }

    fun open(backend: StandInBackend, settings: String = "diva/settings.xml", videoId: String = "42",
             user: String? = null, key: String = "test-master-key", listener: API.DivaListener = Listener()): DivaFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = DivaFragment.newInstance(activity.applicationContext, EmbedMode.FULLSCREEN,
                "${backend.baseUrl}/$settings", videoId, user, key, "Settings error", "Network error",
                hashMapOf("Cs1" to backend.baseUrl), bitratePreferences = null, divaListener = listener)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** Base of the player's job tests: the stand-in backend runs for each test. */
    abstract class BackendTest {
        protected lateinit var backend: StandInBackend

        @Before
        fun startBackend() {
            backend = StandInBackend(File("stubs/standin/backend/data")).start()
        }

        @After
        fun stopBackend() = backend.stop()

        /** Lets the main looper's clock run (the player polls on timers) until [condition] holds or 30 s pass (the build machine is shared). */
        protected fun idleUntil(stepMillis: Long = 250, condition: () -> Boolean) {
            val until = System.currentTimeMillis() + 30000
            while (!condition() && System.currentTimeMillis() < until) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis))
            }
        }
    }
}
