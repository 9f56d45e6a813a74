/*
 * Watches each OkHttp call for host lookup failures and socket timeouts, and emits those
 * exceptions on the global exception subject. It then rethrows every exception, so the call still
 * fails for its caller.
 */
package com.renrovo.android.ottframework.core.api

import com.renrovo.android.ottframework.core.GlobalEvent
import okhttp3.Interceptor
import okhttp3.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class NetworkAvailableInterceptor(private val globalEvent: GlobalEvent) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            chain.proceed(chain.request())
        } catch (e: Exception) {
            when (e) {
                is UnknownHostException, is SocketTimeoutException -> {
                    globalEvent.exceptionSubject.onNext(e)
                }
            }
            throw e
        }
    }
}
