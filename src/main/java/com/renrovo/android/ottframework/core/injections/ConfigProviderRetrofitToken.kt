package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TypeReference

import retrofit2.Retrofit

/**
 * Used with the SIMPLE_RETROFIT tag in ConfigProviderFactory rather than untagged.
 */
class ConfigProviderRetrofitToken : TypeReference<Retrofit>()
