/*
 * Builds a rating or confirmation dialog whose title, body, button labels, text sizes and button
 * count travel in the arguments Bundle filled by getDialog, while listeners, input mode and
 * vertical style are plain fields set through the setter methods. onCreateDialog inflates the
 * layout, fills in the texts, rewires the ConstraintLayout constraints for one of three
 * arrangements, and then calls buildButtons to label and wire the buttons. The setters take effect
 * only if called before the dialog is created, because onCreateDialog reads those fields once.
 */
package com.renrovo.android.pgatour.utils

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TextInputEditText
import android.support.v4.app.DialogFragment
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.renrovo.android.pgatour.R

class RateMeDialog : DialogFragment() {

    private var placeholderText = ""
    private var isInputText = false
    private var isVerticalStyle = false

    /**
     * Assigned only in onCreateDialog, so calling getMessage before the dialog is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialogView : ConstraintLayout
    /**
     * Stays null until setupListeners runs, in which case the buttons get no click handler.
     */
    private var cancelListener: View.OnClickListener? = null
    private var acceptListener: View.OnClickListener? = null

    companion object {
        const val TITLE_TEXT = "titleText"
        const val BODY_TEXT = "bodyText"
        const val CANCEL_TEXT = "btnCancelText"
        const val ACCEPT_TEXT = "btnAcceptText"
        const val TITLE_SIZE = "titleSize"
        const val BODY_SIZE = "bodySize"
        const val NUMBER_OF_BUTTONS = "numberOfButtons"

        /**
         * Only values written into the Bundle here are read back by onCreateDialog. The sizes are
         * applied later as dip, so the defaults mean 17dip for the title and 14dip for the body.
         */
        fun getDialog(
            title: String,
            titleSize: Float = 17f,
            message: String,
            bodyTextSize: Float = 14f,
            numberOfButtons: Int = 2,
            submitButtonTitle: String = "ACCEPT",
            abortButtonTitle: String = "CANCEL"
        ): RateMeDialog {
            val args = Bundle()
            args.putString(TITLE_TEXT, title)
            args.putString(BODY_TEXT, message)
            args.putString(CANCEL_TEXT, abortButtonTitle)
            args.putString(ACCEPT_TEXT, submitButtonTitle)
            args.putFloat(BODY_SIZE, bodyTextSize)
            args.putFloat(TITLE_SIZE, titleSize)
            args.putInt(NUMBER_OF_BUTTONS, numberOfButtons)
            val dialog = RateMeDialog()
            dialog.arguments = args
            return dialog
        }

    }

    /**
     * With buttons greater than 1, the secondary button gets the cancel label and listener.
     * Otherwise, for example with numberOfButtons = 1, it becomes GONE and the main button gets a
     * 28 px bottom margin, since LayoutParams margins are in pixels.
     */
    @SuppressLint("ResourceType")
    private fun buildButtons(dialogLayout: View, buttons: Int) {
        if(buttons > 1) {
            dialogLayout.findViewById<Button>(R.id.secondary_btn).text = arguments!!.getString(CANCEL_TEXT)
            dialogLayout.findViewById<Button>(R.id.secondary_btn).setOnClickListener(cancelListener)
        } else {
            dialogLayout.findViewById<Button>(R.id.secondary_btn).visibility = Button.GONE
            val params = dialogLayout.findViewById<Button>(R.id.main_btn).layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = 28
        }

        dialogLayout.findViewById<Button>(R.id.main_btn).text = arguments!!.getString(ACCEPT_TEXT)
        dialogLayout.findViewById<Button>(R.id.main_btn).setOnClickListener(acceptListener)
    }

