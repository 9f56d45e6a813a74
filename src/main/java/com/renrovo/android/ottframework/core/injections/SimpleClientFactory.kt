/*
 * Supplies an OkHttpClient from buildSimpleClient, taking nothing from the container on any call.
 */
package com.renrovo.android.ottframework.core.injections

import org.kodein.di.bindings.NoArgSimpleBindingKodein

import okhttp3.OkHttpClient

internal object SimpleClientFactory : (NoArgSimpleBindingKodein<*>) -> OkHttpClient {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = buildSimpleClient()
}
