/*
 * Hosts a web-style onboarding and purchase engine inside a fragment and routes its events to the
 * presenter. getInstance stores the argument bundle, a title resource and the video item.
 * onViewCreated asks the presenter to start onboarding with the purchase config, the
 * soft-entitlement flag and that item; the presenter then hands the built parameters to
 * startOnBoarding. startOnBoarding registers onBoardingCallbacks with the engine, so every later
 * engine event comes back through that object, which forwards it to the presenter, shows dialogs,
 * or logs to Crashlytics.
 */
package com.renrovo.android.pgatour.screens.onboarding

import android.net.Uri
import android.os.Bundle
import android.view.View

import butterknife.BindView

import com.afollestad.materialdialogs.MaterialDialog
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.core.dto.OnBoardingParams
import com.renrovo.android.pgatour.screens.dialog.DialogView
import com.renrovo.android.pgatour.utils.CrashlyticsUtil
import com.renrovo.android.pgatour.utils.createTransparentDialog
import com.renrovo.android.pgatour.utils.showCustomDialog
import com.renrovo.im.ott.android.common.onboarding.OnBoardingCallbacks
import com.renrovo.im.ott.android.common.onboarding.OnBoardingEngine
import com.renrovo.im.ott.android.common.onboarding.OnBoardingState
import com.renrovo.im.ott.android.common.onboarding.helpers.openPdf
import com.renrovo.im.ott.android.common.onboarding.models.NetworkErrorType
import com.renrovo.im.ott.android.common.onboarding.models.OnBoardingFinalState
import com.renrovo.im.ott.android.common.onboarding.models.Product
import com.renrovo.im.ott.android.common.onboarding.models.PurchaseState
import com.google.gson.JsonElement

import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.Instance
import org.kodein.di.generic.instance

import logging.core.LogService

import org.json.JSONException
import org.json.JSONObject

class OnBoardingView : BaseView<OnBoardingView, OnBoardingPresenter, OnBoardingRouter>() {

    // Injected presenter instance, resolved with this view as the binding argument
    private val onBoardingPresenter: OnBoardingPresenter by instance(arg = this)

    /**
     * Chosen in getInstance: the subscribe title when SOFT_ENTITLEMENT_FAILED is true, otherwise
     * the onboarding title.
     */
    private var titleIntrnalRes: Int? = null

    /**
     * Bound by ButterKnife, so it is unset until the view is bound; startOnBoarding and the
     * callbacks must not run earlier or the lateinit access throws.
     */
    @BindView(R.id.onBoardingEngine)
    lateinit var onBoardingContentView: OnBoardingEngine
    /**
     * Set directly by getInstance, but a fragment rebuilt by the system through the no-arg
     * constructor loses it, so onViewCreated reads it again from the arguments.
     */
    private var videoItem: Item? = null

