/*
 * Type token for the GsonConverterFactory given to buildSimpleRetrofit first.
 */
package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TypeReference

import retrofit2.converter.gson.GsonConverterFactory

class SimpleRetrofitGsonConverterFactoryToken : TypeReference<GsonConverterFactory>()
