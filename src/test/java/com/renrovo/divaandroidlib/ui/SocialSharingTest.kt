/*
 * Before each test, registers three apps for ACTION_SEND of text/plain with Robolectric's package
 * manager. The test then opens video 22 with the sharing settings and taps the share button. The
 * activity it starts is a chooser: its EXTRA_INTENT holds the first offered app's intent and
 * EXTRA_INITIAL_INTENTS holds the rest. Joined in that order, they give the full list of offered
 * packages, which is compared with the expected sorted list.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job: the share button offers the video's message to the device's sharing apps, less the excluded ones. */
@RunWith(RobolectricTestRunner::class)
class SocialSharingTest : PlayerHarness.BackendTest() {
    @Before
    fun start() {
        // The device has three apps that take shared text.
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        for ((pkg, label) in listOf("com.example.chat" to "Chat", "com.example.mail" to "Mail", "com.example.board" to "Board")) {
            val info = ResolveInfo()
            // The label is set on both the ActivityInfo and the ResolveInfo, so the apps sort as
            // Board, Chat, Mail whichever of the two the sharing code reads.
            info.activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Share"; nonLocalizedLabel = label }
            info.nonLocalizedLabel = label
            // Each call adds one more match for the same intent, so a query for it finds all three
            // apps.
            packageManager.addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), info)
        }
    }

    @Test
    fun theShareChooserOffersTheMessageToAllButTheExcludedApp() {
        val fragment = PlayerHarness.open(backend, "diva/sharing/settings.xml", "22")
        val activity = fragment.activity!!
        val engine = fragment.engine!!
        idleUntil { engine.mediaPlayerService.state == State.PLAYING }

        val share = activity.findViewById<View>(R.id.share_button)
        assertEquals(View.VISIBLE, share.visibility)
        share.performClick()

        // nextStartedActivity takes the chooser from the shadow's queue of activities the share
        // click started.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val first = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.map { it as Intent }
        // Sorted by the apps' names; the mail app is excluded by the settings.
        assertEquals(listOf("com.example.board", "com.example.chat"), (listOf(first) + others).map { it.`package` })
        assertEquals("Watch Round two on the tour", first.getStringExtra(Intent.EXTRA_TEXT))
    }
}
