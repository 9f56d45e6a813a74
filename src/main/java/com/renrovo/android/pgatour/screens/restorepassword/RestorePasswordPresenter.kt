/*
 * Gathers the parameters for the restore-password onboarding and hands them to the view.
 * initOnboarding fetches the vocabulary, then the geolocation, and fills one OnBoardingParams
 * builder from both. It then calls the view's startOnBoarding. A 401 error still starts onboarding
 * with reduced parameters, and other errors go to the base presenter. The currency code derived
 * from the geolocation is kept for later IAP analytics events.
 */
package com.renrovo.android.pgatour.screens.restorepassword

import android.annotation.SuppressLint

import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.ottframework.core.interactors.EnvironmentInteractor
import com.renrovo.android.ottframework.core.settings.PurchaseConfig
import com.renrovo.android.ottframework.ui.base.screens.presenter.BasePresenter
import com.renrovo.android.pgatour.core.analytics.AdobeIAPTracker
import com.renrovo.android.pgatour.core.api.PgaRepository
import com.renrovo.android.pgatour.core.dto.OnBoardingParams
import com.renrovo.android.pgatour.utils.toCurrencyCode
import com.google.gson.Gson
import com.google.gson.JsonElement

import io.reactivex.Single

import org.kodein.di.generic.instance

import retrofit2.HttpException

import java.util.HashMap

class RestorePasswordPresenter(view: RestorePasswordView,
                               restorePasswordRouter: RestorePasswordRouter
) : BasePresenter<RestorePasswordView, RestorePasswordPresenter, RestorePasswordRouter>(view, restorePasswordRouter) {

    private val environmentInteractor: EnvironmentInteractor by instance()
    private val stringResolver: StringResolver by instance()
    private val adobeIAPTracker: AdobeIAPTracker by instance()
    private val pgaRepository: PgaRepository by instance()

    /**
     * Null until the geolocation succeeds, and it stays null if that result has no country code;
     * onAnalyticsJsonComeFromIAP reads it.
     */
    private var currencyCode: String? = null

    /**
     * The Disposable returned by subscribe is not kept, so nothing in this class can dispose the
     * request.
     */
    @SuppressLint("CheckResult")
    fun initOnboarding(config: PurchaseConfig, geoLocationUrl: String) {
        val gson = Gson()

        val teaserUrl = stringResolver.resolve(config.forgotPasswordUrl)
        val vocabularyUrl = stringResolver.resolve(config.vocabularyUrl)
        val emptyIdString = gson.toJson("")
        val userToken: JsonElement = gson.fromJson(emptyIdString, JsonElement::class.java)

        val builder = OnBoardingParams.Builder()

        // The builder is shared by closure: the vocabulary step writes into it and the success
        // handler completes it, so these steps must run in this order.
        pgaRepository.getVocalbury(vocabularyUrl).flatMap {
            builder.setVocabulary(it.modules.wordList)
            Single.just(builder)
        }.flatMap {
            // the geolocation is requested once the vocabulary has been applied
            environmentInteractor.getGeoLocation()
        }.subscribe({ next ->
            currencyCode = next.countryCode?.toCurrencyCode()

            // For example, a geolocation whose country iso code is "US" and whose language is "en"
            // gives the map {locale=US, language=en}.
            val customData = HashMap<String, String>().apply {
                put("locale", next.geoLocation.country.isoCode)
                put("language", next.language)
            }

            builder.setTeaserUrl(teaserUrl)
                    .setProductList(arrayListOf())
                    .setScheme(config.scheme)
                    .setCustomData(customData)
                    .setUserToken(userToken)
                    .build()
            // Only this build result reaches the view; it carries the vocabulary set earlier plus
            // the fields set above.
            view.startOnBoarding(builder.build())
        }, { e ->
            // an unauthorized response still starts the onboarding, without custom data
            if (e is HttpException && e.code() == 401) {
                // A fresh builder is used, so no vocabulary is set here, even if it was fetched
                // before the failure.
                val params = OnBoardingParams.Builder()
                        .setTeaserUrl(teaserUrl)
                        .setScheme(config.scheme)
                        .setCustomData(hashMapOf())
                        .setProductList(arrayListOf())
                        .setUserToken(userToken)
                        .build()
                view.startOnBoarding(params)
            } else {
                // Any other failure, from either request, is passed to BasePresenter's
                // processErrorOccurred.
                processErrorOccurred(e)
            }
        })
    }

    /**
     * Passes the IAP event to the tracker with the stored currency code, which is null until the
     * geolocation succeeds; the third argument is always null.
     */
    fun onAnalyticsJsonComeFromIAP(jsonElement: JsonElement) = adobeIAPTracker.trackAnalyticsEventFromIAP(jsonElement, currencyCode, null)
}
