package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TypeReference

import okhttp3.OkHttpClient

/**
 * Used with the SIMPLE_CLIENT tag in SimpleRetrofitFactory rather than untagged.
 */
class SimpleRetrofitOkHttpClientToken : TypeReference<OkHttpClient>()
