/*
 * A login screen fragment that collects an email and a password, switches between a sign-in panel
 * and a password-recovery panel, and passes every user action to LoginPresenter. Click handlers
 * read the text fields and forward them, together with the fragment arguments, to the presenter.
 * Reactive streams over both fields enable the login and recover buttons only while the
 * presenter's validation passes. Each panel switch hides the title at once, then relabels and
 * shows or hides widgets through translator 500 ms later. Panic mode, reported by the presenter,
 * hides the action buttons, and public methods show the privacy-consent and reset-result dialogs.
 */
package com.renrovo.android.pgatour.screens.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import butterknife.BindView
import com.afollestad.materialdialogs.MaterialDialog
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.pgatour.BuildConfig
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.screens.dialog.DialogView
import com.renrovo.android.pgatour.screens.dialogprivacy.DialogPrivacyDismissArgs
import com.renrovo.android.pgatour.screens.dialogprivacy.DialogPrivacyView
import com.renrovo.android.pgatour.screens.dialogprivacy.OnDialogPrivacyDismiss
import com.renrovo.android.pgatour.utils.createTransparentDialog
import com.renrovo.android.pgatour.utils.showCustomDialog
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Binds the view to its presenter and router types through BaseView; the presenter is built in
 * initPresenter.
 */
class LoginView : BaseView<LoginView, LoginPresenter, LoginRouter>() {

    //UI Elements
    @BindView(R.id.et_email) lateinit var emailEditText: EditText
    @BindView(R.id.et_password) lateinit var passwordEditText: EditText
    @BindView(R.id.btn_login) lateinit var loginBtn: Button
    @BindView(R.id.btn_password_show) lateinit var showHidePasswordBtn: ImageButton
    @BindView(R.id.btn_register) lateinit var registerBtn: Button
    @BindView(R.id.title) lateinit var title: TextView
    @BindView(R.id.description) lateinit var description: TextView
    @BindView(R.id.sub_description) lateinit var subDescription: TextView
    /**
     * A text link that only switches to the recovery panel; recoverBtn below is the button that
     * actually submits the recovery request.
     */
    @BindView(R.id.btn_recover_password) lateinit var recoverPasswordBtn: TextView
    @BindView(R.id.btn_recover) lateinit var recoverBtn: Button
    @BindView(R.id.btn_back_to_login) lateinit var backToLoginBtn: TextView


    override val contentLayoutID: Int
        get() = R.layout.fragment_login

    /**
     * Field text is passed untrimmed, and arguments holds the optional "ITEM" parcel set by
     * getInstance, or is null.
     */
    private fun onLoginClick() {
        val email = emailEditText.text.toString()
        val password = passwordEditText.text.toString()
        presenter.onLoginClick(email, password, arguments)
    }

    /**
     * Only the email is sent, because the recovery panel hides the password field.
     */
    private fun onRecoverClick() {
        val email = emailEditText.text.toString()
        presenter.onRecoverClick(email, arguments)
    }

    /**
     * The create block runs on subscription and hides the title immediately; the delay then holds
     * completion for 500 ms, and observeOn brings the relabelling back to the main thread. For
     * example, tapping back-to-login makes the title vanish and reappear half a second later with
     * the login text.
     */
    private fun showLoginPanel() {
        val disposable = Completable.create { emitter ->
                    title.visibility = View.INVISIBLE
                    emitter.onComplete()
                }
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    showHidePasswordBtn.visibility = View.VISIBLE
                    title.text = translator.apply( getString(R.string.loginview_subTopTitle) )
                    title.visibility = View.VISIBLE

                    emailEditText.hint = translator.apply( getString(R.string.loginview_subUser) )
                    passwordEditText.hint = translator.apply( getString(R.string.loginview_subPassword) )
                    loginBtn.text = translator.apply( getString(R.string.loginview_subLoginButton) )
                    recoverPasswordBtn.text = translator.apply( getString(R.string.loginview_forgotPassword) )
                    description.text = translator.apply( getString(R.string.loginview_subsubscriptionlabel) )
                    subDescription.text = translator.apply( getString(R.string.loginview_subDescription) )
                    registerBtn.text = translator.apply( getString(R.string.loginview_subSubscriptionButton) )

                    passwordEditText.visibility = View.VISIBLE
                    // Re-checks panic mode on every return from recovery, so the login button
                    // stays hidden as onCreateViewFragment left it.
                    loginBtn.visibility = if (presenter.isInPanicMode()) View.GONE else View.VISIBLE
                    recoverPasswordBtn.visibility = View.VISIBLE
                    description.visibility = View.VISIBLE

                    // Recovery-only controls are removed so the two panels never show both sets of
                    // actions.
                    recoverBtn.visibility = View.GONE
                    backToLoginBtn.visibility = View.GONE
                }

