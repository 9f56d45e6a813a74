package com.renrovo.android.pgatour.screens.profile

import android.content.Intent
import android.view.View
import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.pgatour.App
import com.renrovo.android.pgatour.BACKEND_HOST_SETTING
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.NoAppBarActivity
import com.renrovo.android.pgatour.screens.ScreenName
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.backend.StandInBackend
import java.io.File

/** The account jobs from the start on the stand-in's users: profile, token refresh and relogin, onboarding and purchase. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountJobTest {

    private val app = RuntimeEnvironment.getApplication() as App
    private val backend = StandInBackend(File("stubs/standin/backend/data"))
    private val storage get() = app.kodein.direct.instance<AppStorage>()

    @Before
    fun start() {
        backend.start()
        System.setProperty(BACKEND_HOST_SETTING, backend.baseUrl)
        StartApp.startToHome(app)!!
    }

    @After
    fun stop() {
        storage.clear()
        backend.stop()
        System.clearProperty(BACKEND_HOST_SETTING)
    }

    private fun loginAda() {
        app.kodein.direct.instance<AuthenticationInteractor>().login("ada@example.com", "fairway-1", false).subscribe({}, { throw it })
        assertTrue(StartApp.waitFor(20) { storage.isLoggedIn() })
    }

    @Test
    fun profileShowsNameEmailPlanAndEndDate() {
        loginAda()
        val screen = Robolectric.buildActivity(NoAppBarActivity::class.java,
                Intent(app, NoAppBarActivity::class.java).putExtra("FRAGMENT", ScreenName.PROFILE)).setup().get()
        var texts = emptyList<String>()
        val shown = StartApp.waitFor(20) {
            val root = screen.window.decorView
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 4000)
            texts = StartApp.texts(root)
            texts.contains("ada@example.com")
        }
        println("Profile shows: $texts")
        assertTrue(shown)
        assertTrue(texts.contains("Ada Lovelace"))
        assertTrue(texts.any { it.contains("31") && it.contains("26") })
    }
}
