package com.renrovo.android.pgatour.screens

import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.pgatour.App
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.MainActivity
import com.renrovo.android.pgatour.activities.TestRatePopUpActivity
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.renrovo.android.pgatour.screens.feed.FeedHarness
import com.renrovo.android.pgatour.utils.RateMeDialog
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
import org.robolectric.shadows.ShadowDialog

/** The menu's debug button (hidden in this release build): the rate pop-up test screen, and the environment picker. */
@RunWith(RobolectricTestRunner::class)
class DebugToolsTest {

    private val harness = FeedHarness()
    /**
     * The getter reads the app's container on each access, so it always uses the harness's current
     * app.
     */
    private val kodein get() = (harness.app as App).kodein

    /**
     * The harness stop closes the activities, clears storage and the backend host property, and
     * stops the backend.
     */
    @After
    fun stop() = harness.stop()

    /** The menu's debug button: the choice between the rate pop-up test and the environments. */
    private fun debugChoice(home: MainActivity): View {
        // single() fails unless exactly one MenuView fragment is attached.
        val menu = home.supportFragmentManager.fragments.filterIsInstance<MenuView>().single()
        menu.view!!.findViewById<Button>(R.id.btnEnvironment).performClick()
        // The dialog appears asynchronously under the activity's localClassName tag, so the test
        // polls for it before reading it.
        StartApp.waitFor(20) { (home.supportFragmentManager.findFragmentByTag(home.localClassName) as? RateMeDialog)?.dialog?.isShowing == true }
        val choice = home.supportFragmentManager.findFragmentByTag(home.localClassName) as RateMeDialog
        // rootView gives the dialog's whole view tree, where both choice buttons are found.
        return choice.dialog!!.findViewById<View>(R.id.main_btn)!!.rootView
    }

    @Test
    fun ratePopUpTestScreenAndEnvironmentPicker() {
        harness.start()
        val home = StartApp.startToHome(harness.app) as MainActivity

        debugChoice(home).findViewById<Button>(R.id.main_btn).performClick()
        // The test screen is built from the intent the click started within two seconds.
        val test = Robolectric.buildActivity(TestRatePopUpActivity::class.java, harness.next(2)).setup().get()
        // harness.start cleared storage, so the counter shows 0.
        assertEquals("0", test.findViewById<TextView>(R.id.videos_text_value).text.toString())
        // Three presses raise the counter to 3.
        repeat(3) { test.findViewById<Button>(R.id.videos_value_plus).performClick() }
        // launch: the edited values are kept, and the controller finds the pop-up disabled in the configuration
        val launch = test.findViewById<Button>(R.id.btn_launch_pop_up)
        launch.performClick()
        // The edited counter is read back from the storage the app's container holds.
        assertEquals(3, kodein.direct.instance<PgaAppStorage>().videosView)
        // No dialog fragment under the screen's tag means the pop-up stayed hidden.
        assertEquals(null, test.supportFragmentManager.findFragmentByTag(test.localClassName))
        // "show always": the pop-up shows whatever its conditions
        test.findViewById<View>(R.id.show_always_value).performClick()
        launch.performClick()
        StartApp.waitFor(20) { (test.supportFragmentManager.findFragmentByTag(test.localClassName) as? RateMeDialog)?.dialog?.isShowing == true }
        val popUp = test.supportFragmentManager.findFragmentByTag(test.localClassName) as RateMeDialog
        assertTrue(popUp.dialog!!.isShowing)
        assertEquals(listOf("Do you enjoy the app?", "Yes", "Not really"), StartApp.texts(popUp.dialog!!.window!!.decorView))

        // the environment picker stores the choice and schedules the restart (left pending here: it ends the process)
        debugChoice(home).findViewById<Button>(R.id.secondary_btn).performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // The picker lists two environments, with the first checked.
        assertEquals(listOf("production", "staging"), (0 until picker.listView.count).map { picker.listView.getItemAtPosition(it) })
        assertEquals(0, picker.listView.checkedItemPosition)
        // This selects position 1, which is "staging".
        picker.listView.performItemClick(null, 1, 1)
        assertEquals("staging", kodein.direct.instance<AppStorage>().getEnvironment("production"))
        // A task is still queued on the main looper, and the test never runs it.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle)
    }
}
