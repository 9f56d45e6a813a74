/*
 * Implements the login interceptor by authenticating against Gigya first and then trading the
 * returned UID, signature and timestamp for a token through the repository. A successful Gigya
 * reply is followed by an account lookup that requires both terms-of-service and privacy consent.
 * If consent is missing, the parameters are kept in savedLoginParams so that continueLogin can
 * finish the login later. Gigya timeouts and configured error codes substitute the configured
 * default user's parameters. A synchronous failure while building the Gigya call falls back to a
 * password grant.
 */
package com.renrovo.android.pgatour.core

import android.util.Base64

import com.renrovo.android.ottframework.core.api.reponses.ResponseToken
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.exceptions.IncorrectCredentialsException
import com.renrovo.android.ottframework.core.interactors.LoginInterceptor
import com.renrovo.android.pgatour.BuildConfig
import com.renrovo.android.pgatour.core.api.GigyaApi
import com.renrovo.android.pgatour.core.dto.UserResponse
import com.renrovo.android.pgatour.core.storage.PgaAppStorage

import io.reactivex.Single

import java.net.SocketTimeoutException

import kotlin.text.Charsets

class PgaLoggingInterceptor(
    private val repository: Repository,
    private val gigyaApi: GigyaApi,
    private val config: GigyaConfig,
    private val appConfig: AppConfig,
    private val pgaAppStorage: PgaAppStorage
) : LoginInterceptor {

    companion object {

        // parameters of a login request with the gigya grant type
        const val PARAM_UID = "UID"
        const val PARAM_UID_SIGNATURE = "UIDSignature"
        const val PARAM_SIGNATURE_TIMESTAMP = "signatureTimestamp"
        const val GIGYA_GRANT_TYPE = "gigya"

        // gigya error code when it responds with wrong credentials
        const val ERROR_CODE_WRONG_CREDENTIALS = 403042
    }

    /**
     * Set only when the terms check fails and cleared only by a successful continueLogin, so it
     * holds at most one pending login.
     */
    private var savedLoginParams: SavedLoginParams? = null

    /**
     * login and reLogin share the Gigya flow and differ only in the repository call that receives
     * the final parameters.
     */
    override fun login(login: String, password: String): Single<ResponseToken> =
        callGigyaLogin(login, password) { repository.login(it) }

    override fun reLogin(login: String, password: String): Single<retrofit2.Response<ResponseToken>> =
        callGigyaLogin(login, password) { repository.reLogin(it) }

    /**
     * Fails at once if no terms failure has stored parameters. They are cleared only on success,
     * so a failed continuation can be retried.
     */
    fun continueLogin(url: String): Single<LoginResponseContinuation> {
        val savedParams = savedLoginParams ?: throw NoSavedLoginParamsException()
        return repository.login(savedParams.params)
            .map { LoginResponseContinuation(savedParams.login, savedParams.password, it) }
            .doOnSuccess { savedLoginParams = null }
    }

    private fun <T> callGigyaLogin(login: String, password: String, call: (params: Map<String, String>) -> Single<T>): Single<T> =
        try {
            // The catch covers only exceptions thrown while building this chain, which lead to a
            // password grant. Errors emitted later flow through onGigyaError instead.
            gigyaApi.login(config.url, config.apiKey, login, password)
                .flatMap { handleGigyaResponse(it, login, password) }
                .onErrorResumeNext(::onGigyaError)
                .flatMap { call(it) }
        } catch (e: Exception) {
            call(passwordParams(login, password))
        }

    /**
     * Always true, so processSuccessfulResponse always runs the terms check.
     */
    private fun shouldCheckToc(): Boolean {
        return true
    }

    private fun handleGigyaResponse(response: UserResponse, login: String, password: String): Single<Map<String, String>> =
        when {
            isGigyaLoginSuccess(response) -> processSuccessfulResponse(response, login, password)
            // This check comes before the configured errors, so 403042 always means incorrect
            // credentials even if config.errors lists it.
            response.errorCode == ERROR_CODE_WRONG_CREDENTIALS -> throw IncorrectCredentialsException()
            config.errors.contains(response.errorCode) -> Single.just(defaultGigyaParams())
            else -> throw IncorrectCredentialsException()
        }

    private fun processSuccessfulResponse(response: UserResponse, login: String, password: String): Single<Map<String, String>> {
        // A success response with a null UID, signature or timestamp throws here, and that
        // exception surfaces as the Single's error.
        val params = gigyaParams(
            login,
            response.UID!!,
            response.UIDSignature!!,
            response.signatureTimestamp!!
        )
        return when {
            // The parameters are saved on a terms failure, but the error still propagates to the
            // caller.
            shouldCheckToc() -> checkThatUserAcceptedToc(params)
                .doOnError { if (it is UserNotAcceptedTocException) savedLoginParams = SavedLoginParams(login, password, params) }
                .flatMap { Single.just(params) }
            else -> Single.just(params)
        }
    }

    /**
     * a successful response from gigya has
     * errorCode == 0
     * statusCode == 200
     */
    private fun isGigyaLoginSuccess(response: UserResponse) =
        response.errorCode == 0 && response.statusCode == 200

    /**
     * Only a timeout is recovered, using the default user's parameters. Credential and terms
     * errors pass through unchanged.
     */
    private fun onGigyaError(e: Throwable): Single<Map<String, String>> =
        when (e) {
            is SocketTimeoutException -> Single.just(defaultGigyaParams())
            else -> Single.error(e)
        }

    private fun checkThatUserAcceptedToc(gigyaParams: Map<String, String>): Single<Map<String, String>> {
        return gigyaApi.accountInfo(config.urlGetAccount, config.apiKey, Base64.decode(BuildConfig.SECRET, Base64.DEFAULT).toString(
            Charsets.UTF_8), gigyaParams[PARAM_UID]!!)
            .flatMap { userResponse ->
                val marketingSubscription = userResponse?.getAsJsonObject("subscriptions")?.getAsJsonObject("marketing")
                // Any missing element in the JSON path counts as no consent.
                val tocConsent = userResponse?.getAsJsonObject("preferences")?.getAsJsonObject("terms")?.getAsJsonObject("termsOfService")?.getAsJsonPrimitive("isConsentGranted")?.asBoolean ?: false
                val privacyConsent = userResponse?.getAsJsonObject("preferences")?.getAsJsonObject("privacy")?.getAsJsonObject("privacyPolicy")?.getAsJsonPrimitive("isConsentGranted")?.asBoolean ?: false
                // Both consents are required; for example, terms accepted but privacy missing
                // gives false, which leads to the exception.
                val requiredTermsAccepted = privacyConsent && tocConsent

                when (
                    requiredTermsAccepted
                ) {
                    true -> Single.just(gigyaParams)
                    else -> throw UserNotAcceptedTocException(gigyaParams[PARAM_UID]!!)
                }
            }.onErrorResumeNext(::onGigyaError)
    }

    /**
     * params of the configured default user, used when gigya times out
     * or responds with one of the configured errors
     */
    private fun defaultGigyaParams() =
        gigyaParams(
            config.defaultUser,
            config.defaultId,
            config.defaultSignature,
            config.defaultTimestampSignature
        )

    /**
     * For example, the login "a" with the UID "u" yields UID=u, UIDSignature, signatureTimestamp,
     * grant_type=gigya and username=a.
     */
    private fun gigyaParams(login: String, uid: String, uidSignature: String, signatureTimestamp: String) =
        mapOf(
            PARAM_UID to uid,
            PARAM_UID_SIGNATURE to uidSignature,
            PARAM_SIGNATURE_TIMESTAMP to signatureTimestamp,
            "grant_type" to GIGYA_GRANT_TYPE,
            "username" to login
        )

    /**
     * Used only by the fallback in callGigyaLogin's catch.
     */
    private fun passwordParams(login: String, password: String) =
        mapOf(
            "username" to login,
            "password" to password,
            "grant_type" to "password"
        )
}
