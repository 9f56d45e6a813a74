package com.renrovo.android.pgatour.screens.feed

import android.content.Intent
import android.net.Uri
import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor
import com.renrovo.android.ottframework.core.player.DivaPlayerConfiguration
import com.renrovo.android.ottframework.ui.base.activities.DivaActivity
import com.renrovo.android.pgatour.App
import com.renrovo.android.pgatour.BACKEND_HOST_SETTING
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.MainActivity
import com.renrovo.android.pgatour.activities.ModalAppBarActivity
import com.renrovo.android.pgatour.activities.SplashActivity
import com.renrovo.android.pgatour.core.storage.PgaItemAppStorage
import com.renrovo.android.pgatour.screens.ScreenName
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A deep-linked video (feeds/slug/masters-recap) on the next feed load: a guest is asked to sign in and the video waits; signed in, it plays. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkPlayTest {

    private val harness = FeedHarness()
    private val kodein get() = (harness.app as App).kodein

    @After
    fun stop() = harness.stop()

    /** The next screen started of [activity]'s class. */
    private fun nextOf(activity: Class<*>): Intent? {
        var found: Intent? = null
        StartApp.waitFor(20) { shadowOf(harness.app).nextStartedActivity?.takeIf { it.component?.className == activity.name }?.also { found = it } != null }
        return found
    }

    @Test
    fun deepLinkedVideoPlaysOnTheNextFeedLoad() {
        harness.storage.clear()
        harness.backend.start()
        System.setProperty(BACKEND_HOST_SETTING, harness.backend.baseUrl)
        StartApp.open(Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/videos/masters-recap"))))
        val home = Robolectric.buildActivity(MainActivity::class.java, nextOf(MainActivity::class.java)).also { StartApp.opened += it }.setup()
        assertEquals(ScreenName.LOGIN, nextOf(ModalAppBarActivity::class.java)?.getSerializableExtra("FRAGMENT"))
        // the login screen covers the home screen, which Android pauses (Robolectric does not): its feeds stop listening
        home.pause()
        val stored = kodein.direct.instance<PgaItemAppStorage>()
        assertTrue(stored.isVideoItemToPlayOnFeedLoadSet())

        // ada (basic plan, entitled to the video) signs in; the next feed load opens the player
        var signedIn = false
        kodein.direct.instance<AuthenticationInteractor>().login("ada@example.com", "fairway-1", false).subscribe({ signedIn = true }, { throw it })
        assertTrue(StartApp.waitFor(20) { signedIn })
        harness.openFeed("/feeds/home")
        val player = nextOf(DivaActivity::class.java)!!
        assertEquals("v-masters-recap", player.getParcelableExtra<DivaPlayerConfiguration>("KEY_DIVA_CONFIGURATION")?.videoId)
        assertFalse(stored.isVideoItemToPlayOnFeedLoadSet())
    }
}
