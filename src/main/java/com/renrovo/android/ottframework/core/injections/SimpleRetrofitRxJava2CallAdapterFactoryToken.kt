/*
 * Type token for the RxJava2CallAdapterFactory given to buildSimpleRetrofit last.
 */
package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TypeReference

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class SimpleRetrofitRxJava2CallAdapterFactoryToken : TypeReference<RxJava2CallAdapterFactory>()