    /**
     * Bridge passed to the engine in startOnBoarding; its overrides run when the engine reports
     * state, errors, purchases or loading changes.
     */
    private val onBoardingCallbacks = object : OnBoardingCallbacks {
        override val fullUserNameSurname: String?
            get() = presenter.getFullUserNameSurname()

        override fun setOnboardingState(onBoardingState: OnBoardingState?) {
            // A null state from the engine throws NullPointerException here.
            presenter.setOnboardingState(onBoardingState!!)
        }

        override val isFollowLinksBackMode: Boolean
            get() = presenter.isLinksFollowEnableCloseOnBackpressMode()

        override fun refreshUser() {
            this@OnBoardingView.presenter.refreshUser()
        }

        override fun onPassSelected(productPackageId: String?) {
            LogService.debug("onPassSelected")
            this@OnBoardingView.presenter.onPassSelected(productPackageId)
        }

        override fun onContentAvailableClick() {
            LogService.debug("onContentAvailable")
            // Shows the content-available page inside the same engine view, then turns off
            // follow-links back mode.
            onBoardingContentView.loadUrl(appConfig.contentAvailableUrl)
            presenter.enableFollowLinksBackMode(false)
        }

        override fun onNetworkError(networkErrorType: NetworkErrorType) {
            showErrorDialog(ErrorStyle.NETWORK_ERROR)
            // No Throwable comes with a network error, so a synthetic exception that names the
            // error type is sent to Crashlytics.
            val message = "onNetworkError() called with: networkErrorType = [$networkErrorType]"
            LogService.log(message)
            CrashlyticsUtil.logException(requireContext(), Exception(message))
        }

        private fun onUnknownErrorOccurred(throwable: Throwable?) {
            showErrorDialog(ErrorStyle.UNKNOWN_ERROR)
            // Falls back to a plain Exception with UNKNOWN_ERROR, so a crash report is sent even
            // when no cause is known.
            CrashlyticsUtil.logException(requireContext(), throwable ?: Exception(UNKNOWN_ERROR))
        }

        private fun onUnknownErrorOccurred() = onUnknownErrorOccurred(null)

        // Expects a JSON object with string keys "title" and "message". For example
        // {"title":"Payment","message":"Declined"} shows a dialog with both texts translated. A
        // blank result goes to the generic unknown-error dialog, and a missing key or non-object
        // JSON raises JSONException, which is reported as the cause.
        override fun onError(jsonElement: JsonElement) {
            LogService.log("onError() called with: jsonElement = [$jsonElement]")

            try {
                val json = JSONObject(jsonElement.toString())

                val title = translator.apply(json.getString("title"))
                val message = translator.apply(json.getString("message"))

                if (title.isNullOrBlank() || message.isNullOrBlank()) {
                    onUnknownErrorOccurred()
                } else {
                    // The texts pass through translator.apply again inside showErrorDialog.
                    onErrorOccurred(title, message)
                }
            } catch (e: JSONException) {
                LogService.error("onError: $e")

                onUnknownErrorOccurred(e)
            }
        }

        private fun onErrorOccurred(title: String, message: String) {
            // show alert and sent to crash report
            showErrorDialog(title, message)

            CrashlyticsUtil.logException(requireContext(), Exception(message))
        }

        override fun onLoginComplete(accessToken: String?) {
            LogService.log("onLoginComplete() called")
            // A null token is passed on as an empty string.
            presenter.onBoardingComplete(accessToken ?: "")
        }

        override fun onOnboardingFinish(isSuccess: Boolean, purchaseState: PurchaseState?) {
            LogService.log("onOnboardingFinish() called with: isSuccess = [$isSuccess]")

            // Only the success branch needs purchaseState, and there it must be non-null. Both
            // branches pass the fragment's own arguments back to the presenter.
            if (isSuccess) {
                presenter.onPurchaseComplete(arguments, purchaseState!!)
            } else {
                presenter.onPurchaseFailed(arguments)
            }
        }

        override fun onProductSelected(selectedProduct: Product) {
            LogService.debug("onProductSelected")
            presenter.doPurchase(selectedProduct)
        }

        override fun onOpenPdf(uri: Uri) {
            openPdf(context, uri)
        }

        override fun hideOnboardingLoading() {
            LogService.log("hideOnboardingLoading() called")
            // Hiding is skipped once the fragment is detached; otherwise only a warning with the
            // focus state is logged.
            if (!isDetached)
                hideProgressDialog()
            else
                LogService.warn("isDetached=$isDetached -- hasWindowFocus=${activity?.hasWindowFocus()}")
        }

        override fun trackAnalyticsFromIAP(jsonElement: JsonElement) {
            presenter.onAnalyticsJsonComeFromIAP(jsonElement)
            LogService.log("trackAnalytics() called with: jsonElement = [$jsonElement]")
        }

        override fun showOnboardingLoading() {
            LogService.log("showOnboardingLoading() called")
            // With no activity the safe call yields null, which fails the == true check, so the
            // dialog is shown only when attached and the window has focus.
            val hasWindowFocus = if (!isDetached) activity?.hasWindowFocus() else false
            if (hasWindowFocus == true && !isDetached)
                showProgressDialog()
            else
                LogService.warn("isDetached=$isDetached -- hasWindowFocus=${activity?.hasWindowFocus()}")
        }

        override fun onThankYouPageShown() {
            (activity as? AppBarActivity)?.setTitleResizeLayout(translator.apply(getString(R.string.confirmation_thank_you)))
            this@OnBoardingView.presenter.subscriptionPurchaseComplete = true
        }

        fun showErrorDialog(title: String, content: String) {
            // Without an activity the dialog is not built at all, which avoids requireContext
            // throwing.
            if (activity != null) {
                MaterialDialog.Builder(requireContext()).run {
                    title(translator.apply(title))
                    content(translator.apply(content))

                    build().show()
                }
            }
        }
    }

