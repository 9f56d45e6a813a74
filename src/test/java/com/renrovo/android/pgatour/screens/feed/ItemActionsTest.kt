/*
 * Checks how the members feed's items react to who is signed in, on a 360 by 3000 dp screen. One
 * test reads each video's overlay drawable as a guest and then as a basic-plan user. It then
 * follows a refused entitlement through the upgrade dialog to the onboarding screen, which carries
 * the tapped item. The other test taps each link item and compares the intent that was started:
 * its activity class, its FRAGMENT screen name, and its ITEM or URL extras. JUnit builds a new
 * instance for each test, so each test gets its own FeedHarness, which it starts itself and which
 * stop() ends afterwards.
 */
package com.renrovo.android.pgatour.screens.feed

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor
import com.renrovo.android.pgatour.App
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.activities.ModalAppBarActivity
import com.renrovo.android.pgatour.activities.NoAppBarActivity
import com.renrovo.android.pgatour.activities.TranslucentActivity
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.screens.dialog.DialogView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The stand-in's feeds/members: each video's lock follows the user's tier against the item's (a lower tier's tap offers the upgrade), and the account, web, calendar and player links route. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
class ItemActionsTest {

    private val harness = FeedHarness()

    /**
     * Runs after every test, passed or failed, so the harness is stopped even when an assertion
     * throws.
     */
    @After
    fun stop() = harness.stop()

    /**
     * Returns the resource id of each item's play_video_image drawable, in the order of the four
     * fixed titles, so one assertion compares the lock state of all four.
     */
    private fun locks(feed: Activity): List<Int> = listOf("Opening tee shots", "Champions dinner", "Masters recap", "Final round live").map { title ->
        var view = FeedHarness.find(feed.window.decorView, title)
        // Walks up from the title's view until an ancestor holds play_video_image, which is that
        // item's row. A title that is not found fails on the !!, and reaching the window root
        // fails on the cast to View.
        while (view!!.findViewById<View>(R.id.play_video_image) == null) view = view.parent as View
        // createdFromResId is Robolectric's record of the resource a drawable came from, so no
        // bitmap comparison is needed.
        shadowOf(view.findViewById<ImageView>(R.id.play_video_image).drawable).createdFromResId
    }

    @Test
    fun locksFollowTheTierOfTheUserAgainstTheItem() {
        harness.start()
        // As a guest, only the first video plays; the other three show the generic, basic and pro
        // locks.
        assertEquals(listOf(R.drawable.ic_play, R.drawable.ic_lock, R.drawable.ic_lock_basic, R.drawable.ic_lock_pro),
                locks(harness.openFeed("/feeds/members")))

        // ada holds a basic plan
        (harness.app as App).kodein.direct.instance<AuthenticationInteractor>().login("ada@example.com", "fairway-1", false).subscribe({}, { throw it })
        // login only subscribes; the wait polls storage until the session is stored, and the error
        // callback rethrows a failed login.
        assertTrue(StartApp.waitFor(20) { harness.storage.isLoggedIn() })
        // The feed is opened again after sign-in so its locks reflect the basic plan; only the pro
        // item stays locked.
        val feed = harness.openFeed("/feeds/members")
        assertEquals(listOf(R.drawable.ic_play, R.drawable.ic_play, R.drawable.ic_play, R.drawable.ic_lock_pro), locks(feed))

        // her tap on the premium video, which the entitlement service (here without tiers) refuses her plan:
        // not enough, an upgrade offered, and the upgrade opens with the video
        harness.backend.handle("/account/softentitlement") { _, _ -> 403 to """{"code":"UR_20002"}""" }
        // The handler registered just above makes the entitlement call refuse. The click starts no
        // activity, so it returns null, and the dialog is awaited next.
        assertEquals(null, harness.click(feed, "Final round live", 2))
        var upgrade: DialogView? = null
        // The lambda stores the first DialogView it finds in upgrade, so the same result ends the
        // wait and hands out the dialog.
        assertTrue(StartApp.waitFor(30) { feed.supportFragmentManager.fragments.filterIsInstance<DialogView>().firstOrNull()?.also { upgrade = it } != null })
        // performClick runs the button's listener directly, without touch events.
        upgrade!!.dialog!!.findViewById<Button>(R.id.dialog_button).performClick()
        harness.next(30).let {
            assertScreen(it, AppBarActivity::class.java, ScreenName.ONBOARDING)
            // The onboarding intent carries the refused item, so the video is still reachable
            // after the upgrade.
            assertEquals("replay-premium", it?.getParcelableExtra<Item>("ITEM")?.id)
        }
    }

    /**
     * A null intent fails on the first assertion, because its class name reads as null.
     */
    private fun assertScreen(started: Intent?, activity: Class<*>, screen: ScreenName) {
        assertEquals(activity.name, started?.component?.className)
        assertEquals(screen, started?.getSerializableExtra("FRAGMENT"))
    }

    @Test
    fun linksRouteToTheirScreens() {
        // start() returns the harness, which lets openFeed chain on it.
        val feed = harness.start().openFeed("/feeds/members")
        assertScreen(harness.click(feed, "Sign in"), ModalAppBarActivity::class.java, ScreenName.LOGIN)
        harness.click(feed, "Join now").let {
            assertScreen(it, AppBarActivity::class.java, ScreenName.ONBOARDING)
            assertEquals("join", it?.getParcelableExtra<Item>("ITEM")?.id)
        }
        assertScreen(harness.click(feed, "My account"), NoAppBarActivity::class.java, ScreenName.PROFILE)
        harness.click(feed, "Season calendar").let {
            assertScreen(it, TranslucentActivity::class.java, ScreenName.CALENDAR)
            // The expected URL is built from the backend's base URL, so the check follows whatever
            // address the backend was started on.
            assertEquals(harness.backend.baseUrl + "/feeds/calendar", it?.getStringExtra("URL"))
        }
        // the web page opens once the menu has closed
        harness.click(feed, "Course guide")
        // Advances the main looper's clock by a second so delayed posts run; before that, the web
        // screen's start is still queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        harness.next(1).let {
            assertScreen(it, AppBarActivity::class.java, ScreenName.WEB)
            assertEquals(harness.backend.baseUrl + "/pages/course-guide", it?.getStringExtra("URL"))
        }
        // a guest's premium video: the entitlement check asks for a sign-in, which keeps the video to play after
        harness.click(feed, "Final round live").let {
            // Unlike the signed-in case, a guest's click starts the login screen at once, with the
            // video in ITEM.
            assertScreen(it, ModalAppBarActivity::class.java, ScreenName.LOGIN)
            assertEquals("replay-premium", it?.getParcelableExtra<Item>("ITEM")?.id)
        }
    }
}
