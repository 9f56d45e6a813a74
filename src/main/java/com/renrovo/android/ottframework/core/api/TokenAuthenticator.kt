/*
 * Answers OkHttp authentication challenges by re-logging in synchronously and retrying the request
 * with the token stored afterwards in AppStorage. A null result, when the URL is anonymous,
 * re-login fails, or the request already carried that token, makes OkHttp give up and return the
 * response.
 */
package com.renrovo.android.ottframework.core.api

import com.renrovo.android.ottframework.core.interactors.AppConfigWrapper
import com.renrovo.android.ottframework.core.interactors.ReLoginInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

class TokenAuthenticator(override val kodein: Kodein) : Authenticator, KodeinAware {

    private val reLoginInteractor: ReLoginInteractor by instance()

    private val appConfigWrapper: AppConfigWrapper by instance()

    private val appStorage: AppStorage by instance()

    /**
     * False when the Authorization header is absent; otherwise an exact match against the token.
     */
    private fun hasToken(request: Request, token: String) =
            request.header(HEADER_AUTHORIZATION)?.let { it == token } ?: false

    /**
     * True when a configured URL contains the whole request URL as a substring, not the reverse.
     */
    private fun isAnonymousUrl(requestUrl: String) = appConfigWrapper.geoLocationUrl.contains(requestUrl) ||
            appConfigWrapper.logoutUrl.contains(requestUrl) ||
            appConfigWrapper.authenticationUrl.contains(requestUrl)

    override fun authenticate(route: Route?, response: Response): Request? {

        val request = response.request()
        val requestUrl = request.url().toString()

        // re-login only for api-authenticated calls
        val shouldTryReLogin = !isAnonymousUrl(requestUrl)

        var authenticatedRequest: Request? = null

        if (shouldTryReLogin && reLoginInteractor.reloginSync()) {
            val token = appStorage.token
            // An unchanged token would only fail again, so the result stays null.
            if (!hasToken(request, token)) {
                // retry with a copy of the request carrying the new token
                authenticatedRequest = request.newBuilder().header(HEADER_AUTHORIZATION, token).build()
            }
        }

        return authenticatedRequest
    }

    companion object {
        const val HEADER_AUTHORIZATION = "Authorization"
    }
}
