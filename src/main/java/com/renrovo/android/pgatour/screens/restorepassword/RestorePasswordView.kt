/*
 * Shows the restore-password flow inside an OnBoardingEngine widget. Creating the view makes the
 * presenter load the vocabulary and geolocation. The presenter later calls startOnBoarding with
 * the assembled parameters. That method configures the engine, sets the custom data and starts
 * loading with the user token. Engine events return through the callbacks object, which mostly
 * logs; it forwards analytics to the presenter and opens PDFs.
 */
package com.renrovo.android.pgatour.screens.restorepassword

import android.net.Uri
import android.os.Bundle
import android.view.View

import butterknife.BindView

import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.core.dto.OnBoardingParams
import com.renrovo.im.ott.android.common.onboarding.OnBoardingCallbacks
import com.renrovo.im.ott.android.common.onboarding.OnBoardingEngine
import com.renrovo.im.ott.android.common.onboarding.OnBoardingState
import com.renrovo.im.ott.android.common.onboarding.helpers.openPdf
import com.renrovo.im.ott.android.common.onboarding.models.NetworkErrorType
import com.renrovo.im.ott.android.common.onboarding.models.Product
import com.renrovo.im.ott.android.common.onboarding.models.PurchaseState
import com.google.gson.JsonElement

import timber.log.Timber

import org.kodein.di.generic.instance

/**
 * A simple [Fragment] subclass.
 * Use the [RestorePasswordView.getInstance] factory method to
 * create an instance of this fragment.
 */
class RestorePasswordView : BaseView<RestorePasswordView, RestorePasswordPresenter, RestorePasswordRouter>() {

    /**
     * ButterKnife binds this from the fragment_onboarding layout; because it is lateinit, it must
     * be bound before startOnBoarding reads it.
     */
    @BindView(R.id.onBoardingEngine)
    lateinit var onBoardingEngine: OnBoardingEngine

    /**
     * Resolved from Kodein with this view as the argument, then handed to BaseView through
     * initPresenter.
     */
    private val feedPresenter: RestorePasswordPresenter by instance(arg = this)

    override fun onCreateViewFragment(view: View): View {
        val appConfig = appConfig

        // This only starts the asynchronous loading; the engine is set up later, when the
        // presenter calls startOnBoarding.
        presenter.initOnboarding(appConfig.purchaseConfig, appConfigWrapper.geoLocationUrl)

        return view
    }

    /**
     * Given to the engine in startOnBoarding; most handlers only log or do nothing, and only the
     * analytics and PDF handlers act.
     */
    private val onBoardingCallbacks = object : OnBoardingCallbacks {
        override fun setOnboardingState(onBoardingState: OnBoardingState?) {}

        override fun onContentAvailableClick() {
            Timber.v("onContentAvailable()")
        }

        override fun onProductSelected(selectedProduct: Product) {
            Timber.v("onProductSelected()")
        }

        override fun onPassSelected(pass: String?) {
            Timber.v("onPassSelected()")
        }

        override fun showOnboardingLoading() {
            Timber.d("showOnboardingLoading() called")
        }

        override fun hideOnboardingLoading() {
            Timber.d("hideOnboardingLoading() called")
        }

        override fun onThankYouPageShown() {}

        override fun onOnboardingFinish(isSuccess: Boolean, purchaseState: PurchaseState?) {
            Timber.d("onOnboardingFinish() called with: b = [" + isSuccess + "]")
        }

        override fun onLoginComplete(token: String?) {
            Timber.d("onLoginComplete() called")
        }

        override fun refreshUser() {}

        override fun onNetworkError(networkErrorType: NetworkErrorType) {
            Timber.d("onNetworkError() called with: networkErrorType = [$networkErrorType]")
        }

        override fun onError(jsonElement: JsonElement) {
            Timber.d("onError() called with: jsonElement = [$jsonElement]")
        }

        // The presenter adds the currency code it stored from the geolocation before tracking the
        // event.
        override fun trackAnalyticsFromIAP(jsonElement: JsonElement) {
            presenter.onAnalyticsJsonComeFromIAP(jsonElement)
            Timber.d("trackAnalytics() called with: jsonElement = [$jsonElement]")
        }

        override fun onOpenPdf(uri: Uri) = openPdf(context, uri)

        override val isFollowLinksBackMode: Boolean = true

        override val fullUserNameSurname: String = ""
    }

    override fun initPresenter(): RestorePasswordPresenter = feedPresenter

    override val contentLayoutID: Int = R.layout.fragment_onboarding

    override fun getTitleRes(): Int = R.string.forgot_password

    /**
     * Configures the engine with the vocabulary, teaser URL, scheme, two new empty lists and the
     * callbacks. It then sets the custom data and loads last with the user token. The product list
     * from params is not read.
     */
    fun startOnBoarding(params: OnBoardingParams) {
        onBoardingEngine.initOnBoarding(params.vocabulary, params.teaserUrl, params.scheme, arrayListOf(), arrayListOf(), onBoardingCallbacks)
        onBoardingEngine.setCustomData(params.customData)
        onBoardingEngine.loadOnBoarding(params.userToken)
        Timber.d("vocabularyUrl=" + params.vocabulary + "; teaser=" + params.teaserUrl + "; scheme=" + params.scheme)
    }

    companion object {
        /**
         * Attaches the given bundle, unchanged, as the fragment's arguments.
         */
        fun getInstance(args: Bundle): RestorePasswordView {
            val fragment = RestorePasswordView()
            fragment.arguments = args
            return fragment
        }
    }
}
