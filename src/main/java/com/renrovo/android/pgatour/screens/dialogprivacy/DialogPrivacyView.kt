/*
 * Shows a privacy consent dialog with three checkboxes whose labels carry tappable links, and
 * reports the user's choice to a listener. The dialog window is sized from the injected
 * DeviceInfoProvider, and onCreateViewFragment fills in the texts through the translator and
 * spanner. Link taps go through the presenter created in initPresenter, so that presenter has to
 * exist before any link is clicked. OK stays disabled until the tour-privacy box is checked. OK
 * and Cancel both dismiss the dialog and then call the optional OnDialogPrivacyDismiss.
 */
package com.renrovo.android.pgatour.screens.dialogprivacy

import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import android.app.Dialog

import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.ui.base.dialogs.presenter.BaseDialogPresenter
import com.renrovo.android.ottframework.ui.base.dialogs.view.BaseDialogView
import com.renrovo.android.pgatour.R

import org.kodein.di.TT
import org.kodein.di.Instance
import timber.log.Timber

class DialogPrivacyView : BaseDialogView() {

    companion object {
        /**
         * Builds the dialog with the given arguments but no listener, so OK and Cancel only
         * dismiss it.
         */
        fun getInstance(data: Bundle): DialogPrivacyView {
            val fragment = DialogPrivacyView()
            fragment.arguments = data
            return fragment
        }

        /**
         * Builds the dialog with a listener that gets the confirm or cancel result after the
         * dialog is dismissed.
         */
        fun getInstance(dialogPrivacyCallback: OnDialogPrivacyDismiss): DialogPrivacyView {
            val fragment = DialogPrivacyView()
            fragment.dialogPrivacyCallback = dialogPrivacyCallback
            return fragment
        }
    }

    override val contentLayoutID = com.renrovo.android.pgatour.R.layout.fragment_dialog_privacy

    // Lazily injected DeviceInfoProvider
    private val deviceInfoProviderDelegate = Instance(TT(DeviceInfoProviderType()), null)
            .provideDelegate(this, DialogPrivacyView::deviceInfoProvider)

    /**
     * Resolved on first read through the Kodein delegate, which uses DeviceInfoProviderType to
     * keep the generic type.
     */
    val deviceInfoProvider: DeviceInfoProvider
        get() = deviceInfoProviderDelegate.value

    private lateinit var dialogPresenter : DialogPrivacyPresenter // permette di accedere a tutte le risorse del presenter

    /**
     * Keeps the created presenter so the link spans built in spanner can call openLink on it; the
     * lateinit field must be set before a link is tapped.
     */
    override fun initPresenter()  : BaseDialogPresenter<*, *>{
        dialogPresenter = DialogPrivacyPresenter(this)
        return dialogPresenter
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layout = RelativeLayout(activity)
        // Phones get a full-screen root layout, while other devices size the root to its content.
        val layout_parameters = RelativeLayout.LayoutParams(if (deviceInfoProvider.isPhone) RelativeLayout.LayoutParams.MATCH_PARENT else RelativeLayout.LayoutParams.WRAP_CONTENT, if (deviceInfoProvider.isPhone)  RelativeLayout.LayoutParams.MATCH_PARENT else RelativeLayout.LayoutParams.WRAP_CONTENT)
        layout.layoutParams = layout_parameters

        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layout)
        // Applies the same phone or other-device size choice to the dialog window itself.
        dialog.window!!.setLayout(if (deviceInfoProvider.isPhone) RelativeLayout.LayoutParams.MATCH_PARENT else RelativeLayout.LayoutParams.WRAP_CONTENT, if (deviceInfoProvider.isPhone)  RelativeLayout.LayoutParams.MATCH_PARENT else RelativeLayout.LayoutParams.WRAP_CONTENT)
        // Sets FLAG_ALT_FOCUSABLE_IM on the window, which changes how the window works with the
        // soft keyboard.
        dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        val bounds = Rect()
        activity?.window?.decorView?.getWindowVisibleDisplayFrame(bounds)

        // Widens the content to the full width of the activity's visible display frame. If the
        // activity or its window is missing, the bounds stay empty and the minimum width is 0.
        view?.minimumWidth = (bounds.width()*1f).toInt()