    /**
     * Returns the typed text whether or not the input field was shown, so the result is only
     * meaningful after showInputText(true, ...).
     */
    fun getMessage() : String {
        return dialogView.findViewById<TextInputEditText>(R.id.dialog_input_text).text.toString()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogView = activity!!.layoutInflater.inflate(R.layout.rate_me_dialog, null) as ConstraintLayout

        // getInt returns 0 when the key is absent, which buildButtons treats like a single-button
        // dialog.
        val buttons = arguments!!.getInt(NUMBER_OF_BUTTONS)

        dialogView.findViewById<TextView>(R.id.dialog_body).text = arguments!!.getString(BODY_TEXT)
        dialogView.findViewById<TextView>(R.id.dialog_title).text = arguments!!.getString(TITLE_TEXT)
        dialogView.findViewById<TextView>(R.id.dialog_body).setTextSize(TypedValue.COMPLEX_UNIT_DIP, arguments!!.getFloat(BODY_SIZE))
        dialogView.findViewById<TextView>(R.id.dialog_title).setTextSize(TypedValue.COMPLEX_UNIT_DIP, arguments!!.getFloat(TITLE_SIZE))

        // Vertical style is checked first and hides the input field, so it wins even when
        // showInputText(true, ...) was also called.
        when {
            isVerticalStyle -> {
                dialogView.findViewById<TextInputEditText>(R.id.dialog_input_text).visibility = EditText.GONE
                // Stacks the main button under the body and above the secondary button, pinning
                // its start and end to the body's edges.
                with (dialogView.findViewById<Button>(R.id.main_btn).layoutParams as ConstraintLayout.LayoutParams) {
                    topToBottom = dialogView.findViewById<TextView>(R.id.dialog_body).id
                    bottomToTop =  dialogView.findViewById<Button>(R.id.secondary_btn).id
                    endToEnd = dialogView.findViewById<TextView>(R.id.dialog_body).id
                    startToStart = dialogView.findViewById<TextView>(R.id.dialog_body).id
                }
                with (dialogView.findViewById<Button>(R.id.secondary_btn).layoutParams as ConstraintLayout.LayoutParams) {
                    topToBottom = dialogView.findViewById<Button>(R.id.main_btn).id
                    // Clears the end-to-start constraint so the secondary button is held only by
                    // the body's start and end edges and sits under the main button.
                    endToStart = ConstraintLayout.LayoutParams.UNSET
                    endToEnd = dialogView.findViewById<TextView>(R.id.dialog_body).id
                    startToStart = dialogView.findViewById<TextView>(R.id.dialog_body).id
                    // Raw pixels, not dip.
                    topMargin = 20
                }
            }
            // Without input, both buttons hang directly below the body text.
            !isInputText -> {
                dialogView.findViewById<TextInputEditText>(R.id.dialog_input_text).visibility = EditText.GONE
                (dialogView.findViewById<Button>(R.id.main_btn).layoutParams as ConstraintLayout.LayoutParams).topToBottom = dialogView.findViewById<TextView>(R.id.dialog_body).id
                (dialogView.findViewById<Button>(R.id.secondary_btn).layoutParams as ConstraintLayout.LayoutParams).topToBottom = dialogView.findViewById<TextView>(R.id.dialog_body).id
            }
            else -> {
                // The input field shows placeholderText as its hint, and both buttons are placed
                // below it.
                dialogView.findViewById<TextInputEditText>(R.id.dialog_input_text).visibility = TextInputEditText.VISIBLE
                dialogView.findViewById<TextInputEditText>(R.id.dialog_input_text).hint = placeholderText
                (dialogView.findViewById<Button>(R.id.main_btn).layoutParams as ConstraintLayout.LayoutParams).topToBottom = dialogView.findViewById<TextInputEditText>(R.id.dialog_input_text).id
                (dialogView.findViewById<Button>(R.id.secondary_btn).layoutParams as ConstraintLayout.LayoutParams).topToBottom = dialogView.findViewById<TextInputEditText>(R.id.dialog_input_text).id
            }
        }

        // Runs after the constraint setup so the single-button margin change applies to the final
        // layout params.
        buildButtons(dialogView, buttons)

        val builder = AlertDialog.Builder(activity)
        return builder.setView(dialogView).create().apply {
            // Touches outside do not dismiss the dialog. Back-press cancelling keeps the Dialog
            // default.
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * The defaults are no-op listeners. These buttons belong to a custom view rather than the
     * AlertDialog's own buttons, so a click does not dismiss the dialog unless the listener does
     * it.
     */
    fun setupListeners(cancelListener : View.OnClickListener = View.OnClickListener {  }, acceptListener : View.OnClickListener = View.OnClickListener {  }) {
        this.acceptListener = acceptListener
        this.cancelListener = cancelListener
    }

    /**
     * Must be called before the dialog is shown. The hint is only used when the input branch is
     * taken.
     */
    fun showInputText(showInputText: Boolean, placeholderText: String) {
        isInputText = showInputText
        this.placeholderText = placeholderText
    }

    /**
     * Must be called before the dialog is shown. true overrides the input mode.
     */
    fun showVerticalStyle(isVertical : Boolean) {
        isVerticalStyle = isVertical
    }
}
