/*
 * Handles sign-in, sign-out and session restoration as Rx Completables. A login gets a token from
 * the login interceptor, then refreshes user data with that token. Only if the refresh succeeds
 * are the token and credentials stored, and the models, string resolutions and analytics updated.
 * Logout runs the server request first and clears local state only after it completes. The login,
 * logout and refreshUserDetails chains deliver their results on the Android main thread.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.ottframework.core.api.reponses.ResponseToken
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.model.ItemModel
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.utils.updateUserResolutions
import com.renrovo.android.ottframework.ui.base.screens.pager.PagerMenuHelper
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

internal class AuthenticationInteractor(
    private val gson: Gson,
    private val stringResolver: StringResolver,
    private val refreshUserDetailsInteractor: RefreshUserDetailsInteractor,
    private val repository: Repository,
    private val storage: AppStorage,
    private val stateModel: StateModel,
    private val itemModel: ItemModel,
    private val analyticsHelper: AnalyticsHelper,
    private val loginInterceptor: LoginInterceptor,
    private val pagerMenuHelper: PagerMenuHelper
) {

    /**
     * Joins the token type and token with one space; for example, type "Bearer" and token "abc"
     * give "Bearer abc".
     */
    private fun tokenString(tokenResponse: ResponseToken) = "${tokenResponse.tokenType} ${tokenResponse.token}"

    private fun updateStringResolver() {
        stringResolver.updateUserResolutions(storage)
    }

    /**
     * The action runs only after refreshUserData completes, so a failed refresh stores nothing and
     * leaves the previous session in place.
     */
    fun handleLoginResponse(
        login: String,
        password: String,
        isAutoLogin: Boolean,
        tokenResponse: ResponseToken
    ) = refreshUserDetailsInteractor.refreshUserData(tokenString(tokenResponse))
        .andThen(Completable.fromAction {
            // Storage is written before notifyStateChanged and updateStringResolver, which reads
            // storage, so both see the new session.
            storage.storeToken(tokenResponse)
            storage.login = login
            storage.password = password
            storage.isAutoLogin = isAutoLogin
            itemModel.setLoginSuccessful()
            stateModel.notifyStateChanged()
            updateStringResolver()
            analyticsHelper.trackLogin()
        })

    /**
     * An error from the interceptor or from handleLoginResponse ends the Completable with that
     * error, and nothing is stored.
     */
    fun login(login: String, password: String, isAutoLogin: Boolean) =
        loginInterceptor.login(login, password)
            .flatMapCompletable { tokenResponse ->
                handleLoginResponse(login, password, isAutoLogin, tokenResponse)
            }
            .observeOn(AndroidSchedulers.mainThread())

    fun logout(): Completable {
        val request: Completable = repository.logout()
        // doOnComplete makes local cleanup depend on the server logout completing; if the request
        // fails, storage is kept.
        return request.doOnComplete(::onLogout).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This is public, so a caller can clear the local session without any server request.
     */
    fun onLogout() {
        analyticsHelper.trackLogout()
        storage.clear()
        stateModel.notifyStateChanged()
        updateStringResolver()
        pagerMenuHelper.refreshTitles()
    }

    /**
     * Restores a session from a serialized token. Unlike a login, it forces isAutoLogin to false
     * and leaves the stored login, password, item model and analytics untouched.
     */
    fun refreshUserDetails(userJson: String) = try {
        val tokenResponse = gson.fromJson(userJson, ResponseToken::class.java)
        refreshUserDetailsInteractor.refreshUserData(tokenString(tokenResponse))
            .andThen(Completable.fromAction {
                storage.storeToken(tokenResponse)
                storage.isAutoLogin = false
                stateModel.notifyStateChanged()
                updateStringResolver()
            }).observeOn(AndroidSchedulers.mainThread())
    } catch (e: JsonSyntaxException) {
        // Only malformed JSON is caught here; a failed refresh surfaces later, when the
        // Completable is subscribed.
        Completable.error(e)
    }
}