    /**
     * Stores the injected presenter in the base class's presenter field and returns it.
     */
    override fun initPresenter() = onBoardingPresenter.also { presenter = it }

    override val contentLayoutID: Int
        get() = R.layout.fragment_onboarding

    override fun onCreateViewFragment(view: View): View {
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the stored video name id whenever the fragment is destroyed.
        this.presenter.clearVideoNameId()
    }

    fun closeOrGoBack() {
        this.presenter.closeOrGoBack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment has no arguments; getInstance always sets them.
        if (videoItem == null) videoItem = arguments!!.getParcelable("ITEM")
        presenter.initOnBoarding(appConfig.purchaseConfig, arguments!!.getBoolean(SOFT_ENTITLEMENT_FAILED), videoItem)
    }

    fun setOnboardingStatus(status: OnBoardingFinalState) {
        onBoardingContentView.onBoardingSetFinalState(status)

        // On ERROR the video name id is also cleared, as in onDestroy.
        if (status == OnBoardingFinalState.ERROR)
            presenter.clearVideoNameId()
    }

    public fun showErrorCurrencyMismatch() {
        DialogView.Companion.showSubscriptionsCurrencyMismatch(
                this,
                object : Runnable {
                    override fun run() {
                        // Reports a failed purchase with null instead of the fragment arguments.
                        this@OnBoardingView.presenter.onPurchaseFailed(null)
                    }
                })
    }

    override fun createProgressDialog(): MaterialDialog = createTransparentDialog()

    override fun showErrorDialog(contentId: Int, titleId: Int) {
        // Shows a custom dialog using the OK string and the given content id.
        showCustomDialog(R.string.okMessage, contentId)
    }

    fun startOnBoarding(params: OnBoardingParams) {
        // Sets up the engine with the vocabulary, teaser, scheme, product and subscription data
        // and the callbacks, then applies custom data, then starts loading with the user token.
        onBoardingContentView.initOnBoarding(params.vocabulary, params.teaserUrl,
                params.scheme, params.productList, params.currentSubscription, onBoardingCallbacks)
        onBoardingContentView.setCustomData(params.customData)
        onBoardingContentView.loadOnBoarding(params.userToken)


        LogService.log("vocabularyUrl=${params.vocabulary}; teaser=${params.teaserUrl}; scheme=${params.scheme}")
    }

    companion object {
        const val SOFT_ENTITLEMENT_FAILED = "SOFT_ENTITLEMENT_FAILED"

        private const val UNKNOWN_ERROR = "Unknown Error"

        /**
         * Marks the title from the SOFT_ENTITLEMENT_FAILED flag (a missing key reads as false,
         * giving the onboarding title). It copies "ITEM" into the field and keeps the bundle as
         * the fragment arguments so the values survive recreation.
         */
        fun getInstance(args: Bundle): OnBoardingView {
            val onboardingView = OnBoardingView()

            if (args.getBoolean(SOFT_ENTITLEMENT_FAILED)) {
                onboardingView.titleIntrnalRes = R.string.title_subscribe
            } else {
                onboardingView.titleIntrnalRes = R.string.title_onboarding
            }
            onboardingView.videoItem = args.getParcelable("ITEM")

            onboardingView.arguments = args
            return onboardingView
        }
    }
}