        addDisposable(disposable)
    }

    /**
     * Mirrors showLoginPanel with the same 500 ms title swap. The eye button becomes INVISIBLE and
     * keeps its space, while the password field and login controls become GONE.
     */
    private fun showRecoverPasswordPanel() {
        val disposable = Completable.create { emitter ->
                    title.visibility = View.INVISIBLE
                    emitter.onComplete()
                }
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    showHidePasswordBtn.visibility = View.INVISIBLE
                    title.text = translator.apply( getString(R.string.passwordrecovery_title) )
                    title.visibility = View.VISIBLE

                    recoverBtn.text = translator.apply( getString(R.string.passwordrecovery_submitButton) )
                    backToLoginBtn.text = translator.apply( getString(R.string.passwordrecovery_backToLoginButton) )

                    passwordEditText.visibility = View.GONE
                    loginBtn.visibility = View.GONE
                    recoverPasswordBtn.visibility = View.GONE
                    // The description stays visible, but its text is not changed here, so it keeps
                    // the label the login panel set.
                    description.visibility = View.VISIBLE

                    recoverBtn.visibility = View.VISIBLE
                    backToLoginBtn.visibility = View.VISIBLE
                }

        addDisposable(disposable)
    }

    /**
     * The progress indicator is a transparent dialog built by the shared utility.
     */
    override fun createProgressDialog(): MaterialDialog {
        return createTransparentDialog()
    }

    /**
     * Only a successful onboarding result closes the hosting activity; any other request or result
     * code leaves the screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == LoginRouter.REQCODE_ONBOARDING && resultCode == Activity.RESULT_OK) {
            activity?.finish()
        }
    }

    /**
     * showLoginPanel runs first, but its widget changes land 500 ms later. The panic-mode hiding
     * below therefore happens before them, and the delayed block keeps loginBtn hidden in panic
     * mode as well.
     */
    override fun onCreateViewFragment(view: View): View {
        showLoginPanel()

        // Development flavors start with empty credential fields
        if (BuildConfig.FLAVOR == "mock" || BuildConfig.FLAVOR == "dev" || BuildConfig.FLAVOR == "devlap") {
            emailEditText.setText("")
            passwordEditText.setText("")
        }

        // Starts disabled. RxTextView.textChanges emits each field's current text on subscription,
        // so combineLatest sets the real state right away.
        loginBtn.isEnabled = false
        loginBtn.setOnClickListener { _ -> onLoginClick() }

        registerBtn.setOnClickListener { presenter.onSubscribe() }
        recoverBtn.setOnClickListener { _ -> onRecoverClick() }

        val emailChangesSubscription = RxTextView.textChanges(emailEditText)
        val passwordChangesSubscription = RxTextView.textChanges(passwordEditText)

        // Emits whenever either field changes. For example, if the email passes validateEmail but
        // the password fails validatePassword, the result is false and the login button is
        // disabled.
        val loginChangesSubscription = Observable.combineLatest(emailChangesSubscription, passwordChangesSubscription, BiFunction<CharSequence, CharSequence, Boolean> {
            email, password -> presenter.validateEmail(email) && presenter.validatePassword(password)
        })
                .map {
                    loginBtn.isEnabled = it
                }
                .subscribe()

        addDisposable(loginChangesSubscription)

        if (!presenter.isInPanicMode()) {
            // The password stream is combined but its value is ignored, so password edits re-emit
            // the same email-only result.
            val recoverChangesSubscription = Observable.combineLatest(emailChangesSubscription, passwordChangesSubscription, BiFunction<CharSequence, CharSequence, Boolean> {
                email, _ -> presenter.validateEmail(email)
            })
                    .map {
                        recoverBtn.isEnabled = it
                    }
                    .subscribe()
            addDisposable(recoverChangesSubscription)
        } else {
            // Hides buttons if in panic mode
            loginBtn.visibility = View.GONE
            recoverBtn.visibility = View.GONE
            registerBtn.visibility = View.GONE
        }

        recoverPasswordBtn.setOnClickListener { _ -> showRecoverPasswordPanel() }
        backToLoginBtn.setOnClickListener { _ -> showLoginPanel() }

        // Starts masked with the "show" icon, matching the first branch of the toggle below.
        passwordEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        showHidePasswordBtn.setImageResource(R.drawable.ic_password_show)
        showHidePasswordBtn.setOnClickListener {
            // Tests the visible-password variation bits. Masked input is TYPE_CLASS_TEXT (0x1) or
            // TYPE_TEXT_VARIATION_PASSWORD (0x80), which gives 0x81. Masking 0x81 with 0x90 gives
            // 0x80, which is not 0x90, so a tap switches to visible text and the "hide" icon.
            if (passwordEditText.inputType and InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                passwordEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                showHidePasswordBtn.setImageResource(R.drawable.ic_password_show)
            } else {
                passwordEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                showHidePasswordBtn.setImageResource(R.drawable.ic_password_hide)
            }
        }

        return view
    }

    /**
     * Runs on every resume, so returning to this screen after a login elsewhere closes it.
     */
    override fun onResume() {
        super.onResume()

        // Close the screen if the user is already logged in
        if (appStorage.isLoggedIn()) {
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both presenter calls run each time the view is created, after the base class has set it
        // up.
        presenter.getCurrencyCodeAndTrackPageLoaded()
        presenter.initPassedVideoItem(context, arguments)
    }

    /**
     * Shows contentId in the shared custom dialog with an OK button.
     */
    override fun showErrorDialog(contentId: Int, titleId: Int) {
        showCustomDialog(R.string.okMessage, contentId)
    }

    /**
     * The cast requires the hosting activity to be a BaseActivity; any other host throws
     * ClassCastException.
     */
    override fun initPresenter(): LoginPresenter {
        val router = LoginRouter(activity as BaseActivity)
        return LoginPresenter(this, router)
    }

    /**
     * The field text is read when the user confirms, not when the dialog opens. uid must be
     * non-null by then, because the !! operator throws on null.
     */
    fun showPrivacyDialog(loginArguments: Bundle?, uid: String?) {
        val dlg = DialogPrivacyView.getInstance(object : OnDialogPrivacyDismiss {
            override fun onCancel() {
                Timber.i("User does not accepted Terms of Use and Privacy policy")
            }

            @SuppressLint("BinaryOperationInTimber")
            override fun onConfirm(arguments: DialogPrivacyDismissArgs) {
                Timber.i("User accepted Terms of Use and Privacy policy and:\n\t Newsletter for GolfTV = " + arguments.flagMarketingGolfTv + "\n\t Newsletter for PgaTour = " + arguments.flagMarketingPgaTour)
                val email = emailEditText.text.toString()
                val password = passwordEditText.text.toString()
                presenter.saveSubscriptionsAndLogin(loginArguments, arguments, uid!!, email, password)
            }
        })
        // All three dialogs use the same target request code and the tag "dlg2".
        dlg.setTargetFragment(this, 23423)
        // Not cancelable, so the user must pick confirm or cancel before returning to the form.
        dlg.isCancelable = false
        dlg.show(fragmentManager, "dlg2")
    }

    fun showResetPasswordError() {
        // The click listener is empty, so pressing OK triggers no presenter action.
        val dlg = DialogView.getInstance(R.string.passwordrecovery_failedMessage, R.string.okMessage, View.OnClickListener { })
        dlg.setTargetFragment(this, 23423)
        dlg.isCancelable = false
        dlg.show(fragmentManager, "dlg2")
    }

    fun showResetPasswordSuccess() {
        val dlg = DialogView.getInstance(R.string.passwordrecovery_successMessage, R.string.okMessage, object : View.OnClickListener {
            override fun onClick(v: View?) {
                //return to the last visited screen
                presenter.openLastScreen()
            }
        })
        dlg.setTargetFragment(this, 23423)
        dlg.isCancelable = false
        dlg.show(fragmentManager, "dlg2")
    }

    companion object {
        @JvmStatic
        fun getInstance(item: Item? = null): LoginView {
            val view = LoginView()
            item?.let {
                val bundle = Bundle().apply { putParcelable("ITEM", item) }
                view.arguments = bundle
            }
            return view
        }
    }
}
