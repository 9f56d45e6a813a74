/*
 * Decides whether a video may play by asking the repository for its entitlement and mapping the
 * response to a SoftEntitlementState, delivered on the main thread. Detailed errors open login
 * when the user is logged out; otherwise the error code picks the state. A recoverable error
 * triggers one relogin, whose result becomes RELOGIN_SUCCESS or RELOGIN_FAIL. The relogin counter
 * belongs to the instance and is never reset, so each processor allows one relogin across all its
 * checks.
 */
package com.renrovo.android.ottframework.ui.base

import com.renrovo.android.ottframework.core.api.reponses.ResponseEntitlement
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.AnalyticsHelper
import com.renrovo.android.ottframework.core.interactors.ReLoginInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class SoftEntitlementProcessor(private val analyticsHelper: AnalyticsHelper,
                               private val reLoginInteractor : ReLoginInteractor,
                               private val repository: Repository,
                               private val appStorage: AppStorage) {
    /**
     * Number of relogins granted so far; it only ever goes from 0 to 1.
     */
    private var count = 0
    private fun getSoftEntitlmentState(response: ResponseEntitlement): SoftEntitlementState = when (response) {
        ResponseEntitlement.Ok -> SoftEntitlementState.SUCCESS
        is ResponseEntitlement.DetailedError -> if (appStorage.isLoggedIn()) checkErrorCode(response.code) else {
            SoftEntitlementState.OPEN_LOGIN
        }
        ResponseEntitlement.RecoverableError ->
        //only one relogin attempt; later recoverable errors are reported as errors
            if (count > 0) SoftEntitlementState.ERROR_SOFT_ENTITLEMENT
            else {
                count++
                SoftEntitlementState.RELOGIN_AND_RETRY
            }
        ResponseEntitlement.Error -> SoftEntitlementState.ERROR_SOFT_ENTITLEMENT
    }

    /**
     * A null or unknown code falls through to onboarding, which is also tracked in analytics.
     */
    private fun checkErrorCode(code: String?): SoftEntitlementState {
        when (code) {
            "UR_20002" -> return SoftEntitlementState.ERROR_SUBSCRIPTION_NOT_ENOUGH
            "UR_20003" -> return SoftEntitlementState.ERROR_SUBSCRIPTION_NOT_ENOUGH
            "UR_20004" -> return SoftEntitlementState.ERROR_BLACKED_OUT
            "UR_20005" -> return SoftEntitlementState.ERROR_GEOBLOCKED
        }
        analyticsHelper.trackOpenOnboarding()
        return SoftEntitlementState.OPEN_ONBOARDING
    }

    /**
     * Callers receive the relogin outcome, not a second entitlement check.
     */
    private fun reloginAndRetry(): Single<SoftEntitlementState> =
            reLoginInteractor.relogin()
                    .map { status -> if(status) SoftEntitlementState.RELOGIN_SUCCESS else SoftEntitlementState.RELOGIN_FAIL }

    fun checkSoftEntitlement(videoId: String): Single<SoftEntitlementState> {
        // This runs when the method is called, even if the returned Single is never subscribed.
        analyticsHelper.trackSoftEntitlement()
        return repository
                .checkSoftEntitlement(videoId)
                .flatMap { response ->
                    val state = getSoftEntitlmentState(response)
                    // For example, on the first RecoverableError count goes from 0 to 1, the
                    // relogin emits true, and the caller gets RELOGIN_SUCCESS. A later
                    // RecoverableError gives ERROR_SOFT_ENTITLEMENT.
                    if (state == SoftEntitlementState.RELOGIN_AND_RETRY) reloginAndRetry() else Single.just(state)
                }
                .observeOn(AndroidSchedulers.mainThread())
    }
}
