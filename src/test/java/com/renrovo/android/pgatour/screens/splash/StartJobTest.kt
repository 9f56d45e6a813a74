/*
 * Starts the app from SplashActivity against a local backend whose address goes into the
 * BACKEND_HOST_SETTING system property, then watches which activity the splash starts next. Each
 * test builds its own backend, sometimes overriding one config endpoint. @After closes the
 * activities, stops the backend if one was made and clears the property, so the next test starts
 * clean. The cases are a normal start to the tabbed home, an unreachable backend with a reload
 * button, and three dialogs (minimum version, black-listed country, empty geolocation) that keep
 * the splash from moving on.
 */
package com.renrovo.android.pgatour.screens.splash

import android.content.Intent
import android.view.View
import com.renrovo.android.pgatour.App
import com.renrovo.android.pgatour.BACKEND_HOST_SETTING
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.MainActivity
import com.renrovo.android.pgatour.activities.SplashActivity
import com.renrovo.android.pgatour.screens.feed.FeedHarness.Companion.dialogTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.backend.CONFIG_PATH
import standin.backend.StandInBackend
import java.io.File
import java.net.ServerSocket

/** The start from the launcher: configuration, menu and home; the backend down; the version and country paths of the splash. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartJobTest {

    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * Stays null until a test calls backend(); stop() then has nothing to stop.
     */
    private var backend: StandInBackend? = null

    /**
     * Port 0 lets the server pick a free port. A fixed port is passed when the app must find the
     * backend at an address it was given earlier.
     */
    private fun backend(port: Int = 0) = StandInBackend(File("stubs/standin/backend/data"), port).also {
        backend = it
        System.setProperty(BACKEND_HOST_SETTING, it.baseUrl)
    }

    @After
    fun stop() {
        StartApp.closeAll()
        backend?.stop()
        System.clearProperty(BACKEND_HOST_SETTING)
    }

    private fun splash(): SplashActivity = StartApp.open(Robolectric.buildActivity(SplashActivity::class.java))

    /**
     * Polling drains the started-activity queue, so activities started before MainActivity are
     * passed over. It returns null when no MainActivity start appears in time, which the dialog
     * tests assert.
     */
    private fun nextMain(seconds: Int = 30): Intent? {
        var next: Intent? = null
        StartApp.waitFor(seconds) {
            next = shadowOf(app).nextStartedActivity
            next?.component?.className == MainActivity::class.java.name
        }
        // Rechecked after the wait because the last value read may be another activity's intent,
        // or null, when time ran out.
        return next?.takeIf { it.component?.className == MainActivity::class.java.name }
    }

    @Test
    fun startOpensHomeWithTheMenuTabs() {
        backend().start()
        val home = StartApp.startToHome(app) as MainActivity
        val texts = StartApp.texts(home.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Home", "Videos", "Schedule")))
        assertEquals(3, home.tabLayout.tabCount)
        home.tabLayout.getTabAt(1)!!.select()
        // A condition that is never true just lets the looper run for the whole period, so the tab
        // selection settles before its position is read.
        StartApp.waitFor(3) { false }
        assertEquals(1, home.tabLayout.selectedTabPosition)
    }

    @Test
    fun backendDownShowsReloadWhichRetries() {
        // Opening and closing a server socket yields a free port number that nothing then listens
        // on, giving the splash a backend address that refuses connections.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty(BACKEND_HOST_SETTING, "http://127.0.0.1:$port")
        val splash = splash()
        val reload = splash.findViewById<View>(com.renrovo.android.pgatour.R.id.reload)
        assertTrue(StartApp.waitFor(30) { reload.visibility == View.VISIBLE })
        assertTrue(StartApp.texts(splash.window.decorView).contains(splash.getString(com.renrovo.android.pgatour.R.string.load_error)))

        // The backend is started on that same port, so the reload click reaches it without the
        // app's configured address changing.
        backend(port).start()
        reload.performClick()
        assertNotNull(nextMain())
    }

    @Test
    fun versionUnderTheMinimumStopsAtTheUpdateDialog() {
        backend().apply {
            // Raises the minimum Android version in the config document by text replacement, from
            // 30600000 to 30700000; the test expects the running build to fall under it, so the
            // splash stops at an update dialog.
            handle(CONFIG_PATH) { _, _ ->
                200 to document("config/config")!!.replace("\"d3:config:app:version:minimum:android\": 30600000", "\"d3:config:app:version:minimum:android\": 30700000")
            }
        }.start()
        val splash = splash()
        assertTrue(StartApp.waitFor(30) { dialogTexts(splash).isNotEmpty() })
        assertTrue(dialogTexts(splash).toString(), dialogTexts(splash).any { "update" in it.lowercase() })
        // Two is enough here because the dialog is already showing; null means the splash never
        // went on to MainActivity.
        assertNull(nextMain(2))
    }

    @Test
    fun blackListedCountryGetsItsDialog() {
        backend().apply {
            // Only the geolocation answer changes: it reports a country code that the splash puts
            // on its black-listed path.
            handle("/config/geolocation") { _, _ -> 200 to """{"geoLocation": {"country": {"isoCode": "KP"}}, "language": "en"}""" }
        }.start()
        val splash = splash()
        assertTrue(StartApp.waitFor(30) { dialogTexts(splash).isNotEmpty() })
        assertTrue(dialogTexts(splash).contains(splash.getString(com.renrovo.android.pgatour.R.string.black_listed_country_message_error)))
        assertNull(nextMain(2))
    }

    @Test
    fun emptyGeolocationAnswerGetsTheErrorDialog() {
        backend().apply {
            // A 200 status with an empty body exercises a parse failure rather than a network
            // failure, and the splash shows its generic error.
            handle("/config/geolocation") { _, _ -> 200 to "" }
        }.start()
        val splash = splash()
        assertTrue(StartApp.waitFor(30) { dialogTexts(splash).isNotEmpty() })
        assertTrue(dialogTexts(splash).contains(splash.getString(com.renrovo.android.pgatour.R.string.generic_message_error)))
        assertNull(nextMain(2))
    }
}
