/*
 * Builds one DialogView fragment per request: the companion's factories set the private fields
 * before showing, and onCreateViewFragment turns them into text, labels and listeners. A bundle's
 * CONTENT and TITLE, read when the view is created, override the resources set in code. Both
 * buttons dismiss first, and only the main one then runs the stored callback.
 */
package com.renrovo.android.pgatour.screens.dialog

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.renrovo.android.ottframework.core.interactors.MarketInteractor
import com.renrovo.android.ottframework.ui.base.dialogs.view.BaseDialogView
import com.renrovo.android.pgatour.R
import org.kodein.di.generic.instance

/**
 * The app's message dialog: a message, a main button and, for choices, a second button that
 * only closes it. Its callbacks live in the instance, so they do not survive a re-creation.
 */
class DialogView : BaseDialogView() {

    override val contentLayoutID: Int = R.layout.fragment_dialog

    private val marketInteractor: MarketInteractor by instance()

    /**
     * A literal message wins over messageRes when both are set.
     */
    private var message: CharSequence? = null
    @StringRes private var messageRes: Int = 0
    /**
     * Defaults to the OK label, which the currency-mismatch dialog keeps because it sets no
     * button.
     */
    @StringRes private var buttonRes: Int = R.string.okMessage
    /**
     * Zero means there is no second button: it is hidden and gets no label.
     */
    @StringRes private var secondButtonRes: Int = 0
    private var onButton: (() -> Unit)? = null

    override fun initPresenter() = DialogPresenter(this)

    override fun onCreateViewFragment(view: View): View {
        arguments?.let {
            if (it.containsKey(CONTENT)) messageRes = it.getInt(CONTENT)
            if (it.containsKey(TITLE)) buttonRes = it.getInt(TITLE)
        }
        view.findViewById<TextView>(R.id.dialog_message).apply {
            text = message ?: translator.apply(messageRes)
            // Spans of a message dialog open their links.
            movementMethod = LinkMovementMethod.getInstance()
        }
        view.findViewById<Button>(R.id.dialog_button).apply {
            text = translator.apply(buttonRes)
            // Dismissing before the callback means the callback, such as openStore for the update
            // dialogs, runs while the dialog is already closing.
            setOnClickListener {
                dismiss()
                onButton?.invoke()
            }
        }
        view.findViewById<Button>(R.id.dialog_second_button).apply {
            visibility = if (secondButtonRes == 0) View.GONE else View.VISIBLE
            if (secondButtonRes != 0) text = translator.apply(secondButtonRes)
            // The listener is set even when the button is hidden, and it only closes, so the
            // second button never triggers onButton.
            setOnClickListener { dismiss() }
        }
        return view
    }

    /**
     * Does nothing once the fragment is detached, since activity is then null.
     */
    private fun openStore() {
        activity?.let { marketInteractor.openAppPage(it) }
    }

    companion object {
        /**
         * Both keys hold string resource ids, read with getInt, not literal text.
         */
        const val TITLE = "TITLE"
        const val CONTENT = "CONTENT"
        private const val TAG = "dialog_view"

        @JvmStatic
        fun getInstance(@StringRes msgRes: Int, @StringRes btnRes: Int, listener: View.OnClickListener) = DialogView().apply {
            messageRes = msgRes
            buttonRes = btnRes
            // The listener gets the fragment's view as it is when the button is clicked, not when
            // the dialog is built.
            onButton = { listener.onClick(view) }
        }

        /** TITLE holds the button's text and CONTENT the message. */
        @JvmStatic
        fun getInstance(bundle: Bundle) = DialogView().apply { arguments = bundle }

        fun showOptionalUpdateDialog(fragment: Fragment) {
            show(fragment, DialogView().apply {
                messageRes = R.string.dialog_message_optional_update
                buttonRes = R.string.dialog_button_update
                secondButtonRes = R.string.dialog_button_later
                onButton = { openStore() }
            })
        }

        /** Not cancelable, and its only button opens the store. */
        fun showMandatoryUpdateDialog(fragment: Fragment) {
            show(fragment, DialogView().apply {
                messageRes = R.string.dialog_message_mandatory_update
                buttonRes = R.string.dialog_button_update
                onButton = { openStore() }
                isCancelable = false
            })
        }

        /**
         * Uses the default OK button with no callback, so pressing it only closes the dialog.
         */
        fun showMessageDialog(fragment: Fragment, message: CharSequence) {
            show(fragment, DialogView().apply { this.message = message })
        }

        /**
         * onUpgrade runs only from the main button, and Cancel closes the dialog without it.
         */
        fun showUpgradeSubscriptionDialog(fragment: Fragment, onUpgrade: Runnable) {
            show(fragment, DialogView().apply {
                messageRes = R.string.dialog_message_upgrade_subscription
                buttonRes = R.string.dialog_button_upgrade
                secondButtonRes = R.string.dialog_privacy_btn_cancel
                onButton = { onUpgrade.run() }
            })
        }

        /**
         * Keeps the default OK label, and onClose runs when it is pressed, since the dialog cannot
         * be cancelled.
         */
        fun showSubscriptionsCurrencyMismatch(fragment: Fragment, onClose: Runnable) {
            show(fragment, DialogView().apply {
                messageRes = R.string.dialog_message_currency_mismatch
                onButton = { onClose.run() }
                isCancelable = false
            })
        }

        private fun show(fragment: Fragment, dialog: DialogView) {
            // When the fragment has no fragment manager, the dialog is not shown and its callback
            // never runs.
            fragment.fragmentManager?.let { dialog.show(it, TAG) }
        }
    }
}
