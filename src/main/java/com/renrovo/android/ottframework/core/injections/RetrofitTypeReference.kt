package com.renrovo.android.ottframework.core.injections

import h.b.a.U

import retrofit2.Retrofit

/**
 * Records Retrofit as the superclass type argument through a concrete subclass.
 */
class RetrofitTypeReference() : U<Retrofit>()
