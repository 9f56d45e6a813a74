package com.renrovo.android.pgatour.screens.partners

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.renrovo.android.pgatour.BACKEND_HOST_SETTING
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.activities.SplashActivity
import com.renrovo.android.pgatour.screens.ScreenName
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInBackend
import java.io.File

/** The principal partners screen lists the stand-in's partners; a click opens the partner's page. */
@RunWith(RobolectricTestRunner::class)
class PrinciplePartnersTest {

    private val backend = StandInBackend(File("stubs/standin/backend/data")).start()

    @After
    fun stop() {
        System.clearProperty(BACKEND_HOST_SETTING)
        backend.stop()
    }

    @Test
    fun partnersAreListedAndOpenTheirPage() {
        System.setProperty(BACKEND_HOST_SETTING, backend.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        // the splash loads and keeps the configuration, then asks for the home screen
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        StartApp.waitFor(30) { shadowOf(app).nextStartedActivity?.component?.className == StartApp.MAIN }

        val intent = Intent(app, AppBarActivity::class.java).putExtra("FRAGMENT", ScreenName.PRINCLIPLE_PARTNERS)
        val screen = Robolectric.buildActivity(AppBarActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.principle_partners_recycler_view)
        StartApp.waitFor(20) { list.childCount == 2 }
        assertEquals(2, list.childCount)

        list.getChildAt(1).findViewById<ImageView>(R.id.iv_principle_partners_logo).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://partner-two.example/", opened.dataString)
    }
}
