package com.renrovo.android.pgatour.utils

import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.renrovo.android.pgatour.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RateMeDialogTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun show(dialog: RateMeDialog): View {
        dialog.show(activity.supportFragmentManager, "rate")
        ShadowLooper.idleMainLooper()
        return dialog.dialog!!.findViewById<View>(R.id.dialog_title).rootView
    }

    @Test
    fun feedbackPromptTakesTextAndSendsWithTheMainButton() {
        var sent = ""
        val dialog = RateMeDialog.getDialog(title = "Tell us more", message = "What can we do better?",
            submitButtonTitle = "Send", abortButtonTitle = "Not now")
        dialog.showInputText(true, "Your feedback")
        dialog.setupListeners(acceptListener = View.OnClickListener { sent = dialog.getMessage() })
        val view = show(dialog)

        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.dialog_input_text).visibility)
        assertEquals("Not now", view.findViewById<Button>(R.id.secondary_btn).text.toString())
        view.findViewById<TextView>(R.id.dialog_input_text).text = "More golf"
        view.findViewById<Button>(R.id.main_btn).performClick()
        assertEquals("More golf", sent)
    }

    @Test
    fun verticalStyleHidesTheInputAndOneButtonHidesTheSecond() {
        val vertical = RateMeDialog.getDialog(title = "Enjoying the app?", message = "")
        vertical.showInputText(true, "ignored")
        vertical.showVerticalStyle(true)
        assertEquals(View.GONE, show(vertical).findViewById<View>(R.id.dialog_input_text).visibility)

        val thanks = RateMeDialog.getDialog(title = "", message = "Thank you", numberOfButtons = 1, submitButtonTitle = "OK")
        val view = show(thanks)
        assertEquals(View.GONE, view.findViewById<View>(R.id.secondary_btn).visibility)
        assertEquals("OK", view.findViewById<Button>(R.id.main_btn).text.toString())
    }
}