        return view
    }

    /**
     * Optional, and every use goes through ?.let, so a null listener is skipped.
     */
    private var dialogPrivacyCallback: OnDialogPrivacyDismiss? = null

    override fun onCreateViewFragment(view: View) : View {

        val content : TextView = view.findViewById(R.id.content)
        val chkGolfTv : CheckBox = view.findViewById(R.id.chk_golftv)
        val labelGolfTv : TextView = view.findViewById(R.id.label_golftv)
        val chkPgaTour : CheckBox = view.findViewById(R.id.chk_pgatour)
        val labelPgaTour : TextView = view.findViewById(R.id.label_pgatour)
        val chkTourPrivacy : CheckBox = view.findViewById(R.id.chk_tourprivacy)
        val labelTourPrivacy : TextView = view.findViewById(R.id.label_tourprivacy)
        val buttonOk : Button = view.findViewById(R.id.button_ok)
        val buttonCancel : Button = view.findViewById(R.id.button_cancel)

        // Each text is translated first and then passed to spanner, so {label:link} tags in the
        // translated string become tappable labels.
        content.text = spanner(translator.apply(getString(R.string.dialog_privacy_content)))
        labelGolfTv.text = spanner(translator.apply(getString(R.string.dialog_privacy_chk_golftv)))
        labelPgaTour.text = spanner(translator.apply(getString(R.string.dialog_privacy_chk_pga)))
        labelTourPrivacy.text = spanner(translator.apply(getString(R.string.dialog_privacy_chk_tou)))

        // The TextViews need LinkMovementMethod to deliver touches to their ClickableSpans.
        content.movementMethod = LinkMovementMethod.getInstance()
        labelGolfTv.movementMethod = LinkMovementMethod.getInstance()
        labelPgaTour.movementMethod = LinkMovementMethod.getInstance()
        labelTourPrivacy.movementMethod = LinkMovementMethod.getInstance()

        // Confirming needs the tour-privacy box, so OK starts disabled and follows that box,
        // turning off again if it is unchecked.
        buttonOk.isEnabled = false

        chkTourPrivacy.setOnCheckedChangeListener {checkBox, isChecked ->
            buttonOk.isEnabled = isChecked
        }

        buttonOk.text = translator.apply(getString(R.string.ok))

        buttonOk.setOnClickListener{
            val golftv = chkGolfTv.isChecked
            val pgatour = chkPgaTour.isChecked
            val touprivacy = chkTourPrivacy.isChecked
            // The checkbox states are read first, then the dialog is dismissed before the listener
            // runs.
            this@DialogPrivacyView.dialog.dismiss()
            dialogPrivacyCallback?.let{
                it.onConfirm(DialogPrivacyDismissArgs(touprivacy, touprivacy, pgatour, golftv))
            }
        }
        buttonCancel.text = translator.apply(getString(R.string.dialog_privacy_btn_cancel))
        buttonCancel.setOnClickListener{
            this@DialogPrivacyView.dialog.dismiss()
            dialogPrivacyCallback?.let{
                it.onCancel()
            }
        }

        return view
    }

    // Replaces each {label:link} tag with the translated label and makes it open the translated link
    private fun spanner(templateText : String) : SpannableStringBuilder{
        // Starts from the whole template and edits it in place, one tag at a time.
        val builder = SpannableStringBuilder()
        builder.append(templateText)

        // Matches {label:link} where both parts are letters and hyphens. For example,
        // {terms:terms-url} gives the groups terms and terms-url, which are translated as [terms]
        // and [terms-url]. Matches come from the original template, not from the edited builder.
        val p = Regex("\\{([a-zA-Z\\-]+):([a-zA-Z\\-]+)?}", RegexOption.IGNORE_CASE).findAll(templateText)
        for(m in p) {
            if (m.groups.any() && m.groups.count() >= 3) {
                val tag = m.groups[0]!!
                val labelToTranslate = m.groups[1]!!
                // A tag with no link part, such as {terms:}, is skipped and stays in the text
                // unchanged.
                val linkToTranslate = m.groups[2] ?: continue
                val label = translator.apply("[${labelToTranslate.value}]")
                val link = translator.apply("[${linkToTranslate.value}]")
                // indexOf finds the first remaining copy of the tag text, so identical tags are
                // replaced one per match, in order.
                builder.replace(builder.indexOf(tag.value), builder.indexOf(tag.value) + tag.value.length, label)
                // The span covers the first occurrence of the translated label anywhere in the
                // builder.
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(view: View) {
                        Timber.d("Span Clicked -> " + link)
                        dialogPresenter.openLink(link)
                    }
                    // Keeps the default link colouring but removes the underline.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                }, builder.indexOf(label), builder.indexOf(label) + label.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        return builder
    }
}
