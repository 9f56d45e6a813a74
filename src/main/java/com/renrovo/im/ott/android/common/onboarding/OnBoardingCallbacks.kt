/*
 * Declares the hooks the onboarding web view calls as it decodes messages from its page: state
 * changes, selected passes and products, login, errors, analytics, PDF links, the loading
 * indicator and the finish signal.
 */
package com.renrovo.im.ott.android.common.onboarding

import android.net.Uri

import com.renrovo.im.ott.android.common.onboarding.models.NetworkErrorType
import com.renrovo.im.ott.android.common.onboarding.models.Product
import com.renrovo.im.ott.android.common.onboarding.models.PurchaseState
import com.google.gson.JsonElement

interface OnBoardingCallbacks {
    fun trackAnalyticsFromIAP(analytics: JsonElement)
    fun setOnboardingState(onBoardingState: OnBoardingState?)
    fun onContentAvailableClick()
    fun onPassSelected(pass: String?)
    fun showOnboardingLoading()
    fun hideOnboardingLoading()
    fun onProductSelected(selectedProduct: Product)
    fun onLoginComplete(token: String?)
    fun onNetworkError(networkErrorType: NetworkErrorType)
    fun onError(theError: JsonElement)
    fun onOpenPdf(uri: Uri)
    fun onOnboardingFinish(isFinishedWithSuccess: Boolean, purchaseState: PurchaseState?)
    fun onThankYouPageShown()
    /**
     * Read on every link the page tries to follow; when false, the engine cancels the navigation
     * without handling it.
     */
    val isFollowLinksBackMode: Boolean
    fun refreshUser()
    val fullUserNameSurname: String?
}
