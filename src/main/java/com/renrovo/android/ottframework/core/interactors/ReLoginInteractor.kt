/*
 * Gets a new session token using the stored refresh token. If that yields no token, it logs in
 * again through the LoginInterceptor with the stored login and password. Any token it obtains is
 * written to AppStorage. If both attempts fail, the state model is flagged, the
 * AuthenticationInteractor logs the user out and tokenRefreshFailedSubject emits true. relogin
 * runs the blocking reloginSync on the IO scheduler and reports the result on the main thread.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.GlobalEvent
import com.renrovo.android.ottframework.core.api.reponses.ResponseToken
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.core.settings.AppStorage

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

import java.util.concurrent.Callable

import retrofit2.Response

class ReLoginInteractor internal constructor(
        private val repository: Repository,
        private val appStorage: AppStorage,
        private val stateModel: StateModel,
        private val loginInterceptor: LoginInterceptor,
        private val authenticationInteractor: AuthenticationInteractor,
        private val globalEvent: GlobalEvent
) {

    fun relogin(): Single<Boolean> = Single
            .fromCallable(Callable { reloginSync() })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun reloginSync(): Boolean {
        // All three stored values must be non-blank. Otherwise this returns false at once, with no
        // logout or failure event.
        if (!canTryToRelogin()) return false

        // An exception from the request is logged and treated the same as an unsuccessful
        // response.
        val token: ResponseToken? = try {
            val response = repository.refreshToken()
            extractToken(response)
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
        // apply stores the token, and the null check turns the presence of a token into the
        // success flag.
        val success: Boolean = token?.apply {
            appStorage.storeToken(this)
        } != null

        // Falls back to the stored credentials when the refresh token is rejected
        val result = success || refreshTokenWithCredentials()
        // The failure side effects run only after both attempts have failed.
        if (!result) tokenRefreshFailed()
        return result
    }

    private fun tokenRefreshFailed() {
        stateModel.isTokeRefreshFailed = true
        authenticationInteractor.onLogout()
        globalEvent.tokenRefreshFailedSubject.onNext(true)
    }

    private fun refreshTokenWithCredentials() =
            doRefreshTokenRequest {
                 // blockingGet blocks the calling thread. An error from the Single is thrown here
                 // and caught in doRefreshTokenRequest.
                 loginInterceptor.reLogin(appStorage.login, appStorage.password).blockingGet()
            }

    private fun doRefreshTokenRequest(request: () -> Response<ResponseToken>?): Boolean {

        val token: ResponseToken? = try {
            val response: Response<ResponseToken>? = request()
            extractToken(response)
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
        val success: Boolean = token?.apply {
            appStorage.storeToken(this)
        } != null

        return success
    }

    private fun canTryToRelogin(): Boolean {
        return appStorage.refreshToken.isNotBlank() &&
                appStorage.login.isNotBlank() &&
                appStorage.password.isNotBlank()
    }

    /**
     * Returns null for a null response, a non-2xx status or an empty body.
     */
    private fun extractToken(response: Response<ResponseToken>?) =
            response?.takeIf { it.isSuccessful }?.let { it.body() }

}
