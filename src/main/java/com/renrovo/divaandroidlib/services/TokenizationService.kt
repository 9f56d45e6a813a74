/*
 * Declares a service that tokenizes a URL with a shared secret, query parameter and window,
 * passing the new URL to a callback.
 */
package com.renrovo.divaandroidlib.services

import android.support.annotation.CallSuper

interface TokenizationService : DivaService {
    fun perform(url:String,ipServiceUrl:String?,timeServiceUrl:String?,sharedSecret:String,queryStringParameter:String,window:Int,callback:(url:String)->Unit)
    fun cancel()
    @CallSuper
    override fun dispose() {
        super.dispose()
    }
}
