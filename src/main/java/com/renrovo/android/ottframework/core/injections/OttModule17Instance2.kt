package com.renrovo.android.ottframework.core.injections

import h.b.a.U

import retrofit2.Retrofit

/**
 * Used with the SIMPLE_RETROFIT tag in OttModule17 rather than untagged.
 */
class OttModule17Instance2 : U<Retrofit>()
