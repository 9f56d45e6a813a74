package com.renrovo.android.ottframework.core.injections

import h.b.a.b.p

import okhttp3.OkHttpClient

internal object OttModule15 : (p<*>) -> OkHttpClient {
    /**
     * Needs no dependencies; the client comes entirely from buildSimpleClient.
     */
    override fun invoke(receiver: p<*>) = buildSimpleClient()
}
