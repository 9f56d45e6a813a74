package com.renrovo.android.ottframework.core.injections

import h.b.a.U

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Records Retrofit's RxJava2CallAdapterFactory as the type argument, kept in the superclass
 * signature.
 */
class RxJava2CallAdapterFactoryTypeReference() : U<RxJava2CallAdapterFactory>()
